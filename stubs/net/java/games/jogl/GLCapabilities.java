/*
 * Stand-in for the old JOGL API (net.java.games.jogl), which no registry serves. It hands every
 * call on to JOGL 2 (com.jogamp.opengl). Only the members that obretix calls are here.
 */
package net.java.games.jogl;

/**
 * The old capabilities: the defaults of a GL2 profile.
 */
public class GLCapabilities {
	com.jogamp.opengl.GLCapabilities toJogl2() {
		return new com.jogamp.opengl.GLCapabilities(com.jogamp.opengl.GLProfile.get(com.jogamp.opengl.GLProfile.GL2));
	}
}
