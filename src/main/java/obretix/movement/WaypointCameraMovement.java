package obretix.movement;

import obretix.base.Camera;
import obretix.base.CameraInterface;

public class WaypointCameraMovement extends WaypointMovement implements CameraInterface{

	public WaypointCameraMovement(Camera cam) {
		super(cam);
	}

	@Override
	public Camera getCamera() {
		// The cast holds only while setObject has not swapped in a non-Camera Drawable.
		return (Camera) object;
	}

	/**
	 * Starts the camera too, so that it sets up its projection.
	 */
	@Override
	public void start(long time) {
		super.start(time);
		getCamera().start(time);
	}

}
