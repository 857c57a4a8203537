/*
 * Checks MeshFactory's builders and mesh edits through the faces they produce: material ids on
 * cuboid and disc faces, disc geometry, the corner and normal changes made by inversion, and face
 * order after sorting. It also checks that second texture coordinates match the first ones after
 * building a quad or tesselating.
 */
package obretix.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import obretix.base.Face;
import obretix.base.Vec2d;
import obretix.base.Vec3d;

public class MeshFactoryTest {

    @Test
    public void cuboidSidesRepeatTheLastMaterial() {
        // Given two material ids, the first two faces take the first id and the other ten repeat
        // the second.
        Mesh m = MeshFactory.createCuboid(2, 2, 2, 3, 5);
        assertEquals(12, m.getFaceCount());
        assertEquals(3, m.getFace(0).getMaterialID());
        assertEquals(3, m.getFace(1).getMaterialID());
        for (int i = 2; i < 12; i++) {
            assertEquals(5, m.getFace(i).getMaterialID());
        }
        // With seven ids, the last face takes the sixth id, 5.
        Mesh six = MeshFactory.createCuboid(2, 2, 2, 0, 1, 2, 3, 4, 5, 6);
        assertEquals(5, six.getFace(11).getMaterialID());
    }

    @Test
    public void discIsAFanAroundItsCentre() {
        // Radius 2, four faces, material 9. Each face joins two rim points to the centre, and each
        // rim point has x² + z² = 2² = 4.
        Mesh m = MeshFactory.createDisc(2, 4, 9);
        assertEquals(4, m.getFaceCount());
        for (Face f : m.getAllFaces()) {
            assertArrayEquals(new float[] {0, 0, 0}, f.getVertex(2).getData(), 1e-6f);
            assertEquals(9, f.getMaterialID());
            Vec3d rim = f.getVertex(0);
            assertEquals(4f, rim.getX() * rim.getX() + rim.getZ() * rim.getZ(), 1e-4f);
        }
        // the closing face joins rim points 0 and 3
        assertArrayEquals(new float[] {2, 0, 0}, m.getFace(3).getVertex(0).getData(), 1e-6f);
        // Rim point 3 lies at (0, 0, -2), a quarter turn from point 0 at (2, 0, 0).
        assertArrayEquals(new float[] {0, 0, -2}, m.getFace(3).getVertex(1).getData(), 1e-5f);
    }

    @Test
    public void invertSwapsCornersAndNegatesNormals() {
        Mesh m = MeshFactory.createQuad(2, 2);
        Face f = m.getFace(0);
        Vec3d a = f.getVertex(0);
        Vec3d b = f.getVertex(1);
        Vec3d c = f.getVertex(2);
        Vec2d tb = f.getTexCoord(1);
        float ny = f.getNormal(0).getY();
        // Inversion keeps corner 0 and swaps corners 1 and 2 as the same objects. Their texture
        // coordinates move with them, and the corner and face normals are negated.
        MeshFactory.invertMesh(m);
        assertSame(a, f.getVertex(0));
        assertSame(c, f.getVertex(1));
        assertSame(b, f.getVertex(2));
        assertSame(tb, f.getTexCoord(2));
        assertEquals(-ny, f.getNormal(0).getY(), 1e-6f);
        assertEquals(-ny, f.getFaceNormal().getY(), 1e-6f);
    }

    @Test
    public void sortFacesPutsFacesWithoutMaterialFirst() {
        Mesh m = new Mesh();
        // -1 marks a face with no material.
        int[] ids = {2, -1, 0, 2, -1, 0};
        for (int id : ids) {
            Face f = new Face(new Vec3d(0, 0, 0), new Vec3d(1, 0, 0), new Vec3d(0, 1, 0));
            f.setMaterialID(id);
            m.addFace(f);
        }
        // The first face with id 2. After sorting it must come before the other face with id 2.
        Face firstTwo = m.getFace(0);
        MeshFactory.sortFaces(m);
        int[] sorted = new int[6];
        for (int i = 0; i < 6; i++) {
            sorted[i] = m.getFace(i).getMaterialID();
        }
        assertArrayEquals(new int[] {-1, -1, 0, 0, 2, 2}, sorted);
        // each material keeps its faces' order
        assertSame(firstTwo, m.getFace(4));
    }

    /** Each corner's second texture coordinates equal its first ones. */
    private static void assertSecondCoordsFollowTheFirst(Mesh m) {
        // Compares corner by corner, so a mesh whose second coordinates were lost or shuffled
        // fails.
        for (Face f : m.getAllFaces()) {
            for (int corner = 0; corner < 3; corner++) {
                assertArrayEquals(f.getTexCoord(corner).getData(), f.getTexCoord2(corner).getData(), 1e-6f);
            }
        }
    }

    @Test
    public void quadHasTheSameSecondTextureCoordinates() {
        assertSecondCoordsFollowTheFirst(MeshFactory.createQuad(2, 4));
    }

    @Test
    public void tesselatedFacesKeepTheirSecondTextureCoordinates() {
        Mesh m = new Mesh();
        Face f = new Face(new Vec3d(0, 0, 0), new Vec3d(4, 0, 0), new Vec3d(0, 4, 0));
        f.setTexCoords(new Vec2d(0, 0), new Vec2d(1, 0), new Vec2d(0, 1));
        f.setTexCoords2(new Vec2d(0, 0), new Vec2d(1, 0), new Vec2d(0, 1));
        m.addFace(f);
        // The 4 by 4 triangle is split into more faces. Each new corner must carry second
        // coordinates equal to its first ones.
        MeshFactory.tesselate(m, 5);
        assertTrue(m.getFaceCount() > 2);
        assertSecondCoordsFollowTheFirst(m);
    }
}
