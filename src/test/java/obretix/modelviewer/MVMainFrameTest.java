/*
 * Drives one model viewer window, shared by every test, the way a user would: loading files,
 * choosing animations, using the mouse and using the file chooser. It then reads the status label,
 * the info text area, the animation list and the World singleton. Before the window is built, an
 * mviewer.ini file beside MVMainFrame.class names a temporary folder, and the file chooser must
 * open there. Loads run on the event thread and finish before each check. Because every test
 * shares the window and the world, a test reads the world only after its own load.
 */
package obretix.modelviewer;

import static obretix.TestUtil.find;
import static obretix.TestUtil.onEdt;
import static obretix.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obretix.base.World;
import obretix.data.ResourceLoader;
import obretix.mesh.KeyframeAnimatedVAMesh;
import obretix.mesh.Mesh;
import obretix.runtime.GLListener;

/**
 * The model viewer's jobs, driven through its window as a user drives it.
 */
public class MVMainFrameTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File ini;
    private static MVMainFrame frame;

    @BeforeClass
    public static void open() throws Exception {
        // The ini file goes in the folder that holds MVMainFrame.class. Its only content is the
        // temporary folder's path.
        ini = new File(new File(MVMainFrame.class.getResource("MVMainFrame.class").toURI()).getParentFile(),
                "mviewer.ini");
        try (FileWriter w = new FileWriter(ini)) {
            w.write(tmp.getRoot().getPath());
        }
        // The frame is built on the event thread, as Swing components should be.
        frame = onEdt(MVMainFrame::new);
    }

    @AfterClass
    public static void close() throws Exception {
        // The ini file is removed so that a later run doesn't start in a temporary folder that is
        // gone.
        ini.delete();
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static File model(String name) throws Exception {
        // Model files are found as class-path resources beside ResourceLoader.
        return new File(ResourceLoader.class.getResource(name).toURI());
    }

    private static void load(File f) throws Exception {
        // invokeAndWait returns only after loadModel has finished, so the checks see its result.
        SwingUtilities.invokeAndWait(() -> frame.loadModel(f));
    }

    private static String status() throws Exception {
        // Both the lookup and getText run on the event thread.
        return onEdt(() -> find(frame, JLabel.class, l -> l.getText().startsWith("Status: ")).getText());
    }

    private static void assertLogged(String... lines) throws Exception {
        String log = onEdt(() -> find(frame, JTextArea.class).getText());
        for (String line : lines) {
            // Each info line is expected to be indented by two spaces and end with a newline. The
            // whole log is the failure message, so a miss shows what was logged.
            assertTrue(log, log.contains("  " + line + "\n"));
        }
    }

    private static String[] animations() throws Exception {
        return onEdt(() -> {
            // The first combo box in the window is the animation list.
            JComboBox<?> box = find(frame, JComboBox.class);
            String[] items = new String[box.getItemCount()];
            for (int i = 0; i < items.length; i++) {
                items[i] = box.getItemAt(i).toString();
            }
            return items;
        });
    }

    @Test
    public void animatedMd2IsShownWithItsAnimations() throws Exception {
        load(model("MD2/marvin.md2"));
        assertEquals("Status: successfully loaded marvin.md2", status());
        assertLogged("File name: marvin.md2", "Faces: 6", "Vertices: 5", "Keyframes: 6");
        assertArrayEquals(new String[] {"run", "stand4", "jump"}, animations());

        // getObjects returns the loaded mesh itself, and an animated MD2 comes back as a
        // KeyframeAnimatedVAMesh.
        KeyframeAnimatedVAMesh mesh = (KeyframeAnimatedVAMesh) World.getInstance().getObjects();
        // Only the selection is made here. The name check below polls for up to ten seconds.
        SwingUtilities.invokeAndWait(() -> find(frame, JComboBox.class).setSelectedItem("jump"));
        // the switch happens while the repainted canvas animates the mesh
        assertTrue(waitFor(() -> "jump".equals(mesh.getCurrentAnimationName())));
    }

    @Test
    public void oneFrameMd2IsShownStill() throws Exception {
        load(model("MD2/ddhq/PillarBig.md2"));
        assertEquals("Status: successfully loaded PillarBig.md2", status());
        // A one-frame MD2 comes back as a plain Mesh, and the list shows a single placeholder
        // entry.
        assertTrue(World.getInstance().getObjects() instanceof Mesh);
        assertArrayEquals(new String[] {"no Animations available"}, animations());
    }

    @Test
    public void ms3dIsShownWithItsCounts() throws Exception {
        load(model("MS3D/dwarf1.ms3d"));
        assertEquals("Status: successfully loaded dwarf1.ms3d", status());
        assertLogged("File name: dwarf1.ms3d", "Faces: 8", "Vertices: 6", "Groups: 1", "Materials: 1");
        assertTrue(World.getInstance().getObjects() instanceof Mesh);
    }

    @Test
    public void mistakesAreToldInTheStatusBar() throws Exception {
        Object shown = World.getInstance().getObjects();
        // A .txt name gets the message asking for a model file.
        load(tmp.newFile("notes.txt"));
        assertEquals("Status: loading failed - please select a model File", status());
        File broken = tmp.newFile("broken.md2");
        // An .md2 name whose eight bytes of content the loader can't use gives the error message
        // with that file name.
        Files.write(broken.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        load(broken);
        assertEquals("Status: error while loading broken.md2", status());
        File brokenMs3d = tmp.newFile("broken.ms3d");
        // An .ms3d file holding ten bytes of text must end the same way.
        Files.write(brokenMs3d.toPath(), "MS3D000000".getBytes());
        load(brokenMs3d);
        assertEquals("Status: error while loading broken.ms3d", status());
        // the world keeps what it showed
        assertSame(shown, World.getInstance().getObjects());
    }

    @Test
    public void mouseTurnsTheModelAndMovesTheCamera() throws Exception {
        load(model("MD2/ddhq/PillarBig.md2"));
        // The pillar loads as a plain Mesh, whose rotation the drag changes.
        Mesh mesh = (Mesh) World.getInstance().getObjects();
        Component canvas = find(frame, com.jogamp.opengl.awt.GLCanvas.class);
        assertNotNull(canvas);
        SwingUtilities.invokeAndWait(() -> {
            // Left press at (100, 100) and drag to (150, 75). dx = 50 turns the model by 10 about
            // y and dy = -25 turns it by -5 about x, one unit per 5 pixels.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                    100, 100, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                    150, 75, 0, false));
            // One wheel notch with a unit scroll of 3 leaves the camera at z = 53.
            canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 3));
        });
        assertEquals(10f, mesh.getRotation(1), 1e-4f);
        assertEquals(-5f, mesh.getRotation(0), 1e-4f);
        assertEquals(53f, World.getInstance().getWorldView().getCamera().getPosition()[2], 1e-4f);

        // Holding the right button sets moveY to 1 and holding the middle button sets it to -1.
        // Releasing either sets it back to 0.
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0,
                MouseEvent.BUTTON3_DOWN_MASK, 100, 100, 1, false, MouseEvent.BUTTON3)));
        assertEquals(1, GLListener.getInstance().moveY);
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0,
                0, 100, 100, 1, false, MouseEvent.BUTTON3)));
        assertEquals(0, GLListener.getInstance().moveY);
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0,
                MouseEvent.BUTTON2_DOWN_MASK, 100, 100, 1, false, MouseEvent.BUTTON2)));
        assertEquals(-1, GLListener.getInstance().moveY);
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0,
                0, 100, 100, 1, false, MouseEvent.BUTTON2)));
        assertEquals(0, GLListener.getInstance().moveY);
    }

    /**
     * invokeLater lets this thread go on to look for the chooser while the click that opens it
     * runs on the event thread.
     */
    private static JFileChooser openChooser() throws Exception {
        MVMenuBar bar = (MVMenuBar) frame.getJMenuBar();
        SwingUtilities.invokeLater(() -> bar.fileopen.doClick());
        JFileChooser[] chooser = new JFileChooser[1];
        // Polls every showing window for a JFileChooser and keeps the one found in the array,
        // which the lambda can write.
        assertTrue(waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && (chooser[0] = find(w, JFileChooser.class)) != null) {
                    return true;
                }
            }
            return false;
        }));
        return chooser[0];
    }

    @Test
    public void fileChooserLoadsAndRemembersTheFolder() throws Exception {
        // the folder read from mviewer.ini at start
        JFileChooser chooser = openChooser();
        // Compares canonical files, so the same folder written two different ways still compares
        // equal.
        assertEquals(tmp.getRoot().getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
        assertTrue(chooser.getFileFilter() instanceof ModelFileFilter);
        assertTrue(chooser.getFileFilter().accept(tmp.getRoot()));
        // The filter accepts folders and upper-case extensions, but not a name that only contains
        // .md2.
        assertTrue(chooser.getFileFilter().accept(new File("Model.MD2")));
        assertTrue(chooser.getFileFilter().accept(new File("model.ms3d")));
        assertFalse(chooser.getFileFilter().accept(tmp.newFile("notes.md2.txt")));
        SwingUtilities.invokeAndWait(chooser::cancelSelection);
        // waitFor polls the status label for up to ten seconds until the cancel message shows.
        assertTrue(waitFor(() -> "Status: loading cancelled".equals(onEdtQuiet())));

        File marvin = model("MD2/marvin.md2");
        JFileChooser second = openChooser();
        SwingUtilities.invokeAndWait(() -> {
            second.setSelectedFile(marvin);
            second.approveSelection();
        });
        assertTrue(waitFor(() -> "Status: successfully loaded marvin.md2".equals(onEdtQuiet())));
        // getLastDirectory holds the chosen file's full path, not only its folder.
        assertEquals(marvin.getAbsolutePath(), frame.getLastDirectory());

        JFileChooser third = openChooser();
        // The next chooser opens in that file's folder.
        assertEquals(marvin.getParentFile().getCanonicalFile(), third.getCurrentDirectory().getCanonicalFile());
        SwingUtilities.invokeAndWait(third::cancelSelection);
    }

    /**
     * Turns a failure into null, because a BooleanSupplier can't throw the checked exceptions
     * status declares. waitFor then simply polls again.
     */
    private static String onEdtQuiet() {
        try {
            return status();
        } catch (Exception e) {
            return null;
        }
    }
}
