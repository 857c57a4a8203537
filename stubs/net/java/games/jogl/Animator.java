/*
 * Stand-in for the old JOGL API (net.java.games.jogl), which no registry serves. It hands every
 * call on to JOGL 2 (com.jogamp.opengl). Only the members that obretix calls are here.
 */
package net.java.games.jogl;

/**
 * Draws the canvas over and over on a thread of its own.
 */
public class Animator {
	private final com.jogamp.opengl.util.Animator animator;

	public Animator(GLCanvas canvas) {
		animator = new com.jogamp.opengl.util.Animator(canvas.canvas);
	}

	public void start() {
		animator.start();
	}
}
