package obretix.movement;

import java.util.ArrayList;

import obretix.base.Drawable;
import obretix.base.Vec3d;

/**
 * In getCurrentState, times.get(i) is the duration of the leg leaving waypoint i. positions,
 * rotations and times stay the same length.
 */
public class WaypointMovement extends Movement{
	/** actual waypoint */
	protected int currentPoint;
	/** actual position */
	private Vec3d currentPos;
	/** actual rotation */
	private Vec3d currentRot;
	/** time since last waypoint*/
	private int tslPoint;
	private boolean pingPong;
	private boolean forward;
	
	/** list of positions */
	protected ArrayList<Vec3d> positions;
	/** list of rotations */
	protected ArrayList<Vec3d> rotations;
	/** list of times between waypoints */
	protected ArrayList<Integer> times;
	
	public WaypointMovement(Drawable object){
		setRotation(0, 0, 0);
		currentPoint = 0;
		tslPoint = 0;
		pingPong = false;
		forward = true;
		positions = new ArrayList<Vec3d>();
		rotations = new ArrayList<Vec3d>();
		times = new ArrayList<Integer>();
		currentPos = new Vec3d(0,0,0);
		currentRot = new Vec3d(0,0,0);
		// Active from construction, unlike the base class default.
		isActive = true;
		this.object = object;
	}
	
	@Override
	/**
	 * Draw the object at the given position.
	 */
	public void draw(long time, float... pos) {
		getCurrentState(time);
		float[] posAdd = new float[3];
		// With three or more values, posAdd aliases pos and any extra values are ignored.
		if (pos.length > 2) posAdd = pos;
		else{
			posAdd[0]=0;posAdd[1]=0;posAdd[2]=0;
		}
				
		object.setRotation3v(currentRot.getData());
		object.draw(time, currentPos.getX() + posAdd[0], currentPos.getY() + posAdd[1], currentPos.getZ() + posAdd[2]);
	}
	
	public void getCurrentState(long time){
		calcTslCall(time);
		int next = 0;
		
		// With fewer than two waypoints, or while inactive, currentPos and currentRot keep their
		// last values, which start at the origin.
		if (times.size()>1 && isActive){
			// Time left on the current leg.
			int displayTime = times.get(currentPoint) - tslPoint;
			// update waypoint if necessary
			while (tslCall > displayTime){
				// The time left on the leg being left is used up.
				tslCall -= displayTime;
				// Order with pingPong over 4 points: 0,1,2,3,2,1,0,1... Without it, the sequence
				// wraps from the last point to 0.
				if (forward && currentPoint+1 < times.size()) currentPoint++; 
				else if(!forward && currentPoint > 0) {
					currentPoint--;
					if (currentPoint == 0) forward = true;
				}
				else if (forward && pingPong){
					currentPoint = times.size() - 2;
					// With two waypoints the way back is one leg that ends at point 0.
					forward = currentPoint == 0;
				}
				else currentPoint = 0;
				tslPoint = 0;
				
				displayTime = times.get(currentPoint);
			}
			tslPoint += tslCall;
			
			// This must mirror the stepping rules above so the leg ends at the waypoint that comes
			// next.
			if (forward && currentPoint+1 < times.size()) next = currentPoint+1; 
			else if(!forward) next = currentPoint - 1;
			else if (forward && pingPong) next = times.size()-2;
			else next = 0;

			// For example, 500 ms into a 2000 ms leg gives 0.25.
			float percent = (float)tslPoint/times.get(currentPoint);
			Vec3d v1 = positions.get(currentPoint);
			Vec3d v2 = positions.get(next);
			
			currentPos.setX(v1.getX() + (v2.getX() - v1.getX()) * percent);
			currentPos.setY(v1.getY() + (v2.getY() - v1.getY()) * percent);
			currentPos.setZ(v1.getZ() + (v2.getZ() - v1.getZ()) * percent);
			
			v1 = rotations.get(currentPoint);
			v2 = rotations.get(next);
	
			// Rotation takes the shorter way round, so 170 to -170 moves +20 rather than -340.
			v2 = getDist(v1, v2);
			currentRot.setX(v1.getX() + (v2.getX()*percent));
			currentRot.setY(v1.getY() + (v2.getY()*percent));
			currentRot.setZ(v1.getZ() + (v2.getZ()*percent));
		}
	}
	
	/**
	 * Get the distance between v1 and v2. This also works on circular paths 
	 * using rotation-values between -180 and +180.
	 * @param v1
	 * @param v2
	 * @return distance between v1 and v2
	 */
	public Vec3d getDist(Vec3d v1, Vec3d v2){
		float xdist = v2.getX()-v1.getX();
		float ydist = v2.getY()-v1.getY();
		float zdist = v2.getZ()-v1.getZ();
		
		if (xdist > 180) xdist -= 360;
		else if (xdist < -180) xdist += 360;
		if (ydist > 180) ydist -= 360;
		else if (ydist < -180) ydist += 360;
		if (zdist > 180) zdist -= 360;
		else if (zdist < -180) zdist += 360;
		return new Vec3d(xdist, ydist, zdist);	
	}

	public void setPingPong(boolean value){
		pingPong=value;
	}
	
	protected void addRotation(Vec3d rot){
		// Java's % keeps the sign, so each value lands in (-360, 360). Its distance from 0 then
		// brings it into -180..180 as getDist requires. For example, 370 becomes 10 and 300
		// becomes -60.
		float x = rot.getX() % 360;
		float y = rot.getY() % 360;
		float z = rot.getZ() % 360;
		
		rotations.add(getDist(new Vec3d(0, 0, 0), new Vec3d(x, y, z)));
	}
	
	/**
	 * Add a point in (3D) space where the object will pass through.
	 * @param pos position to pass
	 * @param time time between last and new position in milliseconds (time to complete)
	 */
	public void addWayPoint(Vec3d pos, Vec3d rot, int time){
		// A non-positive time drops the whole waypoint. This keeps the lists aligned and keeps the
		// leg divisor in getCurrentState above zero.
		if (time > 0){
			positions.add(pos);
			addRotation(rot);
			times.add(time);
		}
	}

}
