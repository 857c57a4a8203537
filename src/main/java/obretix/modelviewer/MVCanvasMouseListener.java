/*
 * Turns mouse input on the canvas into view changes. Dragging rotates the World's current object,
 * the right and middle buttons set GLListener.moveY while held, and the wheel moves the camera
 * along z. The last mouse coordinates are shared between mousePressed and mouseDragged so each
 * drag event rotates by the distance since the previous one.
 */
package obretix.modelviewer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import obretix.base.Camera;
import obretix.base.World;
import obretix.runtime.GLListener;

public class MVCanvasMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener {
    
    GLListener listener;
    Camera cam;
    World world;
    int x, y;
    /**
     * Accumulated rotation, one shared array handed to the World's object on every drag.
     */
    private float rotation[] = {0.0f, 0.0f, 0.0f};
    
    public MVCanvasMouseListener(GLListener cl, Camera c, World world) {
        listener = cl;
        cam = c;
        this.world = world;
        x = 0; y = 0;
    }

    public void mouseClicked(MouseEvent m) {}
    
    public void mousePressed(MouseEvent m) {
        x = m.getX(); y = m.getY();
        if (m.getButton() == MouseEvent.BUTTON3) {
            // moveY stays 1 (right button) or -1 (middle button) until the same button is
            // released.
            listener.moveY = 1;
        } else if (m.getButton() == MouseEvent.BUTTON2) {
            listener.moveY = -1;
        }
    }
    
    public void mouseReleased(MouseEvent m)  {
        if (m.getButton() == MouseEvent.BUTTON3) {
            listener.moveY = 0;
        } else if (m.getButton() == MouseEvent.BUTTON2) {
            listener.moveY = 0;
        }
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseDragged(MouseEvent m) {
        // Five pixels of drag give one unit of rotation, so a 25-pixel drag to the right adds 5 to
        // the y-axis angle.
        rotation[1] += (m.getX()-x) / 5.0f;
        rotation[0] += (m.getY()-y) / 5.0f;
        world.getObjects().setRotation3v(rotation);
        x = m.getX(); y = m.getY();
    }

    public void mouseMoved(MouseEvent m) {}
    
    public void reset() {
        // The zeroed angles reach the object only on the next drag, which pushes this array again.
        rotation[0] = 0.0f; rotation[1] = 0.0f; rotation[2] = 0.0f;
        cam.setPosition(0.0f, 0.0f, 50.0f);
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        float[] position = cam.getPosition();
        // Each wheel notch moves the camera one unit along z, and the sign follows the wheel
        // direction.
        position[2] += e.getWheelRotation() * 1.0f;
        cam.setPosition(position[0], position[1], position[2]);
    }
    
}
