/*
 * Turns the camera while the mouse is dragged and moves it upward while the right button is held.
 */
package obretix.runtime;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class RuntimeMouseListener implements MouseListener, MouseMotionListener{
	RunWorld runtime;
	/**
	 * Last pointer position, reset on each press so a drag starts from where the button went down.
	 */
	int x, y;

	public RuntimeMouseListener(RunWorld run){
		super();
		runtime = run;
		x=0; y=0;
	}
	
	public void mouseClicked(MouseEvent e) {
		// Keine Aktion
		
	}

	public void mousePressed(MouseEvent e) {
		x = e.getX();
		y = e.getY();
		if (e.getButton() == MouseEvent.BUTTON3){
			runtime.moveY(1);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3){
			runtime.moveY(0);
		}
	}

	public void mouseEntered(MouseEvent e) {
		// Keine Aktion
		
	}

	public void mouseExited(MouseEvent e) {
		// Keine Aktion
		
	}

	public void mouseDragged(MouseEvent e) {
		// Each pixel turns 0.1: horizontal motion turns around Y and vertical around X, e.g. 20
		// pixels right gives turnY(2).
		runtime.turnY((e.getX()-x)/10f);
		runtime.turnX((e.getY()-y)/10f);

		x = e.getX();
		y = e.getY();
	}

	public void mouseMoved(MouseEvent e) {
		// keine Aktion
		
	}
	
}
