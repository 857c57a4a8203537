/*
 * Writes small MD2 files into a temporary folder and loads them with MD2Loader. The tests check
 * the header, the end of the command list, animations built from frame names, faces made from
 * triangle strips and fans, and the scaling of vertices. The md2 helper fixes every value the
 * loader reads, so each expected texture coordinate and vertex follows from its arguments.
 */
package obretix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obretix.base.Face;
import obretix.math.MathTools;
import obretix.mesh.Animation;
import obretix.mesh.KeyframeAnimatedVAMesh;
import obretix.mesh.Mesh;

public class MD2LoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The identifier the loader requires in the first four bytes; one more than it is refused.
     */
    private static final int IDENT = 844121161;

    /**
     * An MD2 file with no skin. Each command is 1 (strip) or -1 (fan), then vertex indices; entry
     * k of command c has the texture coordinates (c + k / 10, k / 4).
     */
    private String md2(int ident, int version, String[] frames, int[][] vertices, int[]... commands)
            throws Exception {
        ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        // Each frame is six floats of scale and translation (24 bytes), a 16-byte name, and four
        // bytes per vertex.
        int frameSize = 40 + 4 * vertices.length;
        // The 17-int header takes 68 bytes, and frames start 64 bytes after it.
        int ofsFrames = 68 + 64;
        int ofsCommands = ofsFrames + frames.length * frameSize;
        // Header fields in MD2 order: ident, version, an 8 × 8 skin, frame size, no skins, the
        // vertex count, no texture coordinates, 2 triangles and 0 commands. Then come the frame
        // count, the offsets of skins, texture coordinates, triangles, frames and commands, and 0
        // as the end offset.
        b.putInt(ident).putInt(version).putInt(8).putInt(8).putInt(frameSize).putInt(0).putInt(vertices.length)
                .putInt(0).putInt(2).putInt(0).putInt(frames.length).putInt(68).putInt(ofsFrames).putInt(ofsFrames)
                .putInt(ofsFrames).putInt(ofsCommands).putInt(0);
        b.position(ofsFrames);
        for (String name : frames) {
            // Scale 1 and translation 0, so each stored byte is the coordinate itself.
            b.putFloat(1).putFloat(1).putFloat(1).putFloat(0).putFloat(0).putFloat(0);
            b.put(Arrays.copyOf(name.getBytes(), 16));
            for (int[] v : vertices) {
                // Three coordinate bytes and a normal index of 0.
                b.put((byte) v[0]).put((byte) v[1]).put((byte) v[2]).put((byte) 0);
            }
        }
        for (int c = 0; c < commands.length; c++) {
            int[] command = commands[c];
            // The count's sign picks strip (positive) or fan (negative), and its size is the
            // number of entries: {1, 0, 1, 2} gives 3, and {−1, 0, 2, 3, 4} gives −4.
            b.putInt(command[0] * (command.length - 1));
            for (int k = 0; k < command.length - 1; k++) {
                // Entry k of command c holds s = c + k / 10, then t = k / 4, then the vertex
                // index.
                b.putFloat(c + k / 10f).putFloat(k / 4f).putInt(command[k + 1]);
            }
        }
        // A zero count ends the command list.
        b.putInt(0);
        File f = tmp.newFile();
        Files.write(f.toPath(), Arrays.copyOf(b.array(), b.position()));
        return f.getPath();
    }

    private static final int[][] VERTICES = {{40, 0, 0}, {0, 40, 0}, {0, 0, 40}, {40, 40, 0}, {40, 0, 40}};

    @Test
    public void headerIsChecked() throws Exception {
        MD2Loader loader = MD2Loader.getInstance();
        String[] frames = {"a1"};
        // A wrong identifier, version 7 and a missing file are each refused; the fourth call shows
        // that the same arguments otherwise load.
        assertFalse(loader.loadMD2(md2(IDENT + 1, 8, frames, VERTICES, new int[] {1, 0, 1, 2}), null));
        assertFalse(loader.loadMD2(md2(IDENT, 7, frames, VERTICES, new int[] {1, 0, 1, 2}), null));
        assertFalse(loader.loadMD2(tmp.getRoot().getPath() + "/missing.md2", null));
        assertTrue(loader.loadMD2(md2(IDENT, 8, frames, VERTICES, new int[] {1, 0, 1, 2}), null));
        assertEquals(1, loader.getNumFrames());
        assertEquals(1, loader.getSingleMesh().getFaceCount());
    }

    /**
     * The timeout fails the test instead of letting it hang if the loader keeps reading past the
     * data.
     */
    @Test(timeout = 10000)
    public void commandListWithoutItsEndIsRefused() throws Exception {
        File f = new File(md2(IDENT, 8, new String[] {"a1"}, VERTICES, new int[] {1, 0, 1, 2}));
        byte[] whole = Files.readAllBytes(f.toPath());
        // the closing 0 is cut off
        Files.write(f.toPath(), Arrays.copyOf(whole, whole.length - 4));
        assertFalse(MD2Loader.getInstance().loadMD2(f.getPath(), null));
    }

    @Test
    public void animationsComeFromFrameNames() throws Exception {
        // a name ending in 0 carries the animation of the decade before it on and renames it
        String[] frames = {"stand01", "stand02", "stand10", "stand11", "run1", "run2"};
        assertTrue(MD2Loader.getInstance().loadMD2(md2(IDENT, 8, frames, VERTICES, new int[] {1, 0, 1, 2}), null));
        KeyframeAnimatedVAMesh mesh = MD2Loader.getInstance().getAnimatedMesh();
        // Six frames give six keyframes. stand01 to stand11 make one animation of four, named
        // stand1 after the frame ending in 0, and run1 and run2 make run.
        assertEquals(6, mesh.getKeyframeCount());
        assertArrayEquals(new String[] {"stand1", "run"}, mesh.getAllAnimationNames());
        Animation stand = mesh.getAnimation("stand1");
        assertEquals(4, stand.getKeyframeCount());
        assertEquals(3, stand.getKeyframeIndex(3));
        Animation run = mesh.getAnimation("run");
        assertEquals(2, run.getKeyframeCount());
        // Keyframe indices count from the start of the whole mesh, so run begins at 4.
        assertEquals(4, run.getKeyframeIndex(0));
        assertEquals(5, run.getKeyframeIndex(1));
    }

    private static void assertTexCoord(float s, float t, Face f, int corner) {
        assertEquals(s, f.getTexCoord(corner).getA(), 1e-5f);
        assertEquals(t, f.getTexCoord(corner).getB(), 1e-5f);
    }

    @Test
    public void stripsAndFansBecomeFaces() throws Exception {
        // A strip and a fan of four entries each make two triangles apiece, four in all.
        String file = md2(IDENT, 8, new String[] {"a1"}, VERTICES, new int[] {1, 0, 1, 2, 3}, new int[] {-1, 0, 2, 3, 4});
        assertTrue(MD2Loader.getInstance().loadMD2(file, null));
        Mesh m = MD2Loader.getInstance().getSingleMesh();
        assertEquals(4, m.getFaceCount());
        // the strip alternates its winding: (0, 2, 1), then (1, 2, 3); v is flipped
        Face s0 = m.getFace(0);
        Face s1 = m.getFace(1);
        // Strip entries 0 to 3 have (s, t) = (0, 0), (0.1, 0.25), (0.2, 0.5), (0.3, 0.75).
        // Flipping with v = 1 − t gives 1, 0.75, 0.5, 0.25, and face (0, 2, 1) reads them in that
        // order.
        assertTexCoord(0f, 1f, s0, 0);
        assertTexCoord(0.2f, 0.5f, s0, 1);
        assertTexCoord(0.1f, 0.75f, s0, 2);
        assertTexCoord(0.1f, 0.75f, s1, 0);
        assertTexCoord(0.2f, 0.5f, s1, 1);
        assertTexCoord(0.3f, 0.25f, s1, 2);
        // Faces share the vertex object of the same index.
        assertSame(s0.getVertex(2), s1.getVertex(0));
        assertSame(s0.getVertex(1), s1.getVertex(1));
        // the fan turns around its first vertex: (0, 3, 2), then (0, 4, 3)
        Face f0 = m.getFace(2);
        Face f1 = m.getFace(3);
        assertSame(s0.getVertex(0), f0.getVertex(0));
        assertSame(f0.getVertex(0), f1.getVertex(0));
        assertSame(s1.getVertex(1), f0.getVertex(2));
        assertSame(s1.getVertex(2), f0.getVertex(1));
        assertSame(f0.getVertex(1), f1.getVertex(2));
        // In the fan (command 1), entry 2, vertex 3, has s = 1.2 and t = 0.5, which stays 0.5 when
        // flipped. Entry 3, vertex 4, has s = 1.3 and t = 0.75, which flips to 0.25.
        assertTexCoord(1.2f, 0.5f, f0, 1);
        assertTexCoord(1.3f, 0.25f, f1, 1);
    }

    @Test
    public void verticesAreHalvedAndScaled() throws Exception {
        String file = md2(IDENT, 8, new String[] {"a1"}, VERTICES, new int[] {1, 0, 1, 2});
        assertTrue(MD2Loader.getInstance().loadMD2(file, null));
        // Vertex 0 is (40, 0, 0); halved, its length is 20, and a scale of 3 on the next load
        // makes it 60.
        assertEquals(20f, MathTools.getLength(MD2Loader.getInstance().getSingleMesh().getFace(0).getVertex(0)), 1e-4f);
        assertTrue(MD2Loader.getInstance().loadMD2(file, null, 3f));
        assertEquals(60f, MathTools.getLength(MD2Loader.getInstance().getSingleMesh().getFace(0).getVertex(0)), 1e-4f);
    }
}
