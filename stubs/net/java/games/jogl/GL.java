/*
 * Stand-in for the old JOGL API (net.java.games.jogl), which no registry serves. It hands every
 * call on to JOGL 2 (com.jogamp.opengl). Only the members that obretix calls are here.
 */
package net.java.games.jogl;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;

/**
 * The old GL object. It asks the JOGL 2 drawable for its current GL on every call, so a GL taken
 * before the canvas is shown works once it draws. Constants take JOGL 2's values.
 */
public class GL {
	public static final int GL_AMBIENT = GL2.GL_AMBIENT;
	public static final int GL_ARRAY_BUFFER_ARB = GL2.GL_ARRAY_BUFFER;
	public static final int GL_BACK = GL2.GL_BACK;
	public static final int GL_BGR = GL2.GL_BGR;
	public static final int GL_BGRA = GL2.GL_BGRA;
	public static final int GL_BLEND = GL2.GL_BLEND;
	public static final int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
	public static final int GL_COMBINE = GL2.GL_COMBINE;
	public static final int GL_COMPILE = GL2.GL_COMPILE;
	public static final int GL_CONSTANT_ATTENUATION = GL2.GL_CONSTANT_ATTENUATION;
	public static final int GL_COORD_REPLACE_ARB = GL2.GL_COORD_REPLACE;
	public static final int GL_CULL_FACE = GL2.GL_CULL_FACE;
	public static final int GL_DEPTH_BUFFER_BIT = GL2.GL_DEPTH_BUFFER_BIT;
	public static final int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
	public static final int GL_DIFFUSE = GL2.GL_DIFFUSE;
	public static final int GL_DISTANCE_ATTENUATION_EXT = GL2.GL_POINT_DISTANCE_ATTENUATION;
	public static final int GL_DYNAMIC_DRAW_ARB = GL2.GL_DYNAMIC_DRAW;
	public static final int GL_EMISSION = GL2.GL_EMISSION;
	public static final int GL_FILL = GL2.GL_FILL;
	public static final int GL_FLOAT = GL2.GL_FLOAT;
	public static final int GL_FOG = GL2.GL_FOG;
	public static final int GL_FOG_COLOR = GL2.GL_FOG_COLOR;
	public static final int GL_FOG_DENSITY = GL2.GL_FOG_DENSITY;
	public static final int GL_FOG_END = GL2.GL_FOG_END;
	public static final int GL_FOG_HINT = GL2.GL_FOG_HINT;
	public static final int GL_FOG_MODE = GL2.GL_FOG_MODE;
	public static final int GL_FOG_START = GL2.GL_FOG_START;
	public static final int GL_FRONT = GL2.GL_FRONT;
	public static final int GL_FRONT_AND_BACK = GL2.GL_FRONT_AND_BACK;
	public static final int GL_LIGHT0 = GL2.GL_LIGHT0;
	public static final int GL_LIGHTING = GL2.GL_LIGHTING;
	public static final int GL_LINE = GL2.GL_LINE;
	public static final int GL_LINEAR = GL2.GL_LINEAR;
	public static final int GL_LINEAR_ATTENUATION = GL2.GL_LINEAR_ATTENUATION;
	public static final int GL_MODELVIEW = GL2.GL_MODELVIEW;
	public static final int GL_MODULATE = GL2.GL_MODULATE;
	public static final int GL_NICEST = GL2.GL_NICEST;
	public static final int GL_NORMAL_ARRAY = GL2.GL_NORMAL_ARRAY;
	public static final int GL_ONE = GL2.GL_ONE;
	public static final int GL_ONE_MINUS_SRC_ALPHA = GL2.GL_ONE_MINUS_SRC_ALPHA;
	public static final int GL_POINTS = GL2.GL_POINTS;
	public static final int GL_POINT_SIZE_MAX_ARB = GL2.GL_POINT_SIZE_MAX;
	public static final int GL_POINT_SIZE_MIN_ARB = GL2.GL_POINT_SIZE_MIN;
	public static final int GL_POINT_SPRITE_ARB = GL2.GL_POINT_SPRITE;
	public static final int GL_POSITION = GL2.GL_POSITION;
	public static final int GL_PROJECTION = GL2.GL_PROJECTION;
	public static final int GL_QUADRATIC_ATTENUATION = GL2.GL_QUADRATIC_ATTENUATION;
	public static final int GL_REPEAT = GL2.GL_REPEAT;
	public static final int GL_RGB = GL2.GL_RGB;
	public static final int GL_RGBA = GL2.GL_RGBA;
	public static final int GL_RGB_SCALE = GL2.GL_RGB_SCALE;
	public static final int GL_SHININESS = GL2.GL_SHININESS;
	public static final int GL_SMOOTH = GL2.GL_SMOOTH;
	public static final int GL_SPECULAR = GL2.GL_SPECULAR;
	public static final int GL_SPOT_CUTOFF = GL2.GL_SPOT_CUTOFF;
	public static final int GL_SPOT_DIRECTION = GL2.GL_SPOT_DIRECTION;
	public static final int GL_SPOT_EXPONENT = GL2.GL_SPOT_EXPONENT;
	public static final int GL_SRC_ALPHA = GL2.GL_SRC_ALPHA;
	public static final int GL_STATIC_DRAW_ARB = GL2.GL_STATIC_DRAW;
	public static final int GL_TEXTURE0 = GL2.GL_TEXTURE0;
	public static final int GL_TEXTURE1 = GL2.GL_TEXTURE1;
	public static final int GL_TEXTURE_2D = GL2.GL_TEXTURE_2D;
	public static final int GL_TEXTURE_COORD_ARRAY = GL2.GL_TEXTURE_COORD_ARRAY;
	public static final int GL_TEXTURE_ENV = GL2.GL_TEXTURE_ENV;
	public static final int GL_TEXTURE_ENV_MODE = GL2.GL_TEXTURE_ENV_MODE;
	public static final int GL_TEXTURE_MAG_FILTER = GL2.GL_TEXTURE_MAG_FILTER;
	public static final int GL_TEXTURE_MIN_FILTER = GL2.GL_TEXTURE_MIN_FILTER;
	public static final int GL_TEXTURE_WRAP_S = GL2.GL_TEXTURE_WRAP_S;
	public static final int GL_TEXTURE_WRAP_T = GL2.GL_TEXTURE_WRAP_T;
	public static final int GL_TRIANGLES = GL2.GL_TRIANGLES;
	public static final int GL_UNSIGNED_BYTE = GL2.GL_UNSIGNED_BYTE;
	public static final int GL_VERTEX_ARRAY = GL2.GL_VERTEX_ARRAY;
	public static final int GL_WRITE_ONLY_ARB = GL2.GL_WRITE_ONLY;

