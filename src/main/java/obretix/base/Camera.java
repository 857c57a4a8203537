package obretix.base;

import net.java.games.jogl.GL;

import obretix.math.MathTools;
import obretix.runtime.GLListener;
import obretix.runtime.RunWorld;

public class Camera implements Drawable, CameraInterface{
	protected World world;
	protected float[] rotation;
	protected float[] position;
	protected boolean isActive;
	protected boolean isOrtho;

	protected boolean switchMode = false;
	/**
	 * Passing true gives an orthographic camera; omitting the argument or passing false gives a
	 * perspective one.
	 */
	public Camera(World world, boolean...ortho){
		this.world = world;
		this.position = new float[3];
		this.rotation = new float[3];
		this.isActive = true;
		//check for ortho
		if(ortho.length>0){
			isOrtho = ortho[0];
		} else {
			isOrtho = false;
		}
	}

	public void draw(long time, float... pos){
		GL gl = GLListener.getInstance().getGL();
		
		if(switchMode){
			int[] viewPort = RunWorld.getViewPort();
			// The ortho view volume spans half the viewport each way. An 800x600 viewport gives x
			// from -400 to 400 and y from -300 to 300, with the near plane at 1.5.
			int x = viewPort[0]/2;
			int y = viewPort[1]/2;
			// The projection is set up anew on the projection matrix, then the modelview matrix
			// is current again for the camera's moves.
			gl.glMatrixMode(GL.GL_PROJECTION);
			gl.glLoadIdentity();
			if(isOrtho){
				// Ortho mode draws front faces as wireframe, while perspective fills them.
				gl.glOrtho(-x,x,-y,y, 1.5d, 200d);
				gl.glPolygonMode(GL.GL_FRONT,GL.GL_LINE);
			} else {
				// The same perspective as GLListener.reshape sets up.
				GLListener.getInstance().getGLU().gluPerspective(40.0, (double) viewPort[0]/viewPort[1], 1.5d, 10000d);
				gl.glPolygonMode(GL.GL_FRONT,GL.GL_FILL);
			}
			gl.glMatrixMode(GL.GL_MODELVIEW);
		}
		if(isActive){
			// Reset the current matrix to the "identity"
			gl.glLoadIdentity();
			// When fewer than three values are passed, the stored position is kept.
			if(pos.length>2){
				position[0] = pos[0];
				position[1] = pos[1];
				position[2] = pos[2];
			}
			// Moves the Camera to the Model position
			gl.glRotatef(-rotation[0], 1, 0, 0);
			gl.glRotatef(-rotation[1], 0, 1, 0);
			gl.glRotatef(-rotation[2], 0, 0, 1);
			// The negated rotations come before the negated translation, so the world turns around
			// the camera. In the reverse order the camera would orbit the origin.
			gl.glTranslatef(-position[0],-position[1], -position[2]);
			world.drawWorld(time,-rotation[0],-rotation[1],-rotation[2]);
		}		
	}

	public void setRotation(float x, float y, float z){
		rotation[0] = x;
		rotation[1] = y;
		rotation[2] = z;
	}
	
	public void setRotation3v(float[] f){
		if(f.length>2){
			rotation[0] = f[0];
			rotation[1] = f[1];
			rotation[2] = f[2];
		}
	}
	
	public float[] getPosition(){return position;}
	public float[] getRotation(){return rotation;}
	public void setPosition(float x, float y, float z){
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}

	public void moveX(float f){
		Vec3d vector = new Vec3d(f,0,0);
		// The step is turned by the camera's angles (degrees converted to radians) before it is
		// added, so it follows the camera's orientation instead of the world axes.
		MathTools.rotateVector(vector,(float)Math.toRadians(rotation[0]),(float)Math.toRadians(-rotation[1]),(float)Math.toRadians(rotation[2]));
		position[0] += vector.getX();
		position[1] += vector.getY();
		position[2] += vector.getZ();
	}

	public void moveY(float f){
		Vec3d vector = new Vec3d(0,f,0);
		MathTools.rotateVector(vector,(float)Math.toRadians(rotation[0]),(float)Math.toRadians(-rotation[1]),(float)Math.toRadians(rotation[2]));
		position[0] += vector.getX();
		position[1] += vector.getY();
		position[2] += vector.getZ();
	}

	public void moveZ(float f){
		Vec3d vector = new Vec3d(0,0,f);
		MathTools.rotateVector(vector,(float)Math.toRadians(rotation[0]),(float)Math.toRadians(-rotation[1]),(float)Math.toRadians(rotation[2]));
		position[0] += vector.getX();
		position[1] += vector.getY();
		position[2] += vector.getZ();
	}

	public void turnX(float f){
		// In ortho mode, turning pans instead: turnX moves along Y, turnY moves along -X, and
		// turnZ does nothing.
		if(!isOrtho){
			rotation[0] += f;
		} else{
			moveY(f);
		}
	}

	public void turnY(float f){
		if(!isOrtho){
			rotation[1] += f;
		} else{
			moveX(-f);
		}
	}

	public void turnZ(float f){
		if(!isOrtho){
			rotation[2] += f;
		}
	}

	/**
	 * Once started, every later draw also sets up the projection.
	 */
	public void start(long time) {
		switchMode  = true;
		isActive = true;
	}

	public void stop() {
		isActive = false;	
	}
	public boolean getActive(){return false;}

	public Camera getCamera(){return this;}
}
