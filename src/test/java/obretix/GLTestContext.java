/*
 * Runs test code on the thread that draws a shared GL canvas, while its context is current. The
 * first call to run builds the window once. Each call then queues its code, asks the canvas to
 * repaint and blocks until the display callback has run that code. The canvas's init hands the
 * drawable to GLListener before any queued code can run.
 */
package obretix;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.java.games.jogl.GLCanvas;
import net.java.games.jogl.GLCapabilities;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLDrawableFactory;
import net.java.games.jogl.GLEventListener;

import obretix.runtime.GLListener;

/**
 * Runs test code inside a real GL context: a small window whose canvas initialises GLListener, as
 * the programs do, and runs the queued code on each draw.
 */
public final class GLTestContext {

    /**
     * Run fills this queue on the caller's thread and the drawing thread drains it, so it must be
     * a concurrent queue.
     */
    private static final ConcurrentLinkedQueue<Runnable> TASKS = new ConcurrentLinkedQueue<Runnable>();
    private static GLCanvas canvas;

    private GLTestContext() {
    }

    /**
     * Synchronized so that two callers can't both see a null canvas and build two windows.
     */
    public static synchronized void run(Runnable code) throws Exception {
        if (canvas == null) {
            SwingUtilities.invokeAndWait(() -> {
                canvas = GLDrawableFactory.getFactory().createGLCanvas(new GLCapabilities());
                canvas.addGLEventListener(new GLEventListener() {
                    public void init(GLDrawable drawable) {
                        GLListener.getInstance().init(drawable);
                    }

                    public void display(GLDrawable drawable) {
                        Runnable task;
                        // Drains every queued task in one draw, so tasks added before the repaint
                        // is handled still run in that draw.
                        while ((task = TASKS.poll()) != null) {
                            task.run();
                        }
                    }

                    public void reshape(GLDrawable drawable, int x, int y, int width, int height) {
                    }
                });
                JFrame frame = new JFrame("GL test");
                frame.add(canvas);
                frame.setSize(300, 300);
                frame.setVisible(true);
            });
        }
        // Wrapping the code in a FutureTask makes an exception it throws come back out of get on
        // the caller's thread. Get also throws if no draw runs the task within 20 seconds.
        FutureTask<Void> task = new FutureTask<Void>(code, null);
        TASKS.add(task);
        canvas.repaint();
        task.get(20, TimeUnit.SECONDS);
    }
}
