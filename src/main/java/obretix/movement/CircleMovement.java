package obretix.movement;

import net.java.games.jogl.GL;

import obretix.base.Drawable;
import obretix.base.Vec3d;
import obretix.math.MathTools;
import obretix.runtime.GLListener;

public class CircleMovement extends Movement{
	private float radius;
	private float fromAngle;
	private float toAngle;
	private int speed;
	private Vec3d defaultVec;
	private float lastPercent;
	
	/**
	 * Creates a movement with defined circle movement.
	 * @param obj Drawable object to move
	 * @param r radius to use for movement
	 * @param s speed (milliseconds for complete circle)
	 */
	public CircleMovement(Drawable obj, float r, int s){
		object = obj;
		radius = r;
		speed = s;
		// A speed below 1 falls back to 10 ms per circle, so the division in draw never uses zero
		// or a negative.
		if (s<1) speed = 10;
		
		fromAngle = 0;
		toAngle = 360;
		defaultVec = new Vec3d(0, 0, 1);
		lastPercent = 0;
	}
	
	@Override
	/**
	 * Draw the object at the given position.
	 */
	public void draw(long time, float... pos) {
		GL gl = GLListener.getInstance().getGL();
		
		calcTslCall(time);
		// Fraction of a circle since the last frame, added to the stored phase and wrapped to at
		// most 1. For example, 250 ms at speed 1000 adds 0.25.
		float percent= ((float)tslCall/speed);
		percent += lastPercent;
		while (percent > 1) percent -= 1;
		lastPercent = percent;
		
		float currentAngle = fromAngle + (toAngle - fromAngle) * percent;
		
		Vec3d currentPos = MathTools.scaleVector(defaultVec, radius);
		MathTools.rotateVector(currentPos, 0, (float)Math.toRadians(currentAngle), 0);
		
		// add given pos to currentPosition
		gl.glPushMatrix();
		if (pos.length > 2) gl.glTranslatef(pos[0], pos[1], pos[2]);
		gl.glRotatef(rotX, 1, 0, 0);
		gl.glRotatef(rotY, 0, 1, 0);
		gl.glRotatef(rotZ, 0, 0, 1);
		// currentPos is relative to the frame translated to pos and rotated by rotX, rotY and rotZ
		// above.
		object.draw(time, currentPos.getData());
		gl.glPopMatrix();
	}

}
