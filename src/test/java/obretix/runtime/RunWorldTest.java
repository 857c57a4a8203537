/*
 * Opens the demo's RunWorld window once for all tests, finds its GLCanvas and checks the running
 * world. The tests confirm that frames are counted and that world views switch by index and by
 * number keys. They also check that movement and light keys change GLListener and World state, and
 * that each view leaves its own projection matrix and polygon mode in the GL context. All tests
 * share one window and one World, so each test switches back to the free view at its end.
 */
package obretix.runtime;

import static obretix.TestUtil.find;
import static obretix.TestUtil.frame;
import static obretix.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import com.jogamp.opengl.GL2;

import org.junit.BeforeClass;
import org.junit.Test;

import obretix.base.CameraInterface;
import obretix.base.World;
import obretix.movement.WaypointCameraMovement;

/**
 * The demo: RunWorld opens the demo world, draws it every frame and takes its keys.
 */
public class RunWorldTest {

    /**
     * Shared by all tests; set once in open and used as the source and target of every key event.
     */
    private static Component canvas;

    @BeforeClass
    public static void open() throws Exception {
        // RunWorld is built on the event dispatch thread; its window appears later, so the next
        // line polls for it by title.
        SwingUtilities.invokeAndWait(RunWorld::new);
        assertTrue(waitFor(() -> frame("obretix Runtime Window") != null));
        canvas = find(frame("obretix Runtime Window"), com.jogamp.opengl.awt.GLCanvas.class);
        assertNotNull(canvas);
    }

    private static void key(int id, int code, int modifiers) throws Exception {
        // invokeAndWait returns only after the key has been dispatched, so the listener's changes
        // are visible to the assertions that follow.
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(
                new KeyEvent(canvas, id, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void demoWorldIsDrawnEveryFrame() throws Exception {
        // GLListener counts the frames of the last second
        assertTrue(waitFor(() -> GLListener.getInstance().currentfps > 1));
        World world = World.getInstance();
        assertNotNull(world.getObjects());
        CameraInterface free = world.getWorldView();
        // Index 1 is the waypoint camera, and index 2 is a further camera distinct from the free
        // one at index 0.
        world.setWorldView(1);
        assertTrue(world.getWorldView() instanceof WaypointCameraMovement);
        world.setWorldView(2);
        CameraInterface top = world.getWorldView();
        assertNotSame(free, top);
        // there is no fourth world view: the texture camera is not one of them
        world.setWorldView(3);
        assertSame(top, world.getWorldView());
        world.setWorldView(0);
        assertSame(free, world.getWorldView());
    }

    @Test
    public void keysMoveTheCameraChangeTheLightAndSwitchViews() throws Exception {
        // Pressing W gives a move of −1 along z, and Shift held with D gives 3 along x. A release
        // clears the axis whatever modifiers it carries.
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_W, 0);
        assertEquals(-1, GLListener.getInstance().moveZ);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_W, 0);
        assertEquals(0, GLListener.getInstance().moveZ);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_D, InputEvent.SHIFT_MASK);
        assertEquals(3, GLListener.getInstance().moveX);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_D, 0);
        assertEquals(0, GLListener.getInstance().moveX);

        float light = World.getInstance().getLightColor()[0];
        // A plus press raises the red light component by 0.05 and a minus press takes the same
        // off, so the pair ends where it began.
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_PLUS, 0);
        assertEquals(light + 0.05f, World.getInstance().getLightColor()[0], 1e-5f);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_MINUS, 0);
        assertEquals(light, World.getInstance().getLightColor()[0], 1e-5f);

        CameraInterface free = World.getInstance().getWorldView();
        // Number keys are one above the view index: 2 selects view 1, the waypoint camera, and 1
        // selects view 0.
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_2, 0);
        assertTrue(World.getInstance().getWorldView() instanceof WaypointCameraMovement);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_1, 0);
        assertSame(free, World.getInstance().getWorldView());
    }

    /** The projection matrix and the front polygon mode that the last frame left, in one array. */
    private static float[] projectionAndMode() {
        // Sixteen floats hold the projection matrix in OpenGL's column-major order, and one more
        // slot holds the polygon mode.
        float[] result = new float[17];
        ((com.jogamp.opengl.awt.GLCanvas) canvas).invoke(true, drawable -> {
            GL2 gl = drawable.getGL().getGL2();
            gl.glGetFloatv(GL2.GL_PROJECTION_MATRIX, result, 0);
            int[] mode = new int[2];
            // GL_POLYGON_MODE yields two values, front then back; only the front one is kept.
            gl.glGetIntegerv(GL2.GL_POLYGON_MODE, mode, 0);
            result[16] = mode[0];
            return true;
        });
        return result;
    }

    @Test
    public void topViewIsOrthographicWireframeAndTheWaypointViewIsNot() throws Exception {
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_3, 0);
        // An orthographic matrix has 1 in element 15, while a perspective one has 0 there and −1
        // in element 11. Polling waits for a frame drawn in the new view.
        assertTrue(waitFor(() -> projectionAndMode()[15] == 1));
        assertEquals(GL2.GL_LINE, (int) projectionAndMode()[16]);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_2, 0);
        assertTrue(waitFor(() -> projectionAndMode()[11] == -1));
        // Element 5 of a perspective matrix is 1 / tan(fovy / 2); 40 degrees gives 1 / tan(20°),
        // about 2.747.
        float[] perspective = projectionAndMode();
        // the 40 degree view that the window's reshape sets up
        assertEquals(1 / Math.tan(Math.toRadians(20)), perspective[5], 1e-4);
        assertEquals(GL2.GL_FILL, (int) perspective[16]);
        // Back to the free view for the tests that share the window.
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_1, 0);
    }
}
