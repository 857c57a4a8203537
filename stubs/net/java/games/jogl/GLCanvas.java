/*
 * Stand-in for the old JOGL API (net.java.games.jogl), which no registry serves. It hands every
 * call on to JOGL 2 (com.jogamp.opengl). Only the members that obretix calls are here.
 */
package net.java.games.jogl;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import com.jogamp.opengl.GLAutoDrawable;

/**
 * The old canvas: an AWT panel that holds a JOGL 2 GLCanvas and passes listeners, focus and
 * repaints on to it. It is the GLDrawable its GLEventListeners are handed.
 */
public class GLCanvas extends Panel implements GLDrawable {
	private static final long serialVersionUID = 1L;

	final com.jogamp.opengl.awt.GLCanvas canvas;
	private final GL gl;
	private final GLU glu = new GLU();

	GLCanvas(com.jogamp.opengl.GLCapabilities capabilities) {
		super(new BorderLayout());
		canvas = new com.jogamp.opengl.awt.GLCanvas(capabilities);
		gl = new GL(canvas);
		add(canvas, BorderLayout.CENTER);
	}

	public void addGLEventListener(final GLEventListener listener) {
		canvas.addGLEventListener(new com.jogamp.opengl.GLEventListener() {
			public void init(GLAutoDrawable drawable) {
				listener.init(GLCanvas.this);
			}

			public void display(GLAutoDrawable drawable) {
				listener.display(GLCanvas.this);
			}

			public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
				listener.reshape(GLCanvas.this, x, y, width, height);
			}

			public void dispose(GLAutoDrawable drawable) {
			}
		});
	}

	public GL getGL() {
		return gl;
	}

	public GLU getGLU() {
		return glu;
	}

	public void addMouseListener(MouseListener l) {
		canvas.addMouseListener(l);
	}

	public void addMouseMotionListener(MouseMotionListener l) {
		canvas.addMouseMotionListener(l);
	}

	public void addMouseWheelListener(MouseWheelListener l) {
		canvas.addMouseWheelListener(l);
	}

	public void addKeyListener(KeyListener l) {
		canvas.addKeyListener(l);
	}

	public void requestFocus() {
		canvas.requestFocus();
	}

	// Each call draws a frame.
	public void repaint() {
		canvas.repaint();
	}
}
