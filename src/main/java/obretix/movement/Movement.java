package obretix.movement;

import net.java.games.jogl.GL;

import obretix.base.Drawable;

public abstract class Movement implements Drawable{
	/** Rotation around X axis */
	protected float rotX;
	/** Rotation around Y axis */
	protected float rotY;
	/** Rotation around Z axis */
	protected float rotZ;
	/** time since last draw-call */
	protected int tslCall;
	/** time of last draw-call */
	private long lastCallTime;
	/** indicates whether movement is active or not */
	protected boolean isActive;
	/** drawable object which is moved */
	protected Drawable object;
	
	public Movement(){
		// This sets a start reference so the first tslCall is not measured from the epoch.
		lastCallTime = System.currentTimeMillis();
	}
	
	public void draw(GL gl, long time, float ... pos) {
		
	}
	
	/**
	 * Used to set rotation of the object to draw.
	 * @param x x-rotation
	 * @param y y-rotation
	 * @param z z-rotation
	 */
	public void setRotation(float x, float y, float z){
		rotX = x;
		rotY = y;
		rotZ = z;
	}
	
	/**
	 * Used to set rotation of the object to draw.
	 * @param values x-, y- and z-rotation
	 */
	public void setRotation3v(float[] values){
		rotX = values[0];
		rotY = values[1];
		rotZ = values[2];
	}
	
	public void calcTslCall(long time){
		// The gap is narrowed to int, so it must stay under about 24.8 days.
		tslCall = (int)(time - lastCallTime);
		lastCallTime = time;
	}
	
	public void start(long time){
		// This resets the reference time so the idle gap before starting is not counted in the
		// next tslCall.
		lastCallTime = time;
		isActive = true;
	}
	
	public void stop(){
		isActive = false;
	}
	
	public boolean getActive(){
		return isActive;
	}
	
	public void setObject(Drawable obj){
		object = obj;
	}
}
