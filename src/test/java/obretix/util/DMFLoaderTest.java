/*
 * Checks DMFLoader on the bundled CastleSiege level and PolyConverter on a hand-made concave
 * polygon. The level test reads the single floor mesh back from the loader and compares each
 * face's material, vertex size, texture coordinates and normal with the expected conversions. The
 * polygon test compares the triangle count, the material and the total area of the triangles.
 */
package obretix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import obretix.base.Face;
import obretix.base.Material;
import obretix.base.MaterialManager;
import obretix.base.Texture;
import obretix.base.TextureManager;
import obretix.mesh.Mesh;
import obretix.mesh.ObjectGroup;

public class DMFLoaderTest {

    @Test
    public void levelBecomesMeshesWithManagedMaterials() {
        // Loads from the given path and keeps the result in the singleton, which the next line
        // reads back.
        assertTrue(DMFLoader.getInstance().loadDMF("DMF/CastleSiege.dmf"));
        ObjectGroup level = DMFLoader.getInstance().getObjects();
        assertEquals(1, level.getNumObjects());
        Mesh floor = (Mesh) level.getObject(0);
        assertEquals(2, floor.getFaceCount());
        // Adding castle.bmp again is expected to give the texture ID the loader already used for
        // the floor.
        int castle = TextureManager.getInstance().addTexture(new Texture("DMF/castle.bmp"), false);
        for (Face f : floor.getAllFaces()) {
            Material m = MaterialManager.getInstance().getMaterial(f.getMaterialID());
            assertEquals(castle, m.getTexID());
            // −1 means no second texture.
            assertEquals(-1, m.getTexID2());
            for (int corner = 0; corner < 3; corner++) {
                // resized by 0.2
                assertEquals(200f, Math.abs(f.getVertex(corner).getX()), 1e-3f);
                // the v coordinates are negated
                assertTrue(f.getTexCoord(corner).getB() <= 0);
            }
            // inverted: the floor faces up
            assertTrue(f.getFaceNormal().getY() > 0);
        }
    }

    @Test
    public void otherFilesAreRefused() {
        assertFalse(DMFLoader.getInstance().loadDMF("neg_x.bmp"));
    }

    /**
     * Half the absolute cross product of two edges in the xy plane; the test polygon lies in z =
     * 0.
     */
    private static float area(Face f) {
        float ax = f.getVertex(1).getX() - f.getVertex(0).getX();
        float ay = f.getVertex(1).getY() - f.getVertex(0).getY();
        float bx = f.getVertex(2).getX() - f.getVertex(0).getX();
        float by = f.getVertex(2).getY() - f.getVertex(0).getY();
        return Math.abs(ax * by - ay * bx) / 2;
    }

    @Test
    public void concavePolygonIsCutAlongItsEars() {
        // a square with a notch cut from its top: area 16 - 6
        float[][] polygon = {{0, 0, 0, 0, 0, 0, 0}, {4, 0, 0, 1, 0, 1, 0}, {4, 4, 0, 1, 1, 1, 1},
                {2, 1, 0, 0.5f, 0.25f, 0.5f, 0.25f}, {0, 4, 0, 0, 1, 0, 1}};
        // Five vertices of seven floats each, with x, y and z first. The notch is the triangle
        // (0,4), (2,1), (4,4), with base 4 and height 3, so the area is 16 − 6 = 10. Cutting a
        // five-cornered polygon into ears gives three triangles, each with the material ID 7
        // passed in.
        ArrayList<Face> faces = PolyConverter.convert_poly(5, polygon, 7);
        assertEquals(3, faces.size());
        float sum = 0;
        for (Face f : faces) {
            sum += area(f);
            assertEquals(7, f.getMaterialID());
        }
        assertEquals(10f, sum, 1e-4f);
    }
}
