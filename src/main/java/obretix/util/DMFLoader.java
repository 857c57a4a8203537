/*
 * Reads a DeleD map file as comma- or semicolon-separated text tokens and builds an ObjectGroup of
 * meshes from it. loadDMF splits the path, then runs loadHeader, loadMaterials, loadObjects and
 * loadLights in that order on one stream, stopping at the first failure. The materials array
 * filled by loadMaterials must exist before loadObjects, which checks each polygon's material id
 * against it and marks that material used. Once parsing ends, each used DMF material becomes an
 * engine Material, and every face's DMF material id is swapped for the id the MaterialManager
 * returned. The singleton keeps the last path, materials, objects and resize factor between calls.
 */
package obretix.util;

import java.io.DataInputStream;
import java.util.ArrayList;

import obretix.base.Face;
import obretix.base.Material;
import obretix.base.MaterialManager;
import obretix.base.Polygon;
import obretix.base.Vec2d;
import obretix.base.Vec3d;
import obretix.data.ResourceLoader;
import obretix.mesh.Mesh;
import obretix.mesh.MeshFactory;
import obretix.mesh.ObjectGroup;

/**
*	Loads a .DMF file into memory
*/
public class DMFLoader {

	/**
	*	Singleton
	*/
	private static DMFLoader instance = null;

	/**
	*	Defines etc.
	*/
	private static final int DMF_MAX_TOKEN_SIZE = 2048;
	/**
	 * Layer type given to a layer whose first token is empty; loadObjects reads no texture
	 * coordinates for such layers.
	 */
	private static final int DMF_LAYER_TYPE_UNUSED = -1;
	/**
	 * The first header token only has to contain this text, so extra characters around it are
	 * accepted.
	 */
	private static final String DMF_FILE_HEADER = "DeleD Map File";


	/**
	*	Data members
	*/
	private DMFMaterial[] materials;		// Array of materials
	/**
	 * Replaced with a new group at the start of each loadObjects call, so getObjects returns only
	 * the most recent file's meshes.
	 */
	private ObjectGroup objects = null;		// Objects
	private String filename;			// Name of file
	/**
	 * Directory part of the last filename, ending in "/", and put in front of every layer texture
	 * name.
	 */
	private String path;				// Path to file
	/**
	 * Scale applied to each mesh; it keeps its value between loads unless loadDMF is given a new
	 * one.
	 */
	private float resize = 0.2f;


	/**
	 * When set, tokens and counts are printed to standard output while parsing.
	 */
	public static boolean debug = false;

	/**
	*	Constructor
	*/
	private DMFLoader() {
	}


	/**
	*	Singleton getInstance()
	*/
	public static DMFLoader getInstance() {
		// Lazily created and not synchronized, so all callers share one loader and its state.
		if (instance == null)
			instance = new DMFLoader();
		return instance;
	}
	

	/**
	*	Loads a DMF-file
	*	@param	String	Filename
	*	@param	float	Resize factor for coords
	*	@return	true, if file loaded successfully
	*/
	public boolean loadDMF(String filename, float...resize) {

		// Only the first extra argument is used; with none, the factor from an earlier call or the
		// default 0.2 stays in effect.
		if (resize.length > 0) {
			this.resize = resize[0];
		}

		// Backslashes become slashes, and each prefix up to a slash is moved into path, so
		// "maps\\lvl\\a.dmf" leaves path "maps/lvl/" and filename "a.dmf".
		this.filename = filename.replace("\\", "/");
		this.path = "";
		while (this.filename.indexOf("/") > -1) {
			this.path += this.filename.substring(0, this.filename.indexOf("/")+1);
			if (debug) System.out.println(this.filename.substring(0, this.filename.indexOf("/")+1));
			this.filename = this.filename.substring(this.filename.indexOf("/")+1, this.filename.length());
		}
		if (debug) {
			System.out.println("Filename: " + this.filename);
			System.out.println("Path: " + this.path);
		}


		// The stream is opened with the name exactly as passed in, not the rewritten one.
		DataInputStream in = new DataInputStream(ResourceLoader.getStream(filename));

		// Each section reads on from the point where the previous one stopped, so their order
		// follows the file layout and must not change.
		if (!loadHeader(in)) {

			System.err.println(" *** DMFLoader: Error in header! ***");
			return false;
		}

		if (!loadMaterials(in)) {
			System.err.println(" *** DMFLoader: Error loading Materials! ***");
			return false;
		}

		if (!loadObjects(in)) {
			System.err.println(" *** DMFLoader: Error loading Objects! ***");
			return false;
		}

		if (!loadLights(in)) {
			System.err.println(" *** DMFLoader: Error loading Lights! ***");
			return false;
		}

		try {
			in.close();
		} catch (Exception e) {

		}

		System.out.println(" *** DMFLoader: Successfully loaded " + filename + "!");

		// Holds, for each DMF material index, the id the MaterialManager gave it, or null if no
		// polygon uses that material.
		ArrayList<Integer> internalMIDs = new ArrayList<Integer>();

		for (int i=0;i<materials.length;i++) {

			if (materials[i] != null && materials[i].isUsed == true) {
				Material m;

				// With more than one layer, the first and last layer textures are used and any
				// middle layers are dropped.
				if (materials[i].getNumLayers() > 1) {
					m=new Material(
						materials[i].getLayer(0).getTexture(),
						materials[i].getLayer(materials[i].getNumLayers()-1).getTexture()
					);
				} else {
					m=new Material(
						materials[i].getLayer(0).getTexture()
					);
				}

				internalMIDs.add(MaterialManager.getInstance().addMaterial(m));
			} else {
				internalMIDs.add(null);
			}
		}

		// At this point face material ids are still DMF indexes; each one is looked up in
		// internalMIDs and replaced, and then the faces are sorted.
		for (int i=0;i<objects.getNumObjects();i++) {

			Mesh m = (Mesh)objects.getObject(i);
			for (Face f : m.getAllFaces()) {

				f.setMaterialID(internalMIDs.get(f.getMaterialID()));
			}
			MeshFactory.sortFaces(m);
		}

		return true;

	}

