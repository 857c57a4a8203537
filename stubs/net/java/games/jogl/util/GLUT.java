/*
 * Stand-in for the old JOGL API (net.java.games.jogl), which no registry serves. It hands every
 * call on to JOGL 2 (com.jogamp.opengl). Only the members that obretix calls are here.
 */
package net.java.games.jogl.util;

import net.java.games.jogl.GL;

/**
 * The old GLUT: bitmap text drawn with JOGL 2's GLUT in the current GL context.
 */
public class GLUT {
	public static final int BITMAP_HELVETICA_18 = com.jogamp.opengl.util.gl2.GLUT.BITMAP_HELVETICA_18;

	private final com.jogamp.opengl.util.gl2.GLUT glut = new com.jogamp.opengl.util.gl2.GLUT();

	public void glutBitmapString(GL gl, int font, String text) {
		glut.glutBitmapString(font, text);
	}
}
