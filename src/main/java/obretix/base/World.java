package obretix.base;

import java.util.ArrayList;

import net.java.games.jogl.GL;

import obretix.runtime.GLListener;

/**
 * This class represents a world.
 * 
 */
public final class World {

    /** The drawable that represents the sky. */
    private Drawable skyBox;

    /** The world objects. */
    private Drawable objects = null;

    /** If the world is active (running) or not. */
    private boolean isActive = false;

    /** If the skybox must be drawn (true) or not (false). */
    private boolean drawSky = false;

    /** The list of cameras of the world */
    private ArrayList<CameraInterface> worldViews = new ArrayList<CameraInterface>();

    /** The list of texture cameras of the world */
    private ArrayList<CameraInterface> views = new ArrayList<CameraInterface>();

    /** The active camera */
    private int activeView = 0;

    /** The light of the world. */
    private LightObject worldLight;

    /** The objects that have transparent surfaces */
    private ArrayList<Transparent> transparentObjects = new ArrayList<Transparent>();

    /** The position of the transparent objects */
    private ArrayList<Float[]> transparentPos = new ArrayList<Float[]>();

    /** The rotation of the transparent objects */
    private ArrayList<Float[]> transparentRot = new ArrayList<Float[]>();

    /** Instance of this class. */
    private static World instance = null;

