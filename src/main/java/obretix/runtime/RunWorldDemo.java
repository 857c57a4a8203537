/*
 * Builds the demo scene and installs it in the shared World before returning it. Models come from
 * shared loader instances, and each result is read back right after its own load call, before the
 * next load. Texture and material IDs come from shared managers and feed the mesh factories.
 * Meshes, lights and sprites are nested in ObjectGroups at fixed offsets, and some groups are
 * wrapped in waypoint or circle movements that drive them over time. The finished level group and
 * skybox are handed to the World, followed by four views: a fixed camera, two waypoint-driven
 * cameras and an overhead camera.
 */
package obretix.runtime;

import obretix.base.Camera;
import obretix.base.LightManager;
import obretix.base.LightObject;
import obretix.base.Material;
import obretix.base.MaterialManager;
import obretix.base.OutOfLightsException;
import obretix.base.Texture;
import obretix.base.TextureCamera;
import obretix.base.TextureManager;
import obretix.base.Vec3d;
import obretix.base.World;
import obretix.mesh.KeyframeAnimatedVAMesh;
import obretix.mesh.Mesh;
import obretix.mesh.MeshFactory;
import obretix.mesh.ObjectGroup;
import obretix.mesh.ParticleFountain;
import obretix.mesh.Sprite;
import obretix.movement.CircleMovement;
import obretix.movement.WaypointCameraMovement;
import obretix.movement.WaypointMovement;
import obretix.movement.WaypointMovementKF;
import obretix.util.DMFLoader;
import obretix.util.MD2Loader;
import obretix.util.MS3DLoader;

/**
 * Holds only the static setup method; there is no instance state.
 */
public class RunWorldDemo {
	