	private final GLAutoDrawable drawable;

	GL(GLAutoDrawable drawable) {
		this.drawable = drawable;
	}

	private GL2 gl() {
		return drawable.getGL().getGL2();
	}

	/**
	 * The old binding read a buffer from its start, whatever its position.
	 */
	static Buffer fromStart(Buffer b) {
		// Rewinding a duplicate, not the buffer itself, leaves the caller's position as it was:
		// JOGL 2 would start reading at that position, while here GL is handed a view whose
		// position is 0 and whose limit matches the caller's; a null buffer stays null.
		return b == null ? null : b.duplicate().rewind();
	}

	public void glActiveTexture(int texture) { gl().glActiveTexture(texture); }
	public void glBegin(int mode) { gl().glBegin(mode); }
	public void glBindBufferARB(int target, int buffer) { gl().glBindBuffer(target, buffer); }
	public void glBindTexture(int target, int texture) { gl().glBindTexture(target, texture); }
	public void glBlendFunc(int sfactor, int dfactor) { gl().glBlendFunc(sfactor, dfactor); }
	public void glBufferDataARB(int target, int size, Buffer data, int usage) { gl().glBufferData(target, size, fromStart(data), usage); }
	public void glCallList(int list) { gl().glCallList(list); }
	public void glClear(int mask) { gl().glClear(mask); }
	public void glColor3f(float r, float g, float b) { gl().glColor3f(r, g, b); }
	public void glCopyTexImage2D(int target, int level, int internalFormat, int x, int y, int width, int height, int border) { gl().glCopyTexImage2D(target, level, internalFormat, x, y, width, height, border); }
	public void glCullFace(int mode) { gl().glCullFace(mode); }
	public void glDepthMask(boolean flag) { gl().glDepthMask(flag); }
	public void glDisable(int cap) { gl().glDisable(cap); }
	public void glDisableClientState(int array) { gl().glDisableClientState(array); }
	public void glDrawArrays(int mode, int first, int count) { gl().glDrawArrays(mode, first, count); }
	public void glEnable(int cap) { gl().glEnable(cap); }
	public void glEnableClientState(int array) { gl().glEnableClientState(array); }
	public void glEnd() { gl().glEnd(); }
	public void glEndList() { gl().glEndList(); }
	public void glFogf(int pname, float param) { gl().glFogf(pname, param); }
	public void glFogfv(int pname, float[] params) { gl().glFogfv(pname, params, 0); }
	public void glFogi(int pname, int param) { gl().glFogi(pname, param); }
	public void glGenBuffersARB(int n, int[] buffers) { gl().glGenBuffers(n, buffers, 0); }
	public int glGenLists(int range) { return gl().glGenLists(range); }
	public void glGenTextures(int n, int[] textures) { gl().glGenTextures(n, textures, 0); }
	public int glGetError() { return gl().glGetError(); }
	public void glHint(int target, int mode) { gl().glHint(target, mode); }
	public void glLightf(int light, int pname, float param) { gl().glLightf(light, pname, param); }
	public void glLightfv(int light, int pname, float[] params) { gl().glLightfv(light, pname, params, 0); }
	public void glLoadIdentity() { gl().glLoadIdentity(); }
	public ByteBuffer glMapBufferARB(int target, int access) { return gl().glMapBuffer(target, access); }
	public void glMaterialf(int face, int pname, float param) { gl().glMaterialf(face, pname, param); }
	public void glMaterialfv(int face, int pname, float[] params) { gl().glMaterialfv(face, pname, params, 0); }
	public void glMatrixMode(int mode) { gl().glMatrixMode(mode); }
	public void glMultiTexCoord2fv(int target, float[] v) { gl().glMultiTexCoord2fv(target, v, 0); }
	public void glNewList(int list, int mode) { gl().glNewList(list, mode); }
	public void glNormal3fv(float[] v) { gl().glNormal3fv(v, 0); }
	public void glOrtho(double left, double right, double bottom, double top, double zNear, double zFar) { gl().glOrtho(left, right, bottom, top, zNear, zFar); }
	public void glPointParameterfARB(int pname, float param) { gl().glPointParameterf(pname, param); }
	public void glPointParameterfvARB(int pname, float[] params) { gl().glPointParameterfv(pname, params, 0); }
	public void glPointSize(float size) { gl().glPointSize(size); }
	public void glPolygonMode(int face, int mode) { gl().glPolygonMode(face, mode); }
	public void glPopMatrix() { gl().glPopMatrix(); }
	public void glPushMatrix() { gl().glPushMatrix(); }
	public void glRasterPos3f(float x, float y, float z) { gl().glRasterPos3f(x, y, z); }
	public void glRotatef(float angle, float x, float y, float z) { gl().glRotatef(angle, x, y, z); }
	public void glShadeModel(int mode) { gl().glShadeModel(mode); }
	public void glTexEnvf(int target, int pname, float param) { gl().glTexEnvf(target, pname, param); }
	public void glTexEnvi(int target, int pname, int param) { gl().glTexEnvi(target, pname, param); }
	public void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) { gl().glTexImage2D(target, level, internalFormat, width, height, border, format, type, fromStart(pixels)); }
	public void glTexParameterf(int target, int pname, float param) { gl().glTexParameterf(target, pname, param); }
	public void glTranslatef(float x, float y, float z) { gl().glTranslatef(x, y, z); }
	public boolean glUnmapBufferARB(int target) { return gl().glUnmapBuffer(target); }
	public void glVertex3f(float x, float y, float z) { gl().glVertex3f(x, y, z); }
	public void glVertex3fv(float[] v) { gl().glVertex3fv(v, 0); }
	public void glViewport(int x, int y, int width, int height) { gl().glViewport(x, y, width, height); }

	// With a buffer object bound, a null pointer means offset 0 into it.
	public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
		if (pointer == null) gl().glVertexPointer(size, type, stride, 0L);
		else gl().glVertexPointer(size, type, stride, pointer);
	}

	public void glNormalPointer(int type, int stride, Buffer pointer) {
		if (pointer == null) gl().glNormalPointer(type, stride, 0L);
		else gl().glNormalPointer(type, stride, pointer);
	}

	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
		if (pointer == null) gl().glTexCoordPointer(size, type, stride, 0L);
		else gl().glTexCoordPointer(size, type, stride, pointer);
	}
}
