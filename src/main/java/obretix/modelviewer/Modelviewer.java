package obretix.modelviewer;

/**
 * program start (main) class<br>
 * starts the Modelviewer GUI
 * 
 */
public class Modelviewer {

	public static void main(final String[] args) {

		// The constructor builds and shows the window and starts the repaint thread, so no
		// reference is kept.
		new MVMainFrame();

	}
}
