package obretix.runtime;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLEventListener;
import net.java.games.jogl.GLU;
import net.java.games.jogl.util.GLUT;

import obretix.base.TextureManager;
import obretix.base.World;

/**
 * Main rendering class. Renders objects after they are added.
 * This class is a singleton for OpenGL rendering.
 * @see GLEventListener
 *
 */
public class GLListener implements GLEventListener{
	public long last_update;
	public long last_draw;
	public long frames;
	public long currentfps;
	/**
	 * These are per-axis camera speeds set by input and applied every frame in display.
	 */
	public int moveX = 0;
	public int moveY = 0;
	public int moveZ = 0;
	private int viewPortX = 0;
	private int viewPortY = 0;
	private boolean showFPS = false;
	
	// REGION Singleton
	private static GLListener instance = null;
	
	private GLListener(){
		// Constructor empty (not visible externally!)
	}
	
	// This class should be a singleton (only one Object) - so that
	// textures only need to be loaded once, we use this method instead
	// of a public constructor.
	public static GLListener getInstance(){
		if(instance == null)
		{
			instance = new GLListener();
		}
		
		return instance;
	}
	
    // ENDREGION
	
	// +++++ Rendering parameters (used for accessing opengl functionalities) +++++ 
	private GL gl;
	private GLU glu;
	
	// ******************	N O T E S 	 ********************
	//
	// What are the GL and GLU objects? 
	//
	// The object of type GL and / or GLU allow you, 
	// to use the opengl-functions. The functions are 
	// declared in the official documentation: 
	// http://www.opengl.org/documentation/
	// 
	// But how can I call the functions?
	//
	// You can use the functions, by directly 
	// referencing the gl-object (which is a member of
	// this class). 
	