	/**
	 * Changes shared singletons (material, texture and light managers, the loaders and the World),
	 * so it is meant to run once during setup; the World it returns is the same object as
	 * World.getInstance().
	 */
	@SuppressWarnings("boxing")
	public static World createWorld () {
		
		// create materials
		Material mat = new Material("neg_y.bmp");
		int matID;
		// matID is reused throughout as a running holder for whichever texture or material ID was
		// added most recently, so each value must be consumed before the next assignment.
		matID = MaterialManager.getInstance().addMaterial(mat);
		
		// animated MD2 marvin
		MD2Loader.getInstance().loadMD2("MD2/marvin.md2", "MD2/marvin.pcx");
		// Taken right after loadMD2, because later loadMD2 calls go through the same loader
		// instance.
		KeyframeAnimatedVAMesh anim = MD2Loader.getInstance().getAnimatedMesh();
		// The current time is the reference point for the keyframe animation; the torch and
		// disciple below are started the same way.
		anim.start(System.currentTimeMillis());
		
		// animate marvin
		WaypointMovementKF move;
		// Each waypoint gives a position, a rotation in degrees (only the Y angle is used here), a
		// duration in milliseconds and the name of the animation clip to play. The list mostly
		// alternates a "run" entry, after which the next entry has a different position, with a
		// "stand4" entry that changes only the heading. For example, this leg starts at x=130 and
		// the next entry is at x=0, both facing 270.
		move = new WaypointMovementKF(anim);
		move.addWayPoint(new Vec3d(130, -0.5f, -130), new Vec3d(0, 270, 0), 2400, "run");
		move.addWayPoint(new Vec3d(0, -0.5f, -130), new Vec3d(0, 270, 0), 500, "stand4");
		// The duration is three times the length of the "jump" clip, read from the mesh itself, so
		// it follows the model data instead of a fixed number.
		move.addWayPoint(new Vec3d(0, -0.5f, -130), new Vec3d(0, 0, 0), anim.getAnimationLength("jump") * 3, "jump");
		move.addWayPoint(new Vec3d(0, -0.5f, -130), new Vec3d(0, 0, 0), 1800, "run");
		move.addWayPoint(new Vec3d(0, -0.5f, -30), new Vec3d(0, 0, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(0, -0.5f, -30), new Vec3d(0, 90, 0), 800, "run");
		move.addWayPoint(new Vec3d(43, -0.5f, -30), new Vec3d(0, 90, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(43, -0.5f, -30), new Vec3d(0, 180, 0), 1000, "run");
		move.addWayPoint(new Vec3d(43, 27, -80), new Vec3d(0, 180, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(43, 27, -80), new Vec3d(0, 90, 0), 1000, "run");
		move.addWayPoint(new Vec3d(83, 27, -80), new Vec3d(0, 90, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(83, 27, -80), new Vec3d(0, 0, 0), 3500, "run");
		move.addWayPoint(new Vec3d(83, 43.5f, 90), new Vec3d(0, 0, 0), 500, "run");
		move.addWayPoint(new Vec3d(83, 43.5f, 110), new Vec3d(0, 0, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(83, 43.5f, 110), new Vec3d(0, 270, 0), 1700, "run");
		move.addWayPoint(new Vec3d(0, 43.5f, 110), new Vec3d(0, 270, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(0, 43.5f, 110), new Vec3d(0, 180, 0), 2500, "run");
		move.addWayPoint(new Vec3d(0, 43.5f, -15), new Vec3d(0, 180, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(0, 43.5f, -15), new Vec3d(0, 180, 0), anim.getAnimationLength("jump") * 3, "jump");
		move.addWayPoint(new Vec3d(0, 43.5f, -15), new Vec3d(0, 180, 0), 1000, "stand4");
		move.addWayPoint(new Vec3d(0, 43.5f, -15), new Vec3d(0, 0, 0), 2500, "run");
		move.addWayPoint(new Vec3d(0, 43.5f, 110), new Vec3d(0, 0, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(0, 43.5f, 110), new Vec3d(0, 270, 0), 1700, "run");
		move.addWayPoint(new Vec3d(-83, 43.5f, 110), new Vec3d(0, 270, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(-83, 43.5f, 110), new Vec3d(0, 180, 0), 500, "run");
		move.addWayPoint(new Vec3d(-83, 43.5f, 90), new Vec3d(0, 180, 0), 3500, "run");
		move.addWayPoint(new Vec3d(-83, 27, -80), new Vec3d(0, 180, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(-83, 27, -80), new Vec3d(0, 90, 0), 1000, "run");
		move.addWayPoint(new Vec3d(-43, 27, -80), new Vec3d(0, 90, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(-43, 27, -80), new Vec3d(0, 0, 0), 1000, "run");
		move.addWayPoint(new Vec3d(-43, -0.5f, -30), new Vec3d(0, 0, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(-43, -0.5f, -30), new Vec3d(0, 90, 0), 800, "run");
		move.addWayPoint(new Vec3d(0, -0.5f, -30), new Vec3d(0, 90, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(0, -0.5f, -30), new Vec3d(0, 180, 0), 1800, "run");
		move.addWayPoint(new Vec3d(0, -0.5f, -130), new Vec3d(0, 180, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(0, -0.5f, -130), new Vec3d(0, 270, 0), 2400, "run");
		move.addWayPoint(new Vec3d(-130, -0.5f, -130), new Vec3d(0, 270, 0), 500, "stand4");
		// A Y angle of 360 continues the rising sequence from 270 instead of dropping back to 0;
		// the following entries then use 90 and 180 again.
		move.addWayPoint(new Vec3d(-130, -0.5f, -130), new Vec3d(0, 360, 0), 4800, "run");
		move.addWayPoint(new Vec3d(-130, -0.5f, 160), new Vec3d(0, 360, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(-130, -0.5f, 160), new Vec3d(0, 90, 0), 4800, "run");
		move.addWayPoint(new Vec3d(130, -0.5f, 160), new Vec3d(0, 90, 0), 500, "stand4");
		move.addWayPoint(new Vec3d(130, -0.5f, 160), new Vec3d(0, 180, 0), 4800, "run");
		// The last waypoint is back at the first position (130, -0.5, -130), so the route closes
		// on itself with ping-pong turned off.
		move.addWayPoint(new Vec3d(130, -0.5f, -130), new Vec3d(0, 180, 0), 500, "stand4");
		move.setPingPong(false);
		
		// load neptune
		MS3DLoader.getInstance().load("neptune.ms3d", 0.200f, -90);
		// Taken before the next MS3D load replaces what the shared loader holds; the moon and
		// dwarf follow the same pattern.
		Mesh neptune = MS3DLoader.getInstance().getMesh();
		neptune.setUseDefaultMaterial(true);
		
		// load moon
		MS3DLoader.getInstance().load("moon.ms3d", 0.040f, -90);
		Mesh moon = MS3DLoader.getInstance().getMesh();
		moon.setUseDefaultMaterial(true);
		
		// load MS3D dwarf 1
		MS3DLoader.getInstance().load("MS3D/dwarf1.ms3d", 0.500f, 0);
		Mesh dwarf1 = MS3DLoader.getInstance().getMesh();
		dwarf1.setUseDefaultMaterial(true);
		// Turns the dwarf 180 degrees about Y. Both level placements below share this one mesh, so
		// both copies use this rotation.
		dwarf1.setRotation(0, 180, 0);
		
		// load MD2 from DDHq Demo (big pillar)
		MD2Loader.getInstance().loadMD2("MD2/ddhq/PillarBig.md2", null, 0.4f);
		// getSingleMesh is used for static props, while getAnimatedMesh is used where a clip is
		// switched or started.
		Mesh pillarBig = MD2Loader.getInstance().getSingleMesh();
		
		// load MD2 from DDHq Demo (small pillar)
		MD2Loader.getInstance().loadMD2("MD2/ddhq/PillarSmall.md2", null, 0.2f);
		Mesh pillarSmall = MD2Loader.getInstance().getSingleMesh();
		
		// load MD2 from DDHq Demo (torch holder)
		MD2Loader.getInstance().loadMD2("MD2/ddhq/SerpTorch.md2", null);
		Mesh torchHolder = MD2Loader.getInstance().getSingleMesh();
		torchHolder.setRotation(0, 180, 0);
		
		// load MD2 from DDHq Demo (torch)
		MD2Loader.getInstance().loadMD2("MD2/ddhq/Walltorch.md2", null, 0.5f);
		KeyframeAnimatedVAMesh torch = MD2Loader.getInstance().getAnimatedMesh();
		torch.start(System.currentTimeMillis());
		// The torch is started first, then switched to its "flame" clip.
		torch.switchAnimation("flame");
		torch.setRotation(0, 180, 0);
		
		// load MD2 from DDHq Demo (boss)
		MD2Loader.getInstance().loadMD2("MD2/ddhq/disciple.MD2", null, 2.0f);
		KeyframeAnimatedVAMesh disciple = MD2Loader.getInstance().getAnimatedMesh();
		// Clears the loader after the last MD2 load, once the disciple mesh has been taken from
		// it.
		MD2Loader.getInstance().clear();
		disciple.start(System.currentTimeMillis());
		disciple.switchAnimation("attack003");
		
		// create a new light object and add it to the light manager
		LightObject light;
		light = new LightObject();
		// Ambient color is given as four components, R, G, B and A; the two hexen lights below use
		// 0.8, 0.8, 0 instead.
		light.setAmbient(1, 0, 1, 1);
		light.setPosition(100, 10, 10, 1);
		light.setQuadraticAttenuation(0.001f);
		// The cutoff angle makes this light a spotlight; light2 and light3 get no cutoff.
		light.setSpotCutoff(20); // spotlight
		// addLight only registers the object and returns its ID. The light is activated in a
		// separate step by createLight in the try block below.
		int lightID = LightManager.getInstance().addLight(light);
		
		// create second light
		LightObject light2 = new LightObject();
		light2.setAmbient(0.8f, 0.8f, 0, 1);
		light2.setPosition(100, 10, 10, 1);
		light2.setQuadraticAttenuation(0.004f);
		int lightID2 = LightManager.getInstance().addLight(light2);
		
		// create third light
		LightObject light3 = new LightObject();
		light3.setAmbient(0.8f, 0.8f, 0, 1);
		light3.setPosition(100, 10, 10, 1);
		light3.setQuadraticAttenuation(0.004f);
		int lightID3 = LightManager.getInstance().addLight(light3);
		
		// create the lights in the light manager
		try {
			// If OutOfLightsException is thrown, the calls after it in this block are skipped, so
			// the remaining lights are not created. The stack trace is printed and setup carries
			// on.
			LightManager.getInstance().createLight(lightID, false);
			LightManager.getInstance().createLight(lightID2, false);
			LightManager.getInstance().createLight(lightID3, false);
		} catch (OutOfLightsException e) {
			e.printStackTrace();
		}
		
		// create a lens flare
		Sprite sprite = new Sprite("lensflare.bmp", 100);
		
		// create object group from light and lens flare
		ObjectGroup lightGroup = new ObjectGroup();
		// The light sits at the group origin and the flare sprite 3 units behind it on z, so both
		// move together when the group is moved.
		lightGroup.addObject(light, 0, 0, 0);
		lightGroup.addObject(sprite, 0, 0, -3);
		
		// create waypoint movement for light group
		WaypointMovement lightmove;
		// Moves the light group along x between -40 and 40; ping-pong is left at its default here.
		lightmove = new WaypointMovement(lightGroup);
		lightmove.addWayPoint(new Vec3d(-40, 0, 0), new Vec3d(0, 0, 0), 2400);
		lightmove.addWayPoint(new Vec3d(40, 0, 0), new Vec3d(0, 0, 0), 500);
		
		// create hexen object group
		ObjectGroup hexen = new ObjectGroup();
		// The two lights and the prop pairs are mirrored on x (14/-14, 20/-20, 20.4/-19.6).
		hexen.addObject(light2, 14, 0, 10);
		hexen.addObject(light3, -14, 0, 10);
		// The same pillarSmall mesh is added twice at different offsets, and so are pillarBig,
		// torchHolder and torch, so one mesh instance is drawn in two places.
		hexen.addObject(pillarSmall, -20, -12.5f, 0);
		hexen.addObject(pillarBig, -19.6f, -2, 0);
		hexen.addObject(pillarSmall, 20, -12.5f, 0);
		hexen.addObject(pillarBig, 20.4f, -2, 0);
		hexen.addObject(torchHolder, -14, -12.5f, 6);
		// Each torch sits 3 units lower than its holder (-15.5 against -12.5) at the same x and z.
		hexen.addObject(torch, -14, -15.5f, 6);
		hexen.addObject(torchHolder, 14, -12.5f, 6);
		hexen.addObject(torch, 14, -15.5f, 6);
		hexen.addObject(disciple, 0, 0, 0);
		
		// load level
		DMFLoader.getInstance().loadDMF("DMF/CastleSiege.dmf");
		
		// create pad texture
		Texture tex;
		tex = new Texture("anim/0pad.bmp", 9, 100);
		
		// create water texture
		tex = new Texture("anim/0water.jpg", 10, 40);
		// addTexture returns a texture ID, held in matID only until it is passed into the
		// two-texture Material below.
		matID = TextureManager.getInstance().addTexture(tex, false);
		
		// create pos_y texture
		tex = new Texture("pos_y.bmp");
		int posYTexID = TextureManager.getInstance().addTexture(tex, false);
		
		// create material from water and pos_y texture
		mat = new Material(matID, posYTexID);
		matID = MaterialManager.getInstance().addMaterial(mat);
		
		// create material for one camera cube face, rendered by the texture camera
		Material whiteMat = new Material("");
		// This material's texture ID is passed to the TextureCamera near the end, so the cube face
		// that uses it shows that camera's image.
		int whiteMatID = MaterialManager.getInstance().addMaterial(whiteMat);
		
		// create camera cube
		Mesh cube = MeshFactory.createCuboid(5.0f, 5.0f, 5.0f, matID, matID, whiteMatID, matID, matID, matID);
		cube.createList(false);
		
		// create pad texture
		tex = new Texture("anim/0pad.bmp", 9, 100);
		matID = TextureManager.getInstance().addTexture(tex, false);
		
		// create transparent pad material
		Material waterMat = new Material(matID);
		// Diffuse is RGBA; an alpha of 0.4 makes this material partly see-through.
		waterMat.setDiffuse(new float[]{1, 1, 1, 0.4f});
		matID = MaterialManager.getInstance().addMaterial(waterMat);
		
		// create transparent camera cube
		Mesh waterCube = MeshFactory.createCuboid(7, 7, 7, matID);
		waterCube.setRotation(45, 45, 0);
		// The transparent flag is set before createList, as it is for the disc below.
		waterCube.transparent = true;
		waterCube.createList(false);
		
		// create object group from transparent and camera cube
		ObjectGroup cubeGroup = new ObjectGroup();
		cubeGroup.addObject(cube, 0, 0, 0);
		// Both cubes share the group origin; the 7-unit cube is centered on the same point as the
		// 5-unit camera cube and turned 45 degrees on X and Y.
		cubeGroup.addObject(waterCube, 0, 0, 0);
		
		// create movement for camera cube
		WaypointMovement cm;
		cm = new WaypointMovement(cubeGroup);
		// The group moves between y=-5 and y=5, taking 2000 ms for each leg. Relative to its 46.5
		// placement in the level group, that is a range of 41.5 to 51.5.
		cm.addWayPoint(new Vec3d(0, -5, 0), new Vec3d(0, 0, 0), 2000);
		cm.addWayPoint(new Vec3d(0, 5, 0), new Vec3d(0, 0, 0), 2000);
		
		// create water texture
		tex = new Texture("anim/0water.jpg", 10, 40);
		matID = TextureManager.getInstance().addTexture(tex, false);
		
		// create water material
		waterMat = new Material(matID);
		// An alpha of 0.5 for the pool surface, slightly more opaque than the 0.4 pad material.
		waterMat.setDiffuse(new float[]{1, 1, 1, 0.5f});
		matID = MaterialManager.getInstance().addMaterial(waterMat);
		
		// create transparent disc
		Mesh disc = MeshFactory.createDisc(10, 16, matID);
		disc.transparent = true;
		disc.createList(false);
		
		// create particle emitter
		ParticleFountain fountain = new ParticleFountain("particle.bmp", 100, 150, -10.0f, 15);
		
		// create stained glass window material
		Material windowMat;
		windowMat = new Material("stainedglass.bmp");
		// An alpha of 0.3 makes the stained glass the most see-through of the materials here.
		windowMat.setDiffuse(new float[]{1, 1, 1, 0.3f});
		matID = MaterialManager.getInstance().addMaterial(windowMat);
		
		// create window
		Mesh window = MeshFactory.createQuad(26, 19, matID);
		window.transparent = true;
		// A 90-degree turn about X; the credits quads below use the same turn.
		window.setRotation(90, 0, 0);
		
		// create alpha texture
		tex = new Texture("credits.png");
		// The texture is flagged as having alpha, with black given as the transparent color.
		tex.setHasAlpha(true);
		tex.setTransparentColor(0, 0, 0);
		matID = TextureManager.getInstance().addTexture(tex, false);
		
		// create alpha material
		windowMat = new Material(matID);
		matID = MaterialManager.getInstance().addMaterial(windowMat);
		
		// create quad with credits
		Mesh credits = MeshFactory.createQuad(60, 30, matID);
		credits.setRotation(90, 0, 0);
		
		// create second quad with credits
		Mesh credits2 = MeshFactory.createQuad(60, 30, matID);
		// Both credits quads sit at the same point (0, 20, 150); only this one goes through
		// invertMesh, as the skybox does.
		MeshFactory.invertMesh(credits2);
		credits2.setRotation(90, 0, 0);
		
		// create object group for level
		ObjectGroup objects = new ObjectGroup();
		// Movement wrappers (lightmove, move, cm) are added in place of the objects they drive.
		// The wrapper's offset is applied around the moving group, so the lights travel x -40..40
		// at height 45 and z 18.
		objects.addObject(lightmove, 0, 45, 18); // Lights
		objects.addObject(hexen, 0, 43.5f, -70); // Hexen scene
		objects.addObject(move, 0, 0, 0); // Marvin
		// One dwarf mesh placed at x=30 and x=-30.
		objects.addObject(dwarf1, 30, 44.5f, 0);
		objects.addObject(dwarf1, -30, 44.5f, 0);
		objects.addObject(cm, 0, 46.5f, -30); // camera cube
		// The pool disc and the fountain share x=0, z=307.5; the fountain is placed 11 units
		// higher (5 against -6).
		objects.addObject(disc, 0, -6, 307.5f); // pool
		// The loaded level geometry is offset 12.5 units down.
		objects.addObject(DMFLoader.getInstance().getObjects(), 0, -12.5f, 0);
		objects.addObject(window, 83, 45.75f, 142); // window
		objects.addObject(window, -83, 45.75f, 142); // window
		objects.addObject(credits, 0, 20, 150); // credits
		objects.addObject(credits2, 0, 20, 150); // credits
		objects.addObject(fountain, 0, 5, 307.5f); // particle fountain
		
		// create materials for skybox cube
		mat = new Material("pos_y.bmp");
		// Six materials, one per skybox face, registered in the same order as the createCuboid
		// arguments below.
		matID = MaterialManager.getInstance().addMaterial(mat);
		mat = new Material("neg_y.bmp");
		int negMatID = MaterialManager.getInstance().addMaterial(mat);
		mat = new Material("neg_x.bmp");
		int nxMatID = MaterialManager.getInstance().addMaterial(mat);
		mat = new Material("pos_x.bmp");
		int pxMatID = MaterialManager.getInstance().addMaterial(mat);
		mat = new Material("neg_z.bmp");
		int nzMatID = MaterialManager.getInstance().addMaterial(mat);
		mat = new Material("pos_z.bmp");
		int pzMatID = MaterialManager.getInstance().addMaterial(mat);
		
		// create skybox cuboid
		Mesh skybox = MeshFactory.createCuboid(320, 320, 320, matID, negMatID, nxMatID, pxMatID, nzMatID, pzMatID);
		// The skybox cube is passed through invertMesh.
		MeshFactory.invertMesh(skybox);
		
		// create circular moon movement
		CircleMovement moonCircle;
		// The moon's circle movement is nested in sky2 with neptune, sky2 is nested in a second
		// circle movement, and that is placed 60 units up in the skybox group, so the moon's
		// motion combines both.
		moonCircle = new CircleMovement(moon, 25, 10000);
		moonCircle.setRotation(10, 0, 0);
		
		// create object group from moon and neptune
		ObjectGroup sky2 = new ObjectGroup();
		sky2.addObject(neptune, 0, 0, 0);
		sky2.addObject(moonCircle, 0, 0, 0);
		
		// create circular neptune movement
		CircleMovement circle;
		circle = new CircleMovement(sky2, 130, 32000);
		
		// create object group from skybox and neptune
		ObjectGroup skybox2 = new ObjectGroup();
		skybox2.addObject(skybox, 0, 0, 0);
		skybox2.addObject(circle, 0, 60, 0);
		
		// load level, skybox and objects into world
		World world;
		world = World.getInstance();
		// The level group and the skybox group are installed separately.
		world.setObjects(objects);
		world.setSkyBox(skybox2);
		
		// create first world view
		Camera cam = new Camera(world);
		// The first view is started with the current time and stays at a fixed position, tilted
		// down by 12.5.
		cam.start(System.currentTimeMillis());
		cam.setPosition(0, 75, 475);
		cam.setRotation(-12.5f, 0, 0);
		
		// add first world view to world
		world.addWorldView(cam);
		
		// create second world view
		cam = new Camera(world);
		
		// create waypoint movement for second world view
		WaypointCameraMovement w;
		// The second camera is not added itself; its waypoint movement is added as the view.
		w = new WaypointCameraMovement(cam);
		// Y angles keep rising past 360 (from 324.6 up to 1013.9) instead of wrapping. For
		// example, 1013.9 - 720 = 293.9 degrees as a heading. Every leg takes 2000 ms.
		w.addWayPoint(new Vec3d(-195.1768f, 83.96537f, 474.4396f), new Vec3d(-8.400002f, 324.59985f, 0), 2000);
		w.addWayPoint(new Vec3d(-13.431785f, 11.941468f, 392.91446f), new Vec3d(-11.400001f, 355.59973f, 0), 2000);
		w.addWayPoint(new Vec3d(48.695816f, 7.2664332f, 341.78427f), new Vec3d(-7.8999987f, 413.69983f, 0), 2000);
		w.addWayPoint(new Vec3d(41.678314f, 7.428971f, 250.6619f), new Vec3d(-7.599997f, 500.89993f, 0), 2000);
		w.addWayPoint(new Vec3d(-33.66504f, 7.428971f, 246.54605f), new Vec3d(-7.9999957f, 575.6998f, 0), 2000);
		w.addWayPoint(new Vec3d(-24.289177f, 20.243982f, 309.48715f), new Vec3d(-26.799994f, 636.8998f, 0), 2000);
		w.addWayPoint(new Vec3d(70.43389f, 51.17154f, 174.03603f), new Vec3d(-5.0999928f, 697.7f, 0), 2000);
		w.addWayPoint(new Vec3d(88.86606f, 44.689922f, 78.84215f), new Vec3d(-0.49999353f, 750.8998f, 0), 2000);
		w.addWayPoint(new Vec3d(44.195568f, 55.828434f, 28.662462f), new Vec3d(-10.499992f, 750.19965f, 0), 2000);
		w.addWayPoint(new Vec3d(-0.096658275f, 45.37374f, -12.343943f), new Vec3d(-6.6999903f, 718.89984f, 0), 2000);
		w.addWayPoint(new Vec3d(0.75208694f, 70.49083f, -33.644657f), new Vec3d(-35.100006f, 718.8f, 0), 2000);
		w.addWayPoint(new Vec3d(30.513533f, 36.501945f, -29.47757f), new Vec3d(11.2999935f, 751.5002f, 0), 2000);
		w.addWayPoint(new Vec3d(19.191458f, 10.477791f, -31.34098f), new Vec3d(-11.2000065f, 738.6001f, 0), 2000);
		w.addWayPoint(new Vec3d(-6.6822305f, 4.4590855f, -120.044174f), new Vec3d(-1.8000063f, 805.9998f, 0), 2000);
		w.addWayPoint(new Vec3d(-123.10174f, 0.56336623f, -139.85101f), new Vec3d(-2.900006f, 899.4994f, 0), 2000);
		w.addWayPoint(new Vec3d(-135.09958f, -3.0512245f, 132.8898f), new Vec3d(1.1999938f, 939.3991f, 0), 2000);
		w.addWayPoint(new Vec3d(-96.99248f, 18.04349f, 322.9542f), new Vec3d(-17.200005f, 1013.8993f, 0), 2000);
		// Ping-pong is turned off here, as it is for the Marvin route.
		w.setPingPong(false);
		
		// add second world view to world
		world.addWorldView(w);
		
		// create third world view
		cam = new Camera(world, true);
		// An overhead view 200 units up, pitched -90, against the -12.5 of the first view.
		cam.setPosition(0, 200, 0);
		cam.setRotation(-90, 0, 0);
		
		// add third world view to world
		world.addWorldView(cam);
		
		// create fourth world view
		TextureCamera tc;
		// The TextureCamera is tied to the camera material's texture ID, so its output appears on
		// that cube face.
		tc = new TextureCamera(world, 1, whiteMat.getTexID());
		tc.setPosition(0, 0, 40);
		
		// create waypoint movement for fourth world view
		w = new WaypointCameraMovement(tc);
		w.addWayPoint(new Vec3d(-195.1768f, 83.96537f, 474.4396f), new Vec3d(-8.400002f, 324.59985f, 0), 2000);
		w.addWayPoint(new Vec3d(-13.431785f, 11.941468f, 392.91446f), new Vec3d(-11.400001f, 355.59973f, 0), 2000);
		w.addWayPoint(new Vec3d(48.695816f, 7.2664332f, 341.78427f), new Vec3d(-7.8999987f, 413.69983f, 0), 2000);
		w.addWayPoint(new Vec3d(41.678314f, 7.428971f, 250.6619f), new Vec3d(-7.599997f, 500.89993f, 0), 2000);
		w.addWayPoint(new Vec3d(-33.66504f, 7.428971f, 246.54605f), new Vec3d(-7.9999957f, 575.6998f, 0), 2000);
		w.addWayPoint(new Vec3d(-24.289177f, 20.243982f, 309.48715f), new Vec3d(-26.799994f, 636.8998f, 0), 2000);
		w.addWayPoint(new Vec3d(70.43389f, 51.17154f, 174.03603f), new Vec3d(-5.0999928f, 697.7f, 0), 2000);
		w.addWayPoint(new Vec3d(88.86606f, 44.689922f, 78.84215f), new Vec3d(-0.49999353f, 750.8998f, 0), 2000);
		w.addWayPoint(new Vec3d(44.195568f, 55.828434f, 28.662462f), new Vec3d(-10.499992f, 750.19965f, 0), 2000);
		w.addWayPoint(new Vec3d(-0.096658275f, 45.37374f, -12.343943f), new Vec3d(-6.6999903f, 718.89984f, 0), 2000);
		w.addWayPoint(new Vec3d(0.75208694f, 70.49083f, -33.644657f), new Vec3d(-35.100006f, 718.8f, 0), 2000);
		w.addWayPoint(new Vec3d(30.513533f, 36.501945f, -29.47757f), new Vec3d(11.2999935f, 751.5002f, 0), 2000);
		w.addWayPoint(new Vec3d(19.191458f, 10.477791f, -31.34098f), new Vec3d(-11.2000065f, 738.6001f, 0), 2000);
		w.addWayPoint(new Vec3d(-6.6822305f, 4.4590855f, -120.044174f), new Vec3d(-1.8000063f, 805.9998f, 0), 2000);
		w.addWayPoint(new Vec3d(-123.10174f, 0.56336623f, -139.85101f), new Vec3d(-2.900006f, 899.4994f, 0), 2000);
		w.addWayPoint(new Vec3d(-135.09958f, -3.0512245f, 132.8898f), new Vec3d(1.1999938f, 939.3991f, 0), 2000);
		w.addWayPoint(new Vec3d(-96.99248f, 18.04349f, 322.9542f), new Vec3d(-17.200005f, 1013.8993f, 0), 2000);
		w.setPingPong(false);
		
		// add fourth world view to world
		world.addView(w);
		
		// All three color components set to 0.8.
		world.setLightColor(0.8f, 0.8f, 0.8f);
		
		return world;
	}
}
