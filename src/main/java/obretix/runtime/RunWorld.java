/*
 * Opens a window holding a JOGL canvas, builds the demo world and lets the user steer its active
 * camera. Key presses store a movement value per axis in the GLListener singleton, whose display
 * applies it each frame scaled by the elapsed time, and key releases set it back to zero. Turning
 * calls go straight to the active world view's camera instead. An Animator keeps repainting the
 * canvas once the frame is shown.
 */
package obretix.runtime;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

import net.java.games.jogl.Animator;
import net.java.games.jogl.GLCanvas;
import net.java.games.jogl.GLCapabilities;
import net.java.games.jogl.GLDrawableFactory;

import obretix.base.World;

public class RunWorld {
	/**
	 * Step size for key movement: 3 when Shift is the only modifier at key press, otherwise 1.
	 */
	private int speed = 1;	

	public RunWorld(){		
		// obtain the drawing platform instance
		GLDrawableFactory f = GLDrawableFactory.getFactory();
		GLCanvas canvas = f.createGLCanvas(new GLCapabilities());

		// provide drawing information
		JFrame frame = new JFrame("obretix Runtime Window");
		frame.setSize(1000, 700);
		
		RunWorldDemo.createWorld();
		
		canvas.addGLEventListener(GLListener.getInstance());
		//Mouselisteners
		RuntimeMouseListener mouse = new RuntimeMouseListener(this);
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
		// Demosteuerung
		canvas.addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent e) {
				switch(e.getKeyChar()){
				// Prints the camera's position and rotation as a ready-made addWayPoint call with
				// a 2000 ms leg, for pasting into waypoint setup code; it then falls through to
				// default, which only breaks.
				case 'p':
					float[] pos = World.getInstance().getWorldView().getCamera().getPosition();
					float[] rot = World.getInstance().getWorldView().getCamera().getRotation();
					
					System.out.println("w.addWayPoint(new Vec3d("+pos[0]+"f, "+pos[1]+"f, "+pos[2]+"f), new Vec3d("+rot[0]+"f, "+rot[1]+"f, "+rot[2]+"f), 2000);");
				default:
					break;
				}
			}

			public void keyPressed(KeyEvent e) {
				// The modifiers are compared for equality, so Shift together with Ctrl gives speed
				// 1.
				if (e.getModifiers() == InputEvent.SHIFT_MASK) speed = 3;
				else speed = 1;
				float col;
				switch(e.getKeyCode()){
				case KeyEvent.VK_W:
					moveZ(-speed);
					break;
				case KeyEvent.VK_S:
					moveZ(speed);
					break;
				case KeyEvent.VK_A:
					moveX(-speed);
					break;
				case KeyEvent.VK_D:
					moveX(speed);
					break;
				// C only moves down; upward movement comes from the right mouse button in
				// RuntimeMouseListener.
				case KeyEvent.VK_C:
					moveY(-speed);
					break;
				case KeyEvent.VK_F:
					turnZ(1);
					break;
				case KeyEvent.VK_G:
					turnZ(-1);
					break;
				case KeyEvent.VK_MINUS:
					// Brightness is read from the red component and written to all three, clamped
					// to 0..1, e.g. 0.98 + 0.05 = 1.03 becomes 1.
					col = World.getInstance().getLightColor()[0] - 0.05f;
					if (col < 0) col=0;
					World.getInstance().setLightColor(col, col, col);
					break;
				case KeyEvent.VK_PLUS:
					col = World.getInstance().getLightColor()[0] + 0.05f;
					if (col > 1) col=1;
					World.getInstance().setLightColor(col, col, col);
					break;
				// Keys 1 to 3 select world views 0 to 2.
				case KeyEvent.VK_1:
					World.getInstance().setWorldView(0);
					break;
				case KeyEvent.VK_2:
					World.getInstance().setWorldView(1);
					break;
				case KeyEvent.VK_3:
					World.getInstance().setWorldView(2);
				}
			}

			// Each axis holds a single value, so releasing either key of a pair stops that axis; F
			// and G need no entry because turning is applied at once.
			public void keyReleased(KeyEvent e) {
				switch(e.getKeyCode()){
				case KeyEvent.VK_W:
					moveZ(0);
					break;
				case KeyEvent.VK_S:
					moveZ(0);
					break;
				case KeyEvent.VK_A:
					moveX(0);
					break;
				case KeyEvent.VK_D:
					moveX(0);
					break;
				case KeyEvent.VK_C:
					moveY(0);
					break;
				}
			}
		});
		// common actions whenever a canvas should be shown
		frame.add(canvas);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		//ADD A ANIMATOR
		Animator animator = new Animator(canvas);
		
		frame.setVisible(true);
		// The animator starts only after the frame is visible.
		animator.start();
		canvas.requestFocus();
		
		//Show framerate
		GLListener.getInstance().showFps(true);
	}

	public static void main(String[] args) {
		new RunWorld();
	}
	
	public void turnX(float angle){
		World.getInstance().getWorldView().getCamera().turnX(angle);
	}
	
	public void turnY(float angle){
		World.getInstance().getWorldView().getCamera().turnY(angle);
	}
	
	public void turnZ(float angle){
		World.getInstance().getWorldView().getCamera().turnZ(angle);
	}
	
	/**
	 * These setters write public GLListener fields that display reads every frame.
	 */
	public void moveX(int value){
		GLListener.getInstance().moveX=value;
	}
	
	public void moveY(int value){
		GLListener.getInstance().moveY=value;
	}

	public void moveZ(int value){
		GLListener.getInstance().moveZ=value;
	}
	
	/**
	 * Width and height recorded at the last reshape.
	 */
	public static int[] getViewPort(){
		return GLListener.getInstance().getViewPort();
	}

}
