/*
 * Contract for objects drawn at a time, optionally at a position, that can be rotated, started and
 * stopped.
 */
package obretix.base;

//Interface for a drawable object
public interface Drawable {
	public void draw(long time, float... pos);
	public void setRotation(float x, float y, float z);
	public void setRotation3v(float[] f);
	public void start(long time);
	public void stop();
	public boolean getActive();
}