	/**
	*	Returns objects in DMF file
	*	@return	ObjectGroup
	*/
	public ObjectGroup getObjects() {
		return objects;
	}
	
	/**
	*	Gets token from file
	*	@param	DataInputStream	File stream
	*	@param	byte[]		Buffer
	*	@return	true, if token read
	*/
	private boolean getToken(DataInputStream in, byte[] buffer) {

		// Reads bytes up to and including a ',' or ';', dropping newlines, tabs and carriage
		// returns. The last byte stored, normally the delimiter, is overwritten with 0 to end the
		// string. For example, "12,\n" gives '1','2',0. A lone "," gives an empty token but still
		// returns true. A read error or end of stream ends the loop; it returns false only if no
		// byte was stored.
		byte	c;
		int	i=0;

		try {
			do {
				c = in.readByte();
				if (
					(c!='\n')
					&&
					(c!='\t')
					&&
					(c!='\r')
				) {
					buffer[i++] = c;
				}
			} while (
				(i<=DMF_MAX_TOKEN_SIZE)
				&&
				(
					(c!=',')
					&&
					(c!=';')
				)
			);
		} catch (Exception e) {

		}

		if (i>0) {
			buffer[i-1] = 0;
			return true;
		}

		buffer[0] = 0;
		return false;
	}

	/**
	*	Loads the header of a DMF file
	*	@param	DataInputStream		File stream
	*	@return	true, if loaded correctly
	*/
	private boolean loadHeader(DataInputStream in) {

		// Of the five header tokens, only the first is checked; the other four are read just to
		// move past them.
		byte[] buffer = new byte[DMF_MAX_TOKEN_SIZE];
		String str;

		if (!getToken(in, buffer)) return false;
		str = MD2Loader.getInstance().bufferToCString(buffer);
		if (debug) System.out.println(str);
		if (str.indexOf(DMF_FILE_HEADER)==-1) return false;

		if (!getToken(in, buffer)) return false;
		str = MD2Loader.getInstance().bufferToCString(buffer);
		if (debug) System.out.println(str);

		if (!getToken(in, buffer)) return false;
		str = MD2Loader.getInstance().bufferToCString(buffer);
		if (debug) System.out.println(str);

		if (!getToken(in, buffer)) return false;
		str = MD2Loader.getInstance().bufferToCString(buffer);
		if (debug) System.out.println(str);

		if (!getToken(in, buffer)) return false;
		str = MD2Loader.getInstance().bufferToCString(buffer);
		if (debug) System.out.println(str);

		return true;
	}

