/*
 * Writes small MS3D files and loads them with MS3DLoader to check faces, groups, materials,
 * texture lookup and the info lines. It also reads a model from a named pipe fed in small pieces
 * and checks that a wrong identifier, version or vertex index is refused. The ms3d helper varies
 * only those three values, so every expected number traces back to its fixed contents. Material
 * colours are private, so colour reads them by reflection.
 */
package obretix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obretix.base.Face;
import obretix.base.Material;
import obretix.base.MaterialManager;
import obretix.base.Texture;
import obretix.base.TextureManager;
import obretix.mesh.Mesh;

public class MS3DLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three vertices and two triangles: the first in a group with the one material, the second in
     * no group.
     */
    private String ms3d(String id, int version, int lastIndex) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        // Identifier string, then the version as a little-endian int.
        b.put(id.getBytes()).putInt(version);
        float[][] vertices = {{0, 0, 0}, {2, 0, 0}, {0, 4, 0}};
        b.putShort((short) 3);
        for (float[] v : vertices) {
            // Per vertex: a flags byte, then x, y and z, bone −1 and a reference count of 0.
            b.put((byte) 0).putFloat(v[0]).putFloat(v[1]).putFloat(v[2]).put((byte) -1).put((byte) 0);
        }
        b.putShort((short) 2);
        // lastIndex is the third corner of the second triangle; 3 is past the three vertices.
        int[][] triangles = {{0, 1, 2}, {2, 1, lastIndex}};
        for (int t = 0; t < 2; t++) {
            // Triangle flags, then its three vertex indices.
            b.putShort((short) 0);
            for (int i : triangles[t]) {
                b.putShort((short) i);
            }
            for (int n = 0; n < 3; n++) {
                // Corner n gets the normal (0, n, 1).
                b.putFloat(0).putFloat(n).putFloat(1);
            }
            // Three s values, then three t values.
            b.putFloat(0.1f).putFloat(0.2f).putFloat(0.3f).putFloat(0.25f).putFloat(0.5f).putFloat(0.75f);
            // Smoothing group 0, then the group index: 0 for the first triangle and −1 (255 as a
            // byte) for the second, which leaves it in no group.
            b.put((byte) 0).put((byte) (t == 0 ? 0 : -1));
        }
        b.putShort((short) 1);
        // One group: flags, a 32-byte name, one triangle (index 0) and material 0.
        b.put((byte) 0).put(new byte[32]).putShort((short) 1).putShort((short) 0).put((byte) 0);
        b.putShort((short) 1);
        b.put(new byte[32]);
        // c takes 0.1, 0.2, 0.3 and 0.4 for ambient, diffuse, specular and emission, each with
        // alpha 1.
        for (float c = 0.1f; c < 0.45f; c += 0.1f) {
            b.putFloat(c).putFloat(c).putFloat(c).putFloat(1);
        }
        // Shininess 12, transparency 0.5 and mode 0, followed by a 128-byte texture name and an
        // empty 128-byte alpha map name.
        b.putFloat(12).putFloat(0.5f).put((byte) 0);
        b.put(Arrays.copyOf("Textures\\Skin.BMP".getBytes(), 128)).put(new byte[128]);
        File f = File.createTempFile("model", ".ms3d", tmp.getRoot());
        Files.write(f.toPath(), Arrays.copyOf(b.array(), b.position()));
        return f.getPath();
    }

    private static float[] colour(Material m, String name) throws Exception {
        Field f = Material.class.getDeclaredField(name);
        f.setAccessible(true);
        return (float[]) f.get(m);
    }

    @Test
    public void facesGroupsAndMaterialsAreRead() throws Exception {
        String file = ms3d("MS3D000000", 4, 0);
        MS3DLoader loader = MS3DLoader.getInstance();
        assertTrue(loader.load(file, 1, 0));
        Mesh m = loader.getMesh();
        assertEquals(2, m.getFaceCount());
        // sorted: the face without a material comes first
        Face none = m.getFace(0);
        Face first = m.getFace(1);
        assertEquals(-1, none.getMaterialID());

        // centred on the mean of the vertices
        assertArrayEquals(new float[] {-2 / 3f, -4 / 3f, 0}, first.getVertex(0).getData(), 1e-5f);
        // The mean of (0,0,0), (2,0,0) and (0,4,0) is (2/3, 4/3, 0), and it is subtracted from
        // each vertex, so (2,0,0) becomes (4/3, −4/3, 0).
        assertArrayEquals(new float[] {4 / 3f, -4 / 3f, 0}, first.getVertex(1).getData(), 1e-5f);
        // The third corner of the first triangle and the first corner of the second are both
        // vertex index 2 and come out as one object.
        assertSame(first.getVertex(2), none.getVertex(0));
        assertArrayEquals(new float[] {0, 2, 1}, first.getNormal(2).getData(), 1e-5f);
        // t is flipped
        assertEquals(0.1f, first.getTexCoord(0).getA(), 1e-5f);
        // t = 0.25 becomes 1 − 0.25 = 0.75, and corner 2's 0.75 becomes 0.25.
        assertEquals(0.75f, first.getTexCoord(0).getB(), 1e-5f);
        assertEquals(0.25f, first.getTexCoord(2).getB(), 1e-5f);

        Material mat = MaterialManager.getInstance().getMaterial(first.getMaterialID());
        assertArrayEquals(new float[] {0.1f, 0.1f, 0.1f, 1}, colour(mat, "ambient"), 1e-5f);
        // the transparency is the diffuse alpha
        assertArrayEquals(new float[] {0.2f, 0.2f, 0.2f, 0.5f}, colour(mat, "diffuse"), 1e-5f);
        assertArrayEquals(new float[] {0.3f, 0.3f, 0.3f, 1}, colour(mat, "specular"), 1e-5f);
        assertArrayEquals(new float[] {0.4f, 0.4f, 0.4f, 1}, colour(mat, "emission"), 1e-5f);
        // the texture is looked up beside the model, by its lower-case name
        String skin = new File(file).getParent() + "/skin.bmp";
        // The Textures folder in the stored name does not appear in the expected path.
        assertEquals(TextureManager.getInstance().addTexture(new Texture(skin), false), mat.getTexID());

        String[] info = loader.getInfo();
        assertEquals("  File name: " + new File(file).getName(), info[0]);
        // Entries 0, 2 and 5 of the info hold the file name, the face count and the material
        // count.
        assertEquals("  Faces: 2", info[2]);
        assertEquals("  Materials: 1", info[5]);
    }

    @Test(timeout = 20000)
    public void modelFromAStreamOfShortReadsIsRead() throws Exception {
        byte[] model = Files.readAllBytes(new File(ms3d("MS3D000000", 4, 0)).toPath());
        File pipe = new File(tmp.getRoot(), "pipe.ms3d");
        // mkfifo makes a named pipe, so the test needs a system with that command.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        // the model arrives a few bytes at a time, as from a network
        Thread writer = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(pipe)) {
                // Five bytes at a time with a 1 ms pause, so each read finds only part of what it
                // asks for.
                for (int i = 0; i < model.length; i += 5) {
                    out.write(model, i, Math.min(5, model.length - i));
                    out.flush();
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                // the reader stopped early
            }
        });
        writer.start();
        MS3DLoader loader = MS3DLoader.getInstance();
        // Opening a named pipe for writing blocks until a reader opens it, so the writer starts
        // once the loader opens the path; the loader must keep reading until every field is
        // complete.
        assertTrue(loader.load(pipe.getPath()));
        assertEquals(2, loader.getMesh().getFaceCount());
        assertEquals("  Materials: 1", loader.getInfo()[5]);
        // join lets the writer finish before the test ends.
        writer.join();
    }

    @Test
    public void wrongFilesAreRefused() throws Exception {
        MS3DLoader loader = MS3DLoader.getInstance();
        assertFalse(loader.load(ms3d("MS3D000001", 4, 0)));
        // A refused load leaves no mesh.
        assertNull(loader.getMesh());
        assertFalse(loader.load(ms3d("MS3D000000", 5, 0)));
        // Version 5 and an out-of-range vertex index are refused, while version 3 is accepted.
        assertFalse(loader.load(ms3d("MS3D000000", 4, 3)));
        assertTrue(loader.load(ms3d("MS3D000000", 3, 0)));
    }
}
