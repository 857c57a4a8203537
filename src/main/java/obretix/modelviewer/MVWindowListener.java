/*
 * Sends window-close requests to the main frame's saveIniAndClose, so the ini file is written
 * before the program exits. Window state changes are received but ignored.
 */
package obretix.modelviewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

public class MVWindowListener extends WindowAdapter implements WindowStateListener {

	MVMainFrame frame;
	
	public MVWindowListener(MVMainFrame frame) {
		this.frame = frame;
	}
	
	public void windowClosing(WindowEvent e) {
        // Since the frame does nothing on close by default, this is what ends the program from the
        // title bar.
        frame.saveIniAndClose();
    }
	
    public void windowStateChanged(WindowEvent e) {
    }
    
}