    // +++++ Abstract methods from GLEventListener implemented below +++++
    /**
     * Not used.
     * @param drawable See org.opengl.jogl API documentation
     */
	public void prepare(GLDrawable drawable)
    {
		//not used
    }
	/**
	 * Initializes this GLEventListener automatically on beginning of the rendering.
	 * @param drawable See org.opengl.jogl API documentation
	 */
	public void init(GLDrawable drawable)
	{
		//get access to the rendering parameters
		gl = drawable.getGL();
		glu = drawable.getGLU();
		
		// ***********************************************
		// OpenGl Settings are defined below
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		// Back faces are culled, so meshes need consistent front-face winding.
		gl.glEnable(GL.GL_CULL_FACE);
		gl.glCullFace(GL.GL_BACK);
		gl.glEnable(GL.GL_LIGHTING);
		gl.glEnable(GL.GL_TEXTURE_2D);
		gl.glShadeModel(GL.GL_SMOOTH);
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glEnable(GL.GL_FOG);
					
		float fogColor[] = {0,0,0};
		gl.glFogfv(GL.GL_FOG_COLOR, fogColor);		
		// Linear fog runs from 3000 to 5000 units. The density setting only affects exponential
		// modes.
		gl.glFogf(GL.GL_FOG_START, 3000);
		gl.glFogf(GL.GL_FOG_END, 5000);
		gl.glFogf(GL.GL_FOG_DENSITY, 0.2f);
		gl.glFogi(GL.GL_FOG_MODE, GL.GL_LINEAR);

		gl.glHint(GL.GL_FOG_HINT, GL.GL_NICEST);
		
		last_update = System.currentTimeMillis();
		last_draw = System.currentTimeMillis();
		frames = 0;
		currentfps = 0;
		
		// IMPORTANT
		// ***************************************************************
		// Call this function, AFTER initializing the opengl settings!!
		TextureManager.getInstance().loadAllTextures();
		// NEVER call this function of the TextureManager
		// at another place then here!!!
		// ***************************************************************
		
		// Activate the second texture unit
		gl.glActiveTexture(GL.GL_TEXTURE1);
		
		// Defining the Texture Filter
		gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
		// Unit 1 is active here, so these parameters act on the texture bound to unit 1 at this
		// moment.
		gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
		
    	gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT); // Default
    	gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT); // Default
		

	    // Texture Behaviours Below
	    gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_RGB_SCALE, 2);

	    // Combine mode with RGB scale 2 doubles the colour output of unit 1.
	    gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_COMBINE);
	    
	    // Activating the standard texture unit again
	    gl.glActiveTexture(GL.GL_TEXTURE0);
	}
	
	/**
	 * Rendering method called every frame.
	 * @param drawable See org.opengl.jogl API documentation
	 */
	public void display(GLDrawable drawable) 
	{
		GL gl = drawable.getGL();
		
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);    
		gl.glLoadIdentity(); 	
		
		long now = System.currentTimeMillis();
		// Camera speed is tied to frame time. A move value of 1 covers 1 unit per 25 ms (40 per
		// second) at any frame rate.
		int tslUpdate = (int)(now - last_draw);
		last_draw = now;
		
		World w = World.getInstance();
				
		w.getWorldView().getCamera().moveX((float)moveX * tslUpdate/25f);
		w.getWorldView().getCamera().moveY((float)moveY * tslUpdate/25f);
		w.getWorldView().getCamera().moveZ((float)moveZ * tslUpdate/25f);

		frames++;
		long tSpan = now - last_update;
		// Frames are counted over a window just over one second, so currentfps approximates frames
		// per second.
		if(tSpan > 1000)
		{
			currentfps = frames;
			frames = 0;
			last_update = now;
		}
		
		// draw the world
		w.draw(gl, now);
		
		if(showFPS)
		{
			// The overlay draws without lighting or depth so it is never shaded or hidden. Both
			// are re-enabled afterwards, whatever their earlier state.
			gl.glDisable(GL.GL_LIGHTING);
			gl.glDisable(GL.GL_DEPTH_TEST);
			
			//draw text
			gl.glMatrixMode(GL.GL_PROJECTION);
			gl.glPushMatrix();
			 gl.glLoadIdentity();
			 // One unit equals one pixel, with the origin at the bottom-left. The raster position
			 // (10,10) is therefore 10 px in from that corner.
			 gl.glOrtho(0.0, drawable.getSize().getWidth(), 0.0, drawable.getSize().getHeight(), -1.0, 1.0f);
			
			gl.glMatrixMode(GL.GL_MODELVIEW);
			gl.glPushMatrix();
				gl.glLoadIdentity();
							
				GLUT glut = new GLUT();
				gl.glColor3f(0, 0.5f, 1);
				gl.glRasterPos3f(10, 10, 0);
				
				glut.glutBitmapString(gl, GLUT.BITMAP_HELVETICA_18, String.valueOf(this.currentfps)+" fps");
				
			gl.glEnable(GL.GL_LIGHTING);
			gl.glEnable(GL.GL_DEPTH_TEST);
			
			// The pops must match both pushes above, and the matrix mode must end as MODELVIEW for
			// the next frame.
			gl.glMatrixMode(GL.GL_PROJECTION);
			gl.glPopMatrix();
			gl.glMatrixMode(GL.GL_MODELVIEW);
			gl.glPopMatrix();
		
		}
	
	}

	public void reshape(GLDrawable drawable, int x, int y, int width, int height) 
	{
		GL gl = drawable.getGL();
		GLU glu = drawable.getGLU();
		// A window of height 0 counts as 1 high, which keeps the aspect finite.
		if (height == 0) height = 1;
		
		gl.glViewport(x, y, width, height);
		gl.glMatrixMode(GL.GL_PROJECTION);     
  		gl.glLoadIdentity();
  		
  		float aspect = (float) width/height; // (rechenergebnis muss float sein)

  		glu.gluPerspective( 40.0, aspect, 1.5f, 10000.0 ); // field of view, aspect ratio, near clipping, far clipping
  		
  		gl.glMatrixMode(GL.GL_MODELVIEW);
  		viewPortX = width;
  		viewPortY = height;
		// Redraws at once, using the new projection.
		World.getInstance().draw(gl, System.currentTimeMillis());
	}
	
	public void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged) 
	{
		//ignore
	}
	
	public int[] getViewPort(){
		// Returns 0,0 until the first reshape.
		return new int[] {viewPortX, viewPortY};
	}
	
	public void showFps(boolean show){
		showFPS = show;
	}

	/**
	 * This stays null until init runs. CircleMovement.draw reads it from here.
	 */
	public GL getGL()
	{
		return gl;
	}
	
	public GLU getGLU()
	{
		return glu;
	}

}