	/**
	*	Loads Materials of a DMF file
	*	@param	DataInputStream		File stream
	*	@return	true, if loaded correctly
	*/
	private boolean loadMaterials(DataInputStream in) {

		byte	buffer[] = new byte[DMF_MAX_TOKEN_SIZE];
		int	numMaterials;
		int	i;

		// A count that cannot be parsed comes back as 0 from arrayToInt, so it gives an empty
		// material list and does not cause a failure.
		if (!getToken(in, buffer)) return false;
		numMaterials = arrayToInt(buffer);
		if (debug) System.out.println("NumMaterials: " + numMaterials);

		if (numMaterials < 0) return false;

		materials = new DMFMaterial[numMaterials];

		// Read materials
		for (i=0;i<numMaterials;i++) {
			if (!getToken(in, buffer)) return false;

			// Materials are stored by their declared id, not in file order. A repeated id replaces
			// the earlier entry, and an id that never appears stays null.
			int mid = arrayToInt(buffer);
			if (mid < 0 || mid >= numMaterials) return false;

			if (!getToken(in, buffer)) return false;
			String mname = MD2Loader.getInstance().bufferToCString(buffer);

			if (!getToken(in, buffer)) return false;
			String mcat = MD2Loader.getInstance().bufferToCString(buffer);

			// The token after the category is skipped, and the one after it is the layer count.
			if (!getToken(in, buffer)) return false;
			if (!getToken(in, buffer)) return false;
			int mlayers = arrayToInt(buffer);
			if (debug) System.out.println("NumLayers: " + mlayers);
			if (mlayers < 0) return false;

			materials[mid] = new DMFMaterial(mid, mlayers, mname, mcat);

			// Read layers
			for (int j=0;j<mlayers;j++) {

				if (!getToken(in, buffer)) return false;

				// An empty first token marks an unused layer. It is stored as type -1 with no
				// texture, and no type, texture or blend tokens follow it.
				if (buffer[0] != 0) {
					int layerType = arrayToInt(buffer);

					if (!getToken(in, buffer)) return false;
					String layerTexture = MD2Loader.getInstance().bufferToCString(buffer);

					if (!getToken(in, buffer)) return false;
					int layerBlendOp = arrayToInt(buffer);
					
					// Texture names are taken as relative to the map file's directory, so a map in
					// "maps/" with texture "tex\\wall.jpg" gives "maps/tex/wall.jpg".
					materials[mid].addLayer(new DMFMaterialLayer(layerType, path + layerTexture.replace("\\", "/"), layerBlendOp));
				} else {
					materials[mid].addLayer(new DMFMaterialLayer(DMF_LAYER_TYPE_UNUSED, "", 0));
				}

			}

		}
		return true;
	}

