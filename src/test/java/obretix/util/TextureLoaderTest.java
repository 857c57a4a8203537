/*
 * Runs TextureLoader inside a GL test context and checks the bytes it last prepared, read from its
 * static data field, along with the GL ID set on the Texture. The cases cover colour keying into
 * an alpha channel, flipping and power-of-two resizing of a PNG, a PCX skin, and an animated
 * texture made of numbered frames.
 */
package obretix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obretix.GLTestContext;
import obretix.base.Texture;

public class TextureLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The bytes last handed to OpenGL. */
    private static ByteBuffer data() throws Exception {
        // data is private and static, so it is read by reflection with a null instance, right
        // after the load of interest.
        Field f = TextureLoader.class.getDeclaredField("data");
        f.setAccessible(true);
        return (ByteBuffer) f.get(null);
    }

    @Test
    public void pixelsNearTheTransparentColourGetAlphaZero() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // The keyed colour itself, one 2 away in every channel, one whose red is 3 away, and
        // white.
        image.setRGB(0, 0, 0xff00ff);
        image.setRGB(1, 0, 0xfd02fd);
        image.setRGB(2, 0, 0xfc00ff);
        image.setRGB(3, 0, 0xffffff);
        Texture t = new Texture("keyed");
        t.setTransparentColor(255, 0, 255);
        GLTestContext.run(() -> TextureLoader.createTexture(image, t, 8, 8, false, 0));
        ByteBuffer d = data();
        assertEquals(8 * 8 * 4, d.capacity());
        // Alpha is the fourth byte of each 4-byte pixel: pixels 0 and 1 are keyed out.
        assertEquals(0, d.get(3));
        assertEquals(0, d.get(7));
        // the tolerance is strict: 252 is 3 away
        assertEquals((byte) 255, d.get(11));
        assertEquals((byte) 255, d.get(15));
        // A missing texture is left at −1, so any other ID shows one was made.
        assertNotEquals(-1, t.getGLID());
    }

    @Test
    public void imagesAreFlippedAndSizedToPowersOfTwo() throws Exception {
        // Blue, with the top 10 rows red.
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 96, 40);
        g.setColor(Color.RED);
        g.fillRect(0, 0, 96, 10);
        File file = tmp.newFile("picture.png");
        ImageIO.write(image, "png", file);
        Texture t = new Texture(file.getPath());
        GLTestContext.run(() -> TextureLoader.loadTexture(t, false));
        ByteBuffer d = data();
        // 96 is as near to 128 as to 64 and goes up; 40 goes down to 32
        assertEquals(128 * 32 * 3, d.capacity());
        // rows bottom first, in blue, green, red order
        assertEquals((byte) 255, d.get(0));
        assertEquals((byte) 0, d.get(2));
        assertEquals((byte) 255, d.get(d.capacity() - 1));
        assertEquals((byte) 0, d.get(d.capacity() - 3));
        assertNotEquals(-1, t.getGLID());
    }

    @Test
    public void pcxSkinsAndAnimatedTexturesAreLoaded() throws Exception {
        Texture skin = new Texture("MD2/marvin.pcx");
        GLTestContext.run(() -> TextureLoader.loadTexture(skin, true));
        assertNotEquals(-1, skin.getGLID());
        assertEquals(40, data().get(0));
        assertEquals(60, data().get(1));
        assertEquals((byte) 200, data().get(2));
        // frames 0pad.bmp to 8pad.bmp; a missing frame would leave the texture at -1
        Texture anim = new Texture("anim/0pad.bmp", 9, 100);
        GLTestContext.run(() -> TextureLoader.loadTexture(anim, true));
        assertNotEquals(-1, anim.getGLID());
        // No frames exist under this name, so no texture is made.
        Texture missing = new Texture("anim/0nothing.bmp", 2, 100);
        GLTestContext.run(() -> TextureLoader.loadTexture(missing, true));
        assertEquals(-1, missing.getGLID());
    }
}
