/*
 * Builds PCX images in memory and decodes them with PCXLoader. The cases are an 8-bit image with
 * run-length runs and a trailing palette, a 24-bit image in three colour planes, and three broken
 * inputs that must throw IOException. header writes the fixed 128-byte header and leaves the
 * buffer positioned for pixel data.
 */
package obretix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

public class PCXLoaderTest {

    private static ByteBuffer header(int width, int height, int planes, int bytesPerLine) {
        ByteBuffer b = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
        // Manufacturer 10, version 5, encoding 1 (run-length) and 8 bits per pixel per plane.
        b.put(0, (byte) 10).put(1, (byte) 5).put(2, (byte) 1).put(3, (byte) 8);
        b.putShort(4, (short) 0).putShort(6, (short) 0);
        // The header stores inclusive maxima, so a width of 3 is written as 2.
        b.putShort(8, (short) (width - 1)).putShort(10, (short) (height - 1));
        // The plane count goes at byte 65 and the bytes per scan line at 66.
        b.put(65, (byte) planes).putShort(66, (short) bytesPerLine);
        b.position(128);
        return b;
    }

    private static BufferedImage decode(ByteBuffer b) throws IOException {
        return new PCXLoader(new ByteArrayInputStream(Arrays.copyOf(b.array(), b.position()))).getImage();
    }

    @Test
    public void eightBitRunsAreDecodedThroughThePalette() throws IOException {
        ByteBuffer b = header(3, 2, 1, 4);
        // first line: a run of three 1s, then a 2; second line: 5, 6 and 200 (which must be a run)
        b.put((byte) 0xC3).put((byte) 1).put((byte) 2);
        // 200 is at least 0xC0, so as a literal byte it would read as a run count; 0xC1 wraps it
        // as a run of one. The final 0 pads the line.
        b.put((byte) 5).put((byte) 6).put((byte) 0xC1).put((byte) 200).put((byte) 0);
        // 12 marks the 768-byte palette after the pixels.
        b.put((byte) 12);
        byte[] palette = new byte[768];
        // Palette index 1 is red (byte 3), 5 is green (byte 16), 6 is blue (byte 20), and 200 is
        // (10, 20, 30) at byte 600.
        palette[3] = (byte) 255;
        palette[15 + 1] = (byte) 255;
        palette[18 + 2] = (byte) 255;
        palette[600] = 10;
        palette[601] = 20;
        palette[602] = 30;
        b.put(palette);

        BufferedImage image = decode(b);
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        assertEquals(0xff0000, image.getRGB(0, 0) & 0xffffff);
        assertEquals(0xff0000, image.getRGB(2, 0) & 0xffffff);
        assertEquals(0x00ff00, image.getRGB(0, 1) & 0xffffff);
        assertEquals(0x0000ff, image.getRGB(1, 1) & 0xffffff);
        assertEquals(0x0a141e, image.getRGB(2, 1) & 0xffffff);
    }

    @Test
    public void twentyFourBitPlanesAreJoined() throws IOException {
        ByteBuffer b = header(2, 1, 3, 2);
        // Each scan line holds a red row, a green row and a blue row of 2 bytes each, so pixel 0
        // is (10, 30, 50) and pixel 1 is (20, 40, 60).
        b.put(new byte[] {10, 20, 30, 40, 50, 60});
        BufferedImage image = decode(b);
        assertEquals(0x0a1e32, image.getRGB(0, 0) & 0xffffff);
        assertEquals(0x14283c, image.getRGB(1, 0) & 0xffffff);
    }

    @Test
    public void otherDataThrows() {
        // The three inputs are a wrong first byte, a 2 × 2 image of three planes that needs 12
        // bytes but has 3, and an 8-bit image with no palette.
        ByteBuffer notPcx = header(2, 1, 3, 2);
        notPcx.put(0, (byte) 0x42).put(new byte[6]);
        ByteBuffer tooShort = header(2, 2, 3, 2);
        tooShort.put(new byte[] {1, 2, 3});
        ByteBuffer noPalette = header(1, 1, 1, 2);
        noPalette.put(new byte[] {1, 1});
        for (ByteBuffer b : new ByteBuffer[] {notPcx, tooShort, noPalette}) {
            try {
                decode(b);
                fail("no IOException");
            } catch (IOException expected) {
            }
        }
    }
}
