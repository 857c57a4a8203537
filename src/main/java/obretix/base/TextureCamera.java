package obretix.base;

import net.java.games.jogl.GL;

import obretix.runtime.GLListener;
import obretix.runtime.RunWorld;

/**
 * The textured Camera.
 * 
 */
public class TextureCamera extends Camera {

    private int stepping;
    private int curStep;
    private int target;

    /**
     * The constructor.
     * 
     * @param container
     *            the container for the objects in the view
     * @param step
     *            steps to wait
     * @param texTarget
     *            the texture to draw in
     */
    public TextureCamera(World container, int step, int texTarget) {
        super(container);
        stepping = step;
        curStep = step;
        target = texTarget;
    }

    /**
     * Draws the objects to a texture.
     */
    @Override
    public void draw(long curTime, float... pos) {
        GL gl = GLListener.getInstance().getGL();
        // Renders only on every stepping-th call; curStep starts equal to stepping, so the first
        // active call renders. With stepping 3, calls 1, 4, 7, ... render.
        if (isActive && curStep == stepping) {
            // draw in the texture:
            // set view
            gl.glViewport(0, 0, 256, 256);
            gl.glLoadIdentity();
            // The stored position is only replaced when at least three coordinates are passed;
            // otherwise the previous position stays.
            if (pos.length > 2) {
                position[0] = pos[0];
                position[1] = pos[1];
                position[2] = pos[2];
            }

            // set position and rotation
            gl.glRotatef(-rotation[0], 1, 0, 0);
            gl.glRotatef(-rotation[1], 0, 1, 0);
            gl.glRotatef(-rotation[2], 0, 0, 1);
            gl.glTranslatef(-position[0], -position[1], -position[2]);

            // draw the world
            world.drawWorld(curTime, -rotation[0], -rotation[1], -rotation[2]);

            gl.glBindTexture(GL.GL_TEXTURE_2D, TextureManager.getInstance().getGLID(target));
            // Copies the lower-left 256x256 of the framebuffer into the bound texture, so the
            // viewport set above must keep this size.
            gl.glCopyTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGB, 0, 0, 256, 256, 0);
            // Clears the texture pass so it does not show in the main view drawn afterwards.
            gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

            // draw in the viewport:
            int[] v = RunWorld.getViewPort();
            // Restores the window-sized viewport for the normal pass.
            gl.glViewport(0, 0, v[0], v[1]);
        }
        // The counter also advances while inactive, so the render rhythm keeps running.
        curStep++;
        if (curStep > stepping) {
            curStep = 1;
        }
    }
}
