/*
 * Repaints a GLCanvas about every 30 ms on its own thread until stopped. start creates a thread
 * only when none is running. stop clears the thread reference, which ends the loop on its next
 * check.
 */
package obretix.modelviewer;

import net.java.games.jogl.GLCanvas;

public class AnimateThread implements Runnable {

    /**
     * Volatile so the running thread sees the reference cleared by stop from another thread.
     */
    private volatile Thread thisThread = null;
    private GLCanvas canvas = null;
   
    public AnimateThread(GLCanvas c) {
        canvas = c;
    }
    
    public void start() {
        if (thisThread == null) {
            thisThread = new Thread(this);
            thisThread.start();
        }
    }
    
    public void run() {
        Thread thread = Thread.currentThread();
        // The loop runs only while this thread is still the current one, so a cleared or replaced
        // reference ends it.
        while(thread == thisThread) {
            canvas.repaint();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
            }
        }
    }
    
    public void stop() {
        thisThread = null;
    }
    
    public boolean isAlive() {
        // Reports whether stop has not been called, not whether the thread is still finishing its
        // last pass.
        if (thisThread != null) {
            return true;
        } else {
            return false;
        }
    }
    
    
}