    /**
     * The private constructor of the world.
     */
    private World() {
        // Registers a half-intensity ambient light at construction. If createLight throws, the
        // trace is only printed and the world is still built.
        worldLight = new LightObject();
        worldLight.setAmbient(0.5f, 0.5f, 0.5f, 1.0f);
        int id = LightManager.getInstance().addLight(worldLight);
        try {
            LightManager.getInstance().createLight(id, false);
        } catch (OutOfLightsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the instance of the world.
     * 
     * @return the world instance
     */
    public static World getInstance() {
        if (instance == null) {
            instance = new World();
        }
        return instance;
    }

    /**
     * Draw the active camera views.
     * 
     * @param gl
     *            the openGL instance
     * @param curTime
     *            the actual time in milliseconds
     * @param pos
     *            the position of the camera that views the world
     */
    public void draw(GL gl, long curTime, float... pos) {
        // Texture cameras are drawn first, so the textures they fill are current when the active
        // world view draws.
        for (CameraInterface c : views) {
            c.draw(curTime);
        }
        if (!worldViews.isEmpty()) {
            // Only the active view draws. activeView only changes through the bounds check in
            // setWorldView.
            worldViews.get(activeView).draw(curTime);
        }
    }

    /**
     * Draws the world.
     * 
     * @param curTime
     *            actual time
     * @param pitchX
     *            rotation of the sky around the x-axis
     * @param pitchY
     *            rotation of the sky around the y-axis
     * @param pitchZ
     *            rotation of the sky around the z-axis
     */
    public void drawWorld(long curTime, float pitchX, float pitchY, float pitchZ) {
        GL gl = GLListener.getInstance().getGL();
        // updateLight:
        worldLight.draw(curTime);
        // draw sky:
        if (drawSky) {
            // The sky is lit by the world light alone; enableAll below restores the other lights.
            LightManager.getInstance().disableAll(gl);
            LightManager.getInstance().enable(gl, worldLight.getCurGLLightNum());
            gl.glPushMatrix(); // store old matrix!
            // Identity plus rotations and no translation keep the sky centred on the viewer.
            gl.glLoadIdentity();
            gl.glRotatef(pitchX, 1, 0, 0);
            gl.glRotatef(pitchY, 0, 1, 0);
            gl.glRotatef(pitchZ, 0, 0, 1);
            skyBox.draw(curTime);
            gl.glPopMatrix(); // restore old matrix!
            // Clearing depth after the sky stops it from hiding anything drawn later.
            gl.glClear(GL.GL_DEPTH_BUFFER_BIT);
            LightManager.getInstance().enableAll(gl);
        }

        // Blending stays on for opaque objects too and is only switched off at the end.
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

        // draw all facesets
        if (objects != null) {
            objects.draw(curTime, 0, 0, 0);
        }

        // The transparent pass runs after the opaque objects. Culling is off so both sides show.
        // Depth writes are off so transparent surfaces still test against opaque depth but do not
        // hide each other.
        gl.glDisable(GL.GL_CULL_FACE);
        gl.glDepthMask(false);
        // draw all transparent objects
        for (int i = 0; i < transparentObjects.size(); i++) {
            transparentObjects.get(i).drawTransparent(curTime, transparentPos.get(i), transparentRot.get(i));
        }
        // The queue is discarded after each drawWorld call, including calls from texture cameras.
        // Transparent objects must be added again for every pass.
        transparentObjects = new ArrayList<Transparent>();
        transparentPos = new ArrayList<Float[]>();
        transparentRot = new ArrayList<Float[]>();

        gl.glDepthMask(true);
        gl.glEnable(GL.GL_CULL_FACE);

        gl.glDisable(GL.GL_BLEND);
    }

    /**
     * sets the drawable, which will be used as sky in the world.
     * 
     * @param drawable
     *            Drawable you want to use as sky in the world.
     */
    public void setSkyBox(Drawable drawable) {
        // Null is ignored, and once set the sky cannot be switched off here.
        if (drawable != null) {
            skyBox = drawable;
            drawSky = true;
        }
    }

    /**
     * adds a camera-view for the world.
     * 
     * @param c
     *            the camera-view
     */
    public void addWorldView(CameraInterface c) {
        worldViews.add(c);
    }

    /**
     * adds a camera-view for the world. Only textured cameras will be added.
     * 
     * @param c
     *            the camera-view
     */
    public void addView(CameraInterface c) {
        // Views whose camera is not a TextureCamera are dropped without notice.
        if (c.getCamera() instanceof TextureCamera) {
            views.add(c);
        }
    }

    /**
     * changes the active worldview
     * 
     * @param index
     *            the index of the new active view
     */
    public void setWorldView(int index) {
        // Out-of-range indices are ignored. Re-selecting the current index stops and restarts that
        // view.
        if ((index < worldViews.size()) && (index > -1)) {
            // stop the old camera!
            worldViews.get(activeView).stop();

            // change active camera
            activeView = index;
            worldViews.get(activeView).start(System.currentTimeMillis());
        }
    }

    /**
     * an accessor for the active worldView.
     * 
     * @return the worldView
     */
    public CameraInterface getWorldView() {
        if (!worldViews.isEmpty()) {
            return worldViews.get(activeView);
        } else {
            return null;
        }
    }

    /**
     * add an object to the transparent objects list
     * 
     * @param t
     *            the object that is added
     * @param pos
     *            the position at which it must be drawn
     * @param rot
     *            the rotation of the object
     */
    public void addTransparentObject(Transparent t, float[] pos, float[] rot) {
        transparentObjects.add(t);
        // Only the first three entries are copied, boxed, so pos and rot need at least three
        // entries. Later changes to the caller's arrays do not affect the queued entry.
        transparentPos.add(new Float[]{pos[0], pos[1], pos[2]});
        transparentRot.add(new Float[]{rot[0], rot[1], rot[2]});
    }

    /**
     * sets the drawable, which contains all objects, like terrains, houses,...
     * 
     * @param drawable
     *            the new world
     */
    public void setObjects(Drawable drawable) {
        if (drawable != null) {
            objects = drawable;
        }
    }

    /**
     * an accessor for the objects.
     * 
     * @return the world objects
     */
    public Drawable getObjects() {
        return objects;
    }

    /**
     * starts all drawables.
     * 
     * @param curTime
     *            actual time
     */
    public void start(long curTime) {
        // Requires setObjects to have been called first; objects starts as null.
        objects.start(curTime);
        isActive = true;
    }

    /**
     * stops all drawables.
     * 
     */
    public void stop() {
        objects.stop();
        isActive = false;
    }

    /**
     * an accessor returning if the objects are active.
     * 
     * @return the objects are active (true) or not (false)
     */
    public boolean getActive() {
        return isActive;
    }

    /**
     * Setter for the color of the world-light.
     * 
     * @param r
     *            red value
     * @param g
     *            green value
     * @param b
     *            blue value
     */
    public void setLightColor(float r, float g, float b) {
        worldLight.setAmbient(r, g, b, 1.0f);
    }

    /**
     * Getter for the color of the world-light.
     * 
     * @return the ambient color of the world-light
     */
    public float[] getLightColor() {
        return worldLight.getAmbient();
    }
}
