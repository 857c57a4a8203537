/*
 * Draws a single textured point sprite at a given position with additive blending. Like the
 * fountain, draw only queues the object with the World singleton, and the World later calls
 * drawTransparent. That method sets up the texture, blend function and point-size parameters, then
 * emits one GL point at pos[0..2]. start and stop toggle whether anything is drawn at all.
 */
package obretix.mesh;

import net.java.games.jogl.GL;

import obretix.base.Drawable;
import obretix.base.Texture;
import obretix.base.TextureManager;
import obretix.base.Transparent;
import obretix.base.World;
import obretix.runtime.GLListener;

public class Sprite implements Drawable, Transparent {

	private boolean isActive = true;
	private int texID;
	private float size;
	private float[] rotation = { 0.0f, 0.0f, 0.0f };

	public Sprite(final String textureFile, final float size) {

		// The returned ID is an index for TextureManager and is turned into a GL texture name at
		// draw time.
		this.texID = TextureManager.getInstance().addTexture(new Texture(textureFile), false);
		this.size = size;

	}

	/**
	 * inserts this object into the renderque of the world
	 * 
	 */
	public void draw(final long time, float... pos) {
		// With fewer than three coordinates the sprite is queued at the origin.
		if (pos.length < 3) {
			pos = new float[] { 0.0f, 0.0f, 0.0f };
		}
		World.getInstance().addTransparentObject(this, pos, this.rotation);

	}

	/**
	 * draws this object
	 */
	public void drawTransparent(final long time, final Float[] pos, final Float[] rot) {

		// Unlike the fountain, a stopped sprite draws nothing.
		if (isActive) {

			final GL gl = GLListener.getInstance().getGL();

			gl.glEnable(GL.GL_TEXTURE_2D);
			gl.glBindTexture(GL.GL_TEXTURE_2D, TextureManager.getInstance().getGLID(this.texID));

			// GL_ONE as the destination factor adds the sprite's colour onto what is already
			// drawn.
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);

			// define size and appearance of points
			final float[] quadratic = { 0.0f, 0.01f, 0.001f };
			// Coefficients 0, 0.01 and 0.001 shrink the point with eye distance, clamped below to
			// between 0 and size pixels.
			gl.glPointParameterfvARB(GL.GL_DISTANCE_ATTENUATION_EXT, quadratic);
			gl.glPointSize(this.size);

			gl.glPointParameterfARB(GL.GL_POINT_SIZE_MIN_ARB, 0.0f);
			gl.glPointParameterfARB(GL.GL_POINT_SIZE_MAX_ARB, this.size);
			// Makes the texture cover the whole point square.
			gl.glTexEnvf(GL.GL_POINT_SPRITE_ARB, GL.GL_COORD_REPLACE_ARB, 1.0f);
			gl.glEnable(GL.GL_POINT_SPRITE_ARB);

			// draw the particles as vertexes
			gl.glBegin(GL.GL_POINTS);

			gl.glVertex3f(pos[0], pos[1], pos[2]);

			gl.glEnd();

			gl.glDisable(GL.GL_POINT_SPRITE_ARB);
			gl.glDisable(GL.GL_TEXTURE_2D);

		}

	}

	public boolean getActive() {
		return this.isActive;
	}

	public void setRotation(final float x, final float y, final float z) {
		/* DUMMY */
	}

	public void setRotation3v(final float[] rotation) {
		/* DUMMY */
	}

	/**
	 * The time argument is ignored, since the sprite has no animation to resynchronise.
	 */
	public void start(final long time) {
		this.isActive = true;
	}

	public void stop() {
		this.isActive = false;
	}

}