	/**
	*	Loads Objects of a DMF file
	*	@param	DataInputStream		File stream
	*	@return	true, if loaded correctly
	*/
	private boolean loadObjects(DataInputStream in) {

		// Fresh group for this load, filled with one Mesh per object in the file.
		objects = new ObjectGroup();

		byte	buffer[] = new byte[DMF_MAX_TOKEN_SIZE];
		int	numObjects;
		int	i, j;


		if (!getToken(in, buffer)) return false;
		numObjects = arrayToInt(buffer);
		if (debug) System.out.println("NumObjects: " + numObjects);

		if (numObjects < 0) return false;

		// Read objects
		for (i=0; i<numObjects; i++) {

			// These eight object header fields are read only to move past them, and they are
			// printed only in debug mode.
			if (!getToken(in, buffer)) return false;
			if (debug) System.out.println("Object Name: " + MD2Loader.getInstance().bufferToCString(buffer));

			if (!getToken(in, buffer)) return false;
			if (debug) System.out.println("Object ID: " + arrayToInt(buffer));

			if (!getToken(in, buffer)) return false;
			if (debug) System.out.println("Object Type: " + arrayToInt(buffer));

			if (!getToken(in, buffer)) return false;
			if (debug) System.out.println("Object Visibility: " + arrayToInt(buffer));

			if (!getToken(in, buffer)) return false;
			if (debug) System.out.println("Object Snap Method: " + arrayToInt(buffer));

			if (!getToken(in, buffer)) return false;
			if (debug) System.out.println("Object Group-ID: " + arrayToInt(buffer));

			if (!getToken(in, buffer)) return false;
			if (debug) System.out.println("Object Auto-UV: " + arrayToInt(buffer));

			if (!getToken(in, buffer)) return false;
			if (debug) System.out.println("Object Tag: " + MD2Loader.getInstance().bufferToCString(buffer));



			// Read vertices
			if (!getToken(in, buffer)) return false;
			// Vertices come as x, y, z float triples, and polygons refer to them by their
			// zero-based index in this list.
			int numVertices = arrayToInt(buffer);
			if (debug) System.out.println("Object Vertex-Count: " + arrayToInt(buffer));

			ArrayList<Vec3d> vertices = new ArrayList<Vec3d>();

			for (j=0;j<numVertices;j++) {

				if (!getToken(in, buffer)) return false;
				float vx = arrayToFloat(buffer);

				if (!getToken(in, buffer)) return false;
				float vy = arrayToFloat(buffer);

				if (!getToken(in, buffer)) return false;
				float vz = arrayToFloat(buffer);

				vertices.add(new Vec3d(vx,vy,vz));
			}

			// Read polygons
			if (!getToken(in, buffer)) return false;
			int numPolygons = arrayToInt(buffer);
			if (debug) System.out.println("Object Polygon-Count: " + arrayToInt(buffer));
			if (numPolygons < 0) return false;

			Polygon[] obj = new Polygon[numPolygons];

			for (j=0; j<numPolygons; j++) {

				if (!getToken(in, buffer)) return false;
				int numPolyVerts = arrayToInt(buffer);
				if (numPolyVerts < 0) return false;

				if (!getToken(in, buffer)) return false;
				int polyMatID = arrayToInt(buffer);
				// Checking the id against the materials array keeps the later lookup into
				// internalMIDs within range, and isUsed makes sure that material gets an engine
				// Material.
				if (polyMatID < 0 || polyMatID >= materials.length || materials[polyMatID] == null) return false;

				materials[polyMatID].isUsed = true;

				obj[j] = new Polygon(
					numPolyVerts,
					materials[polyMatID].getNumLayers(),
					polyMatID
				);

				for (int k=0; k<numPolyVerts; k++) {

					if (!getToken(in, buffer)) return false;
					int vid = arrayToInt(buffer);
					if (vid < 0 || vid >= vertices.size()) return false;
					obj[j].setVertex(k, vertices.get(vid));
				}
				
				// The number of u,v pairs depends on the material's layers: one pair per polygon
				// vertex for each layer whose type is not -1. A polygon with 4 vertices whose
				// material has 2 used layers and 1 unused layer reads 16 tokens.
				for  (int k=0; k<materials[polyMatID].getNumLayers(); k++) {

					if (materials[polyMatID].getLayer(k).getType() != DMF_LAYER_TYPE_UNUSED) {
						// This layer is used, therefor this polygon will have texture coords
						for (int n=0; n<numPolyVerts; n++) {

							if (!getToken(in, buffer)) return false;
							float x = arrayToFloat(buffer);

							if (!getToken(in, buffer)) return false;
							// The v coordinate is negated, so a file value of 0.25 is stored as
							// -0.25.
							float y = arrayToFloat(buffer) * -1.0f;

							obj[j].setTexCoord(n, k, new Vec2d(x,y));
						}
					}
				}

			}

			Mesh m = new Mesh();
			for (int o=0;o<obj.length;o++) {

				// Each polygon is split into faces that keep the DMF material id, which loadDMF
				// remaps later.
				ArrayList<Face> faces = PolyConverter.convert_poly(
					obj[o].getNumVertices(),
					obj[o].getAllVertices(),
					obj[o].getMID());

				for (Face f : faces) {
					m.addFace(f);
				}
			}

			// Invert mesh for obretix

			MeshFactory.invertMesh(m);
			// The mesh is inverted before it is scaled, and each mesh is placed at the origin of
			// the group.
			MeshFactory.resize(m, resize);
			objects.addObject(m, 0f, 0f, 0f);

		}
		return true;
	}

	/**
	*	Loads Lights of a DMF file
	*	@param	DataInputStream		File stream
	*	@return	true, if loaded correctly
	*/
	private boolean loadLights(DataInputStream in) {
		return true;
	}
	
	/**
	*	Converts byte[] to int
	*	@param	byte[]	Buffer
	*	@return	int
	*/
	private int arrayToInt(byte[] buffer) {

		// A token that cannot be parsed, including an empty one, gives 0 instead of an error.
		String s = MD2Loader.getInstance().bufferToCString(buffer);
		int result = 0;

		try {
			result = Integer.parseInt(s);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	*	Converts byte[] to float
	*	@param	byte[]	Buffer
	*	@return	float
	*/
	private float arrayToFloat(byte[] buffer) {

		// Like arrayToInt, a token that cannot be parsed gives 0.0f.
		String s = MD2Loader.getInstance().bufferToCString(buffer);
		float result = 0;

		try {
			result = Float.parseFloat(s);
		} catch (Exception e) {
		}

		return result;
	}

}
