/*
 * An object that can be drawn and can hand back its Camera.
 */
package obretix.base;

public interface CameraInterface extends Drawable{
	public Camera getCamera();
}
