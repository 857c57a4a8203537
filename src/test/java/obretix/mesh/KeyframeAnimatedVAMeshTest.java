/*
 * Drives KeyframeAnimatedVAMesh through timed draw calls inside the shared GL context. It checks
 * which animation and keyframe the mesh shows, how long the current keyframe has run, and the
 * blended vertex it uploads. Each test builds its own mesh, so no mesh state passes from one test
 * to the next.
 */
package obretix.mesh;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.junit.Test;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

import obretix.GLTestContext;
import obretix.base.Face;
import obretix.base.Material;
import obretix.base.MaterialManager;
import obretix.base.Vec3d;

public class KeyframeAnimatedVAMeshTest {

    /**
     * Three one-triangle keyframes, each shifted k units along x, so keyframe k's first vertex has
     * x = k. Idle shows keyframe 0 for 100 ms, and wave shows keyframes 1 and 2 for 100 ms each.
     */
    private static KeyframeAnimatedVAMesh mesh() {
        KeyframeAnimatedVAMesh m = new KeyframeAnimatedVAMesh();
        for (int k = 0; k < 3; k++) {
            Mesh frame = new Mesh();
            frame.addFace(new Face(new Vec3d(k, 0, 0), new Vec3d(k + 1, 0, 0), new Vec3d(k, 1, 0)));
            m.addKeyframe(frame);
        }
        Animation idle = new Animation();
        idle.setName("idle");
        idle.addKeyframe(0, 100);
        m.addAnimation(idle);
        Animation wave = new Animation();
        wave.setName("wave");
        wave.addKeyframe(1, 100);
        wave.addKeyframe(2, 100);
        m.addAnimation(wave);
        m.setMaterialID(MaterialManager.getInstance().addMaterial(new Material()));
        m.setCurrentState(0);
        return m;
    }

    /** Draws every 10 ms up to the given time and lists each animation and keyframe shown. */
    private static String run(KeyframeAnimatedVAMesh m, long from, long to) throws Exception {
        ArrayList<String> seen = new ArrayList<String>();
        GLTestContext.run(() -> {
            // Draws at from, from + 10 and so on up to and including to, all within one GL task.
            for (long t = from; t <= to; t += 10) {
                m.draw(t);
                String state = m.getCurrentAnimationName() + m.lastKeyframe;
                // A state is added only when it differs from the last one, so the result reads as
                // the sequence of changes, for example idle0 wave0 wave1.
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(state)) {
                    seen.add(state);
                }
            }
        });
        return String.join(" ", seen);
    }

    @Test
    public void keyframesStepAndLoopForever() throws Exception {
        KeyframeAnimatedVAMesh m = mesh();
        m.start(0);
        assertEquals("idle0", run(m, 0, 500));
        // unknown animations are ignored
        m.switchAnimation("fly");
        // Only two animations exist, so index 2 is out of range. Like the unknown name, it leaves
        // idle playing.
        m.switchAnimation(2);
        assertEquals("idle0", run(m, 510, 800));
        m.switchAnimation("wave");
        // The first draw after the switch still reports idle0. Wave then alternates its two
        // keyframes until 1300 ms.
        assertEquals("idle0 wave0 wave1 wave0 wave1", run(m, 810, 1300));
        // Wave was the second animation added, hence index 1.
        assertEquals(1, m.getCurrentAnimationIndex());
    }

    @Test
    public void loopCountEndsInTheDefaultAnimation() throws Exception {
        KeyframeAnimatedVAMesh m = mesh();
        ArrayList<Integer> keyframes = new ArrayList<Integer>();
        keyframes.add(1);
        keyframes.add(2);
        ArrayList<Integer> times = new ArrayList<Integer>();
        times.add(100);
        times.add(100);
        // With 1 as the third argument, the animation plays through twice and then the mesh
        // returns to idle, the first animation.
        Animation twice = new Animation(keyframes, times, 1);
        twice.setName("twice");
        m.replaceAnimation(1, twice);
        m.start(0);
        m.switchAnimation("twice");
        assertEquals("idle0 twice0 twice1 twice0 twice1 idle0", run(m, 0, 1000));
    }

    @Test
    public void aLongFrameCarriesOnlyItsLeftoverTime() throws Exception {
        KeyframeAnimatedVAMesh m = mesh();
        Animation slow = new Animation();
        slow.setName("slow");
        slow.addKeyframe(0, 100);
        slow.addKeyframe(1, 300);
        m.replaceAnimation(0, slow);
        m.start(0);
        GLTestContext.run(() -> {
            m.draw(0);
            // 50 ms into the second keyframe
            m.draw(150);
            // Keyframe 1 began at 100 ms and lasts 300 ms. At 380 ms it is still shown, 380 - 100
            // = 280 ms in.
            m.draw(380);
        });
        assertEquals(1, m.lastKeyframe);
        assertEquals(280, m.tslKeyframe);
    }

    /** The x of the first vertex that the last draw put into the vertex buffer. */
    private static float firstX(KeyframeAnimatedVAMesh m) throws Exception {
        // vArrayIndex is private, so reflection reads it. Its value is used as the name of the GL
        // buffer that holds the vertex data.
        Field f = KeyframeAnimatedVAMesh.class.getDeclaredField("vArrayIndex");
        f.setAccessible(true);
        int buffer = f.getInt(m);
        // A direct buffer in native byte order, so the four bytes GL writes back read as one
        // float.
        ByteBuffer b = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        // Reading the buffer needs a current context, so it runs as a GL task.
        GLTestContext.run(() -> {
            GL2 gl = GLContext.getCurrentGL().getGL2();
            gl.glBindBuffer(GL2.GL_ARRAY_BUFFER, buffer);
            gl.glGetBufferSubData(GL2.GL_ARRAY_BUFFER, 0, 4, b);
        });
        return b.getFloat(0);
    }

    @Test
    public void aSwitchBlendsTowardTheNewAnimation() throws Exception {
        KeyframeAnimatedVAMesh m = mesh();
        m.start(0);
        GLTestContext.run(() -> {
            m.draw(0);
            // The switch falls between the draws at 0 ms and 150 ms.
            m.switchAnimation("wave");
            m.draw(150);
            m.draw(250);
        });
        // the first keyframe of wave, halfway toward its second
        assertEquals("wave0", m.getCurrentAnimationName() + m.lastKeyframe);
        // Wave's keyframes 1 and 2 put the first vertex at x = 1 and x = 2, so halfway between
        // them gives 1.5.
        assertEquals(1.5f, firstX(m), 1e-5f);
    }
}
