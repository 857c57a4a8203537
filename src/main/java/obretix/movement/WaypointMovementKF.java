package obretix.movement;

import java.util.ArrayList;

import obretix.base.Vec3d;
import obretix.mesh.KeyframeAnimatedVAMesh;

public class WaypointMovementKF extends WaypointMovement{
	private ArrayList<Integer> animations;
	/**
	 * The same mesh as Movement.object, typed for switching its animation. setObject changes only
	 * the inherited field.
	 */
	private KeyframeAnimatedVAMesh mesh;
	private int currentAnimation;
	
	public WaypointMovementKF(KeyframeAnimatedVAMesh m) {
		super(m);
		animations = new ArrayList<Integer>();
		mesh = m;
		currentAnimation = 0; 
	}
	
	public void draw(long time, float... pos) {
		// This reads currentPoint as left by the previous frame, since super.draw advances it
		// afterwards. At least one waypoint must exist, or get(0) throws.
		int nowPlaying = animations.get(currentPoint);
		if (nowPlaying != currentAnimation){
			mesh.switchAnimation(nowPlaying);
			currentAnimation = nowPlaying;
		}
		
		super.draw(time, pos);
	}
	
	/**
	 * Left empty so that no waypoint enters without an animation, which would leave animations
	 * shorter than the other lists.
	 */
	public void addWayPoint(Vec3d pos, Vec3d rot, int time) {
		// this is invalid (because of missing animation)
	}

	public void addWayPoint(Vec3d pos, Vec3d rot, int time, String animation){
		int index = mesh.getAnimationIndex(animation);
		// An unknown animation name (index -1) drops the waypoint so the four lists stay aligned.
		if (time > 0 && index != -1){
			positions.add(pos);
			addRotation(rot);
			times.add(time);
			animations.add(index);
		}
	}
}
