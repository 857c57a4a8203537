/*
 * Checks WaypointMovement and WaypointMovementKF by giving them a Recorder as the Drawable and
 * reading back the position and rotation of its last draw. Each test adds waypoints, calls start
 * with a base time and then draw with later times. The expected values follow from how far those
 * times reach into the legs between waypoints.
 */
package obretix.movement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import obretix.base.Drawable;
import obretix.base.Vec3d;
import obretix.mesh.Animation;
import obretix.mesh.KeyframeAnimatedVAMesh;

public class WaypointMovementTest {

    /** Remembers where and how it was last drawn. */
    static class Recorder implements Drawable {
        float[] pos;
        float[] rotation = new float[3];

        public void draw(long time, float... pos) {
            // Keeps a copy, so later changes to the passed array do not alter what the test reads.
            this.pos = pos.clone();
        }

        public void setRotation(float x, float y, float z) {
        }

        public void setRotation3v(float[] f) {
            // Only this setter records a rotation; the three-float setRotation above ignores its
            // arguments.
            rotation = f.clone();
        }

        public void start(long time) {
        }

        public void stop() {
        }

        public boolean getActive() {
            return false;
        }
    }

    @Test
    public void positionAndRotationAreInterpolated() {
        Recorder r = new Recorder();
        WaypointMovement w = new WaypointMovement(r);
        w.addWayPoint(new Vec3d(0, 0, 0), new Vec3d(0, 170, 0), 1000);
        w.addWayPoint(new Vec3d(10, 20, 0), new Vec3d(0, -170, 0), 1000);
        w.start(5000);
        // 250 ms into the first 1000 ms leg is a quarter of it: (0,0,0) + 0.25 × (10,20,0) =
        // (2.5,5,0), and the 1, 1, 1 passed to draw are added to give (3.5,6,1). The rotation goes
        // 170 + 0.25 × 20 = 175.
        w.draw(5250, 1, 1, 1);
        assertArrayEquals(new float[] {3.5f, 6, 1}, r.pos, 1e-4f);
        // the shorter way round: 170 to -170 turns +20, not -340
        assertEquals(175f, r.rotation[1], 1e-3f);
    }

    @Test
    public void pingPongRunsBackAndForth() {
        Recorder r = new Recorder();
        WaypointMovement w = new WaypointMovement(r);
        for (int i = 0; i < 3; i++) {
            // Three points at x = 0, 1 and 2, each leg 100 ms long, with no rotation.
            w.addWayPoint(new Vec3d(i, 0, 0), new Vec3d(0, 0, 0), 100);
        }
        w.setPingPong(true);
        w.start(0);
        float[] seen = new float[6];
        for (int t = 10; t <= 550; t += 10) {
            w.draw(t);
            // Frames at 50, 150, … 550 fall halfway into the six legs, and t / 100 gives the leg
            // number 0 to 5.
            if (t % 100 == 50) {
                seen[t / 100] = r.pos[0];
            }
        }
        // halfway along each leg: 0-1, 1-2, 2-1, 1-0, 0-1, 1-2
        assertArrayEquals(new float[] {0.5f, 1.5f, 1.5f, 0.5f, 0.5f, 1.5f}, seen, 1e-4f);

        WaypointMovement loop = new WaypointMovement(r);
        for (int i = 0; i < 3; i++) {
            loop.addWayPoint(new Vec3d(i, 0, 0), new Vec3d(0, 0, 0), 100);
        }
        loop.start(0);
        // 250 ms is halfway into the third leg, from x = 2 back to x = 0, so x is 1; with
        // ping-pong that leg would run 2 to 1 and give 1.5.
        loop.draw(250);
        // without ping-pong the last leg runs back to the first point
        assertEquals(1f, r.pos[0], 1e-4f);

        WaypointMovement two = new WaypointMovement(r);
        two.addWayPoint(new Vec3d(0, 0, 0), new Vec3d(0, 0, 0), 100);
        two.addWayPoint(new Vec3d(1, 0, 0), new Vec3d(0, 0, 0), 100);
        two.setPingPong(true);
        two.start(0);
        float[] quarters = new float[4];
        for (int t = 25; t <= 325; t += 25) {
            two.draw(t);
            // Frames at 25, 125, 225 and 325 are a quarter of the way into each leg; the second
            // and fourth legs run from 1 back to 0, so they read 0.75.
            if (t % 100 == 25) {
                quarters[t / 100] = r.pos[0];
            }
        }
        // with two points ping-pong runs 0-1, 1-0, 0-1, 1-0
        assertArrayEquals(new float[] {0.25f, 0.75f, 0.25f, 0.75f}, quarters, 1e-4f);
    }

    @Test
    public void aLongFrameCarriesOnlyItsLeftoverTime() {
        Recorder r = new Recorder();
        WaypointMovement w = new WaypointMovement(r);
        w.addWayPoint(new Vec3d(0, 0, 0), new Vec3d(0, 0, 0), 100);
        // The first waypoint's 100 ms is the leg to x = 30, and the second's 300 ms is the leg
        // back to x = 0.
        w.addWayPoint(new Vec3d(30, 0, 0), new Vec3d(0, 0, 0), 300);
        w.start(0);
        // 50 ms into the 300 ms leg back from 30 to 0
        w.draw(150);
        // One draw at 150 passes the whole 100 ms first leg and leaves 50 ms: 30 − 30 × 50 / 300 =
        // 25.
        assertEquals(25f, r.pos[0], 1e-4f);
    }

    @Test
    public void waypointsWithoutTimeOrAnimationAreDropped() {
        WaypointMovement w = new WaypointMovement(new Recorder());
        // A waypoint with time 0 is not stored.
        w.addWayPoint(new Vec3d(0, 0, 0), new Vec3d(0, 0, 0), 0);
        assertEquals(0, w.times.size());

        KeyframeAnimatedVAMesh mesh = new KeyframeAnimatedVAMesh();
        Animation run = new Animation();
        run.setName("run");
        // The mesh knows only the animation named run.
        mesh.addAnimation(run);
        WaypointMovementKF kf = new WaypointMovementKF(mesh);
        kf.addWayPoint(new Vec3d(0, 0, 0), new Vec3d(0, 0, 0), 100, "run");
        // fly names no animation of the mesh, and the call without a name gives none, so of the
        // three waypoints only the first is kept in each list.
        kf.addWayPoint(new Vec3d(0, 0, 0), new Vec3d(0, 0, 0), 100, "fly");
        kf.addWayPoint(new Vec3d(0, 0, 0), new Vec3d(0, 0, 0), 100);
        assertEquals(1, kf.positions.size());
        assertEquals(1, kf.rotations.size());
        assertEquals(1, kf.times.size());
    }
}
