/*
 * Stand-in for the old JOGL API (net.java.games.jogl), which no registry serves. It hands every
 * call on to JOGL 2 (com.jogamp.opengl). Only the members that obretix calls are here.
 */
package net.java.games.jogl;

import java.awt.Dimension;

/**
 * What a GLEventListener is handed: the canvas, with its GL, GLU and size.
 */
public interface GLDrawable {
	GL getGL();

	GLU getGLU();

	Dimension getSize();
}
