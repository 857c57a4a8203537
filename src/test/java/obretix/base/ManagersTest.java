/*
 * Checks the light, texture and material managers through their shared instances: slot numbers and
 * eviction for lights, and id sharing for textures and materials.
 */
package obretix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import net.java.games.jogl.GL;

import org.junit.Test;

public class ManagersTest {

    @Test
    public void lightManagerFillsEightSlotsThenEvictsInTurn() throws Exception {
        LightManager lm = LightManager.getInstance();
        LightObject[] lights = new LightObject[10];
        int[] ids = new int[10];
        for (int i = 0; i < 10; i++) {
            lights[i] = new LightObject();
            ids[i] = lm.addLight(lights[i]);
        }
        // The first eight lights get GL_LIGHT0 to GL_LIGHT0 + 7, in the order they are asked for.
        for (int i = 0; i < 8; i++) {
            assertEquals(GL.GL_LIGHT0 + i, lm.createLight(ids[i], false));
        }
        assertSame(lights[3], lm.getOGLLight(GL.GL_LIGHT0 + 3));
        // A ninth light without force must fail, since all eight slots are taken.
        try {
            lm.createLight(ids[8], false);
            fail("no OutOfLightsException");
        } catch (OutOfLightsException expected) {
        }
        // forced: the slots are taken round robin and the evicted light is told
        assertEquals(GL.GL_LIGHT0, lm.createLight(ids[8], true));
        // Light 0 has lost its slot, so it reports -1.
        assertEquals(-1, lights[0].getCurGLLightNum());
        assertEquals(GL.GL_LIGHT0 + 1, lm.createLight(ids[9], true));
        assertEquals(-1, lights[1].getCurGLLightNum());
        // Light 9 now holds slot 1, taken from light 1.
        assertSame(lights[9], lm.getOGLLight(GL.GL_LIGHT0 + 1));
        assertEquals(16383, lm.createLight(99, true));

        // A freed slot holds no light, so looking it up throws.
        lm.freeOGLLight(GL.GL_LIGHT0 + 2);
        try {
            lm.getOGLLight(GL.GL_LIGHT0 + 2);
            fail("no UndefinedLightException");
        } catch (UndefinedLightException expected) {
        }
    }

    @Test
    public void textureManagerSharesIdsByFileNameUnlessForced() {
        TextureManager tm = TextureManager.getInstance();
        int a = tm.addTexture(new Texture("a.bmp"), false);
        // The same file name without force gives back the first id. Forcing it, or using another
        // name, gives a new id.
        assertEquals(a, tm.addTexture(new Texture("a.bmp"), false));
        assertNotEquals(a, tm.addTexture(new Texture("a.bmp"), true));
        assertNotEquals(a, tm.addTexture(new Texture("b.bmp"), false));
        // -1 is the no-texture id, and it maps to -1.
        assertEquals(-1, tm.getGLID(-1));
    }

    @Test
    public void materialManagerKeepsIdsAndADefault() {
        MaterialManager mm = MaterialManager.getInstance();
        Material m = new Material(4, 5);
        int id = mm.addMaterial(m);
        // Adding the same Material object again returns its existing id.
        assertEquals(id, mm.addMaterial(m));
        assertSame(m, mm.getMaterial(id));
        // Id -1 has no material. The default material has no texture, and the one-id constructor
        // leaves the second texture at -1.
        assertEquals(null, mm.getMaterial(-1));
        assertEquals(-1, mm.getDefaultMaterial().getTexID());
        assertEquals(-1, new Material(4).getTexID2());
        // a named texture is registered with the texture manager
        Material named = new Material("c.bmp", "d.bmp");
        // Adding the same name again without force returns the id the constructor got, which shows
        // the constructor registered it.
        assertEquals(TextureManager.getInstance().addTexture(new Texture("c.bmp"), false), named.getTexID());
        assertEquals(TextureManager.getInstance().addTexture(new Texture("d.bmp"), false), named.getTexID2());
    }
}
