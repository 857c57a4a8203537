/*
 * Stand-in for the old JOGL API (net.java.games.jogl), which no registry serves. It hands every
 * call on to JOGL 2 (com.jogamp.opengl). Only the members that obretix calls are here.
 */
package net.java.games.jogl;

import java.nio.Buffer;

import com.jogamp.opengl.glu.gl2.GLUgl2;

/**
 * The old GLU, working on the GL context that is current when it is called.
 */
public class GLU {
	private final GLUgl2 glu = new GLUgl2();

	public void gluPerspective(double fovy, double aspect, double zNear, double zFar) {
		glu.gluPerspective(fovy, aspect, zNear, zFar);
	}

	public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, Buffer data) {
		return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, GL.fromStart(data));
	}
}
