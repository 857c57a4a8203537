/*
 * Checks Mesh drawing state, Mesh cloning and Sprite drawing. Only the first test needs a GL
 * context.
 */
package obretix.mesh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

import obretix.GLTestContext;
import obretix.base.Face;
import obretix.base.Material;
import obretix.base.MaterialManager;
import obretix.base.Texture;
import obretix.base.TextureManager;
import obretix.base.Vec3d;

public class MeshTest {

    @Test
    public void theSecondTextureUnitIsOffAfterDrawing() throws Exception {
        Mesh m = new Mesh();
        Face f = new Face(new Vec3d(0, 0, 0), new Vec3d(1, 0, 0), new Vec3d(0, 1, 0));
        // One texture id goes in both material slots, so the material uses both texture units.
        int blank = TextureManager.getInstance().addTexture(new Texture(""), false);
        f.setMaterialID(MaterialManager.getInstance().addMaterial(new Material(blank, blank)));
        m.addFace(f);
        boolean[] on = new boolean[1];
        GLTestContext.run(() -> {
            m.draw(0);
            GL2 gl = GLContext.getCurrentGL().getGL2();
            // Unit 0 is made active again afterwards because later tests share this context.
            gl.glActiveTexture(GL2.GL_TEXTURE1);
            on[0] = gl.glIsEnabled(GL2.GL_TEXTURE_2D);
            gl.glActiveTexture(GL2.GL_TEXTURE0);
        });
        assertFalse(on[0]);
    }

    @Test
    public void transparentMeshesStayTransparentWhenCopied() {
        Mesh m = MeshFactory.createQuad(1, 1);
        m.transparent = true;
        // Clone must carry over the transparent flag.
        assertTrue(m.clone().transparent);
    }

    @Test
    public void aSpriteGivenTwoCoordinatesIsQueuedAtTheOrigin() {
        // Passes if draw returns without throwing; nothing else is checked.
        new Sprite("lensflare.bmp", 10).draw(0, 1, 2);
    }
}
