/*
 * Animates and draws a cloud of textured point sprites that spray out of the local origin, fall
 * back down and respawn. The object does not draw itself from draw: it queues itself with the
 * World singleton, and the World later calls drawTransparent. drawTransparent first advances the
 * simulation through updateParticles while the fountain is active, then draws every particle as
 * one GL point offset by the given position. updateParticles measures elapsed time against
 * lastCallTime, so start must reset that timestamp before motion resumes.
 */
package obretix.mesh;

import net.java.games.jogl.GL;

import obretix.base.Drawable;
import obretix.base.Texture;
import obretix.base.TextureManager;
import obretix.base.Transparent;
import obretix.base.Vec3d;
import obretix.base.World;
import obretix.runtime.GLListener;

/**
 * Positions and speeds are parallel arrays of numParticles entries, and index i of each describes
 * the same particle.
 */
public class ParticleFountain implements Drawable, Transparent {

	private boolean isActive = true;
	private int texID;
	private float size;
	private Vec3d[] positions;
	private Vec3d[] speeds;
	private int numParticles;
	private float maxSpeed;
	/**
	 * Starts at construction time, so the first update steps by the time since the object was
	 * built.
	 */
	private long lastCallTime = System.currentTimeMillis();
	/**
	 * Milliseconds between the last two updateParticles calls, narrowed from long to int.
	 */
	private int tslCall;
	private float bottom;
	private float[] rotation = { 0.0f, 0.0f, 0.0f };

	public ParticleFountain(final String textureFile, final float size, final int numParticles,
			final float bottom, final float maxSpeed) {

		this.texID = TextureManager.getInstance().addTexture(new Texture(textureFile), false);
		this.size = size;
		this.bottom = bottom;
		this.numParticles = numParticles;

		this.positions = new Vec3d[numParticles];
		this.speeds = new Vec3d[numParticles];
		this.maxSpeed = maxSpeed;


		// fill the arrays
		for (int i = 0; i < this.numParticles; i++) {
			this.positions[i] = new Vec3d(0.0f, 0.0f, 0.0f);
			// Each spawn speed has x and z uniform in [-maxSpeed/2, maxSpeed/2) and y uniform in
			// [0, maxSpeed/2), so particles always start level or rising; with maxSpeed 15, y lies
			// in [0, 7.5).
			this.speeds[i] = new Vec3d((float)Math.random() * this.maxSpeed - this.maxSpeed / 2.0f,
					(float)Math.random() * (this.maxSpeed / 2.0f),
					(float)Math.random() * this.maxSpeed - this.maxSpeed / 2.0f);
		}

	}

	/**
	 * inserts this object into the renderque of the world
	 * 
	 */
	public void draw(final long time, float... pos) {
		if (pos.length < 2) {
			pos = new float[] { 0.0f, 0.0f, 0.0f };
		}
		// The rotation array is passed as it stands; both setRotation methods leave it at zero.
		World.getInstance().addTransparentObject(this, pos, this.rotation);

	}

	/**
	 * draws this object, parameter time is just passed to updateParticles() once per Frame.
	 */
	public void drawTransparent(final long time, final Float[] pos, final Float[] rot) {

		if (isActive) {
			// When stopped, the particles are still drawn, frozen where they were.
			this.updateParticles(time); // update Particle Animation
		}

		final GL gl = GLListener.getInstance().getGL();

		gl.glEnable(GL.GL_TEXTURE_2D);
		gl.glBindTexture(GL.GL_TEXTURE_2D, TextureManager.getInstance().getGLID(this.texID));

		// Additive blending, so overlapping particles brighten instead of covering each other.
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);

		// define size and appearance of points
		final float[] quadratic = { 0.0f, 0.01f, 0.001f };
		// Distance attenuation coefficients (constant 0, linear 0.01, quadratic 0.001) shrink
		// points with distance from the eye, and the min and max below clamp the result to between
		// 0 and size pixels.
		gl.glPointParameterfvARB(GL.GL_DISTANCE_ATTENUATION_EXT, quadratic);
		gl.glPointSize(this.size);

		gl.glPointParameterfARB(GL.GL_POINT_SIZE_MIN_ARB, 0.0f);
		gl.glPointParameterfARB(GL.GL_POINT_SIZE_MAX_ARB, this.size);
		// Coordinate replacement spreads the whole texture across each point sprite instead of
		// using one texel per point.
		gl.glTexEnvf(GL.GL_POINT_SPRITE_ARB, GL.GL_COORD_REPLACE_ARB, 1.0f);
		gl.glEnable(GL.GL_POINT_SPRITE_ARB);

		// draw the particles as vertexes
		gl.glBegin(GL.GL_POINTS);
		for (int i = 0; i < this.numParticles; i++) {

			gl.glVertex3f(this.positions[i].getX() + pos[0], this.positions[i].getY()
					+ pos[1], this.positions[i].getZ() + pos[2]);
		}
		gl.glEnd();

		gl.glDisable(GL.GL_POINT_SPRITE_ARB);
		gl.glDisable(GL.GL_TEXTURE_2D);

	}

	/**
	 * should only be called if the object is active needs the current system time as parameter
	 */
	public void updateParticles(final long time) {

		// Speeds are in units per second and the step is in milliseconds, hence the divisions by
		// 1000 below.
		this.tslCall = (int)(time - this.lastCallTime);
		this.lastCallTime = time;

		for (int i = 0; i < this.numParticles; i++) {

			// update positions
			float newX = this.positions[i].getX() + (this.speeds[i].getX() / 1000.0f * this.tslCall);
			// Positions move with the old speed before the speed is changed, a simple forward
			// Euler step.
			float newY = this.positions[i].getY() + (this.speeds[i].getY() / 1000.0f * this.tslCall);
			float newZ = this.positions[i].getZ() + (this.speeds[i].getZ() / 1000.0f * this.tslCall);
			this.positions[i].setX(newX);
			this.positions[i].setY(newY);
			this.positions[i].setZ(newZ);

			// update speeds (simulate gravity and forces)
			newX = this.speeds[i].getX() - (this.speeds[i].getX() / (100.0f * this.maxSpeed) * this.tslCall);
			// Vertical speed drops by maxSpeed per second as constant gravity; with maxSpeed 15
			// and 30 ms it drops 0.45.
			newY = this.speeds[i].getY() - (this.maxSpeed / 1000.0f * this.tslCall);
			newZ = this.speeds[i].getZ() - (this.speeds[i].getZ() / (100.0f * this.maxSpeed) * this.tslCall);
			this.speeds[i].setX(newX);
			this.speeds[i].setY(newY);
			this.speeds[i].setZ(newZ);

			// reposition Particle if lower then "bottom"
			if (this.positions[i].getY() < this.bottom) {
				// A particle below bottom is replaced by a fresh one at the origin with a new
				// random speed, so the particle count never changes.
				this.positions[i] = new Vec3d(0.0f, 0.0f, 0.0f);
				this.speeds[i] = new Vec3d((float)Math.random() * this.maxSpeed - this.maxSpeed / 2.0f,
						(float)Math.random() * (this.maxSpeed / 2.0f),
						(float)Math.random() * this.maxSpeed - this.maxSpeed / 2.0f);
			}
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

	public void start(final long time) {
		// Resetting the timestamp keeps the first step after a pause from covering the whole
		// stopped period.
		this.lastCallTime = time;
		this.isActive = true;
	}

	public void stop() {
		this.isActive = false;
	}

}
