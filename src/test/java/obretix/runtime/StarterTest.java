/*
 * Runs Starter's main on the event dispatch thread and clicks its Start Modelviewer button. It
 * then checks that a window titled as the model viewer appears while the chooser frame is no
 * longer visible.
 */
package obretix.runtime;

import static obretix.TestUtil.find;
import static obretix.TestUtil.frame;
import static obretix.TestUtil.onEdt;
import static obretix.TestUtil.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The chooser starts the model viewer (the demo's own test covers RunWorld).
 */
public class StarterTest {

    @Test
    public void startModelviewerHidesTheChooserAndOpensTheViewer() throws Exception {
        SwingUtilities.invokeAndWait(() -> Starter.main(new String[0]));
        assertTrue(onEdt(() -> Starter.frame.isShowing()));
        // Picked by its text among the chooser's buttons.
        JButton start = find(Starter.frame, JButton.class, b -> "Start Modelviewer".equals(b.getText()));
        SwingUtilities.invokeAndWait(start::doClick);
        assertTrue(waitFor(() -> frame("obretix Model Viewer") != null));
        assertFalse(onEdt(() -> Starter.frame.isVisible()));
    }
}
