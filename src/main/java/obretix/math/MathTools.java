package obretix.math;

import obretix.base.Face;
import obretix.base.Vec2d;
import obretix.base.Vec3d;

/**
 * With this tools for mathematical uses can be implemented.
 * 
 */
public final class MathTools {

    /**
     * This method generates the cross product of two vectors.
     * 
     * @param vec1
     *            The first vector.
     * @param vec2
     *            The second vector.
     * @return The cross product of both vectors.
     */
    public static Vec3d crossVector(Vec3d vec1, Vec3d vec2) {
        // Right-handed cross product, perpendicular to both inputs: (1,0,0) x (0,1,0) = (0,0,1).
        return new Vec3d((vec1.getY() * vec2.getZ()) - (vec1.getZ() * vec2.getY()), (vec1.getZ() * vec2.getX())
                - (vec1.getX() * vec2.getZ()), (vec1.getX() * vec2.getY()) - (vec1.getY() * vec2.getX()));
    }

    /**
     * This method generates the sum of two vectors.
     * 
     * @param v1
     *            The first vector.
     * @param v2
     *            The second vector.
     * @return The sum of both vectors.
     */
    public static Vec3d addVector(Vec3d v1, Vec3d v2) {
        return new Vec3d(v1.getX() + v2.getX(), v1.getY() + v2.getY(), v1.getZ() + v2.getZ());
    }

    /**
     * This method generates the difference of two vectors.
     * 
     * @param v1
     *            The first vector.
     * @param v2
     *            The second vector.
     * @return The difference of both vectors.
     */
    public static Vec3d subVector(Vec3d v1, Vec3d v2) {
        return new Vec3d(v1.getX() - v2.getX(), v1.getY() - v2.getY(), v1.getZ() - v2.getZ());
    }

    /**
     * This method generates the normal vector of a triangle.
     * 
     * @param face
     *            The face for which the normal is calculated.
     * @return The normal vector of the triangle.
     */
    public static Vec3d getNormal(Face face) {
        Vec3d fx, fy, fz;
        fx = face.getVertex(0);
        fy = face.getVertex(1);
        fz = face.getVertex(2);
        // The normal's direction follows the vertex order 0, 1, 2; reversing the order flips it. A
        // degenerate triangle gives the zero vector through normalise.
        Vec3d edge1 = new Vec3d(fy.getX() - fx.getX(), fy.getY() - fx.getY(), fy.getZ() - fx.getZ());
        Vec3d edge2 = new Vec3d(fz.getX() - fx.getX(), fz.getY() - fx.getY(), fz.getZ() - fx.getZ());
        Vec3d result = crossVector(edge1, edge2);
        normalise(result);
        return result;
    }

    /**
     * This method generates the normal vector of a triangle.
     * 
     * @param fx
     *            The first point.
     * @param fy
     *            The second point.
     * @param fz
     *            The third point.
     * @return The normal vector of the triangle.
     */
    public static Vec3d getNormal(Vec3d fx, Vec3d fy, Vec3d fz) {
        // Same vertex-order rule as the Face overload: fx is the shared corner of both edges.
        Vec3d edge1 = new Vec3d(fy.getX() - fx.getX(), fy.getY() - fx.getY(), fy.getZ() - fx.getZ());
        Vec3d edge2 = new Vec3d(fz.getX() - fx.getX(), fz.getY() - fx.getY(), fz.getZ() - fx.getZ());
        Vec3d result = crossVector(edge1, edge2);
        normalise(result);
        return result;
    }

    /**
     * This method generates the angle between two vectors in degrees.
     * 
     * @param v1
     *            First vector.
     * @param v2
     *            The second vector.
     * @return The angle between the vectors.
     */
    public static float getAlpha(Vec3d v1, Vec3d v2) {
        // Gives degrees between 0 and 180. A zero-length input divides by zero and yields NaN.
        return (float) Math.toDegrees(Math.acos(scalarProduct(v1, v2) / (getLength(v1) * getLength(v2))));
    }

    /**
     * This method generates the length of a vector.
     * 
     * @param v
     *            The vector.
     * @return The length of the vector.
     */
    public static float getLength(Vec3d v) {
        return (float) Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY() + v.getZ() * v.getZ());
    }

    /**
     * This method normalises the given vector (makes it's length 1).
     * 
     * @param v
     *            The vector to normalise.
     */
    public static void normalise(Vec3d v) {
        float length = getLength(v);
        // A zero vector stays zero instead of dividing by zero. For example, (3,0,4) has length 5
        // and becomes (0.6,0,0.8).
        if (length != 0) {
            v.setX(v.getX() / length);
            v.setY(v.getY() / length);
            v.setZ(v.getZ() / length);
        } else {
            v.setX(0);
            v.setY(0);
            v.setZ(0);
        }
    }

    /**
     * This method generates the product of two vectors, each component is
     * multiplied separately.
     * 
     * @param v1
     *            The first vector.
     * @param v2
     *            The second vector.
     * @return The product of both vectors.
     */
    public static Vec3d multVector(Vec3d v1, Vec3d v2) {
        return new Vec3d(v1.getX() * v2.getX(), v1.getY() * v2.getY(), v1.getZ() * v2.getZ());
    }

    /**
     * This method calculates the scalar product of two given vectors.
     * 
     * @param v1
     *            The first vector.
     * @param v2
     *            The second vector.
     * @return The scalar product.
     */
    public static float scalarProduct(Vec3d v1, Vec3d v2) {
        return (v1.getX() * v2.getX() + v1.getY() * v2.getY() + v1.getZ() * v2.getZ());
    }

    /**
     * This method calculates the middle point between some given vectors.
     * 
     * @param v1
     *            The first vector.
     * @param v2
     *            The list of points.
     * @return The middle point of the given vectors.
     */
    public static Vec3d middle(Vec3d v1, Vec3d[] v2) {
        // Works on a copy, so v1 is unchanged. The mean covers v1 plus all of v2, hence the
        // divisor length + 1: v1 (0,0,0) with {(2,2,2),(4,4,4)} gives (2,2,2). An empty v2 returns
        // a copy of v1.
        Vec3d result = new Vec3d(v1.getData());
        for (Vec3d vec : v2) {
            result.setX(result.getX() + vec.getX());
            result.setY(result.getY() + vec.getY());
            result.setZ(result.getZ() + vec.getZ());
        }
        result.setX(result.getX() / (v2.length + 1));
        result.setY(result.getY() / (v2.length + 1));
        result.setZ(result.getZ() / (v2.length + 1));
        return result;
    }

    /**
     * This method calculates the middle point between three given vectors.
     * 
     * @param v1
     *            The first vector.
     * @param v2
     *            The second vector.
     * @param v3
     *            The third vector.
     * @return The middle point of the given vectors.
     */
    public static Vec3d middle(Vec3d v1, Vec3d v2, Vec3d v3) {
        return new Vec3d((v1.getX() + v2.getX() + v3.getX()) / 3, (v1.getY() + v2.getY() + v3.getY()) / 3,
                (v1.getZ() + v2.getZ() + v3.getZ()) / 3);
    }

    public static Vec3d middle(Vec3d v1, Vec3d v2) {
        return new Vec3d((v1.getX() + v2.getX()) / 2, (v1.getY() + v2.getY()) / 2, (v1.getZ() + v2.getZ()) / 2);
    }

    public static Vec2d middle(Vec2d v1, Vec2d v2) {
        return new Vec2d((v1.getA() + v2.getA()) / 2, (v1.getB() + v2.getB()) / 2);
    }

    /**
     * This method scales a vector.
     * 
     * @param v1
     *            The vector which must be scaled.
     * @param f
     *            The scale factor.
     * @return The scaled vector.
     */
    public static Vec3d scaleVector(Vec3d v1, float f) {
        return new Vec3d(v1.getX() * f, v1.getY() * f, v1.getZ() * f);
    }

    /**
     * This method scales a vector in place (without return).
     * 
     * @param v1
     *            The vector which must be scaled.
     * @param f
     *            The scale factor.
     */
    public static void scaleVectorNoReturn(Vec3d v1, float f) {
        // Changes the argument itself; use scaleVector to get a new vector instead.
        v1.setX(v1.getX() * f);
        v1.setY(v1.getY() * f);
        v1.setZ(v1.getZ() * f);
    }

    /**
     * manipulates the values with the matrix.
     * 
     * @param matrix
     *            the matrix
     * @param face
     *            face
     * @return the manipulated face
     */
    public static Face translateFace(float[] matrix, Face face) {
        // Transforms a clone, so the given face is untouched. Only vertices 0 to 2 are changed.
        Face result = face.clone();
        float x, y, z;
        Vec3d v;
        // Shorter matrices return null instead of a face.
        if (matrix.length < 16) {
            return null;
        }
        for (int i = 0; i < 3; i++) {
            v = result.getVertex(i);
            x = v.getX();
            y = v.getY();
            z = v.getZ();
            // The matrix is read in OpenGL column-major order, with the translation at 12 to 14.
            // The fourth row is ignored, so there is no perspective divide.
            v.setX(matrix[0] * x + matrix[4] * y + matrix[8] * z + matrix[12]);
            v.setY(matrix[1] * x + matrix[5] * y + matrix[9] * z + matrix[13]);
            v.setZ(matrix[2] * x + matrix[6] * y + matrix[10] * z + matrix[14]);
        }
        return result;
    }

    /**
     * rotates the vector relative to the entered angles (in radians).
     * 
     * @param v
     *            the vector to rotate
     * @param x
     *            angle relative to the x-axis
     * @param y
     *            angle relative to the y-axis
     * @param z
     *            angle relative to the z-axis
     */
    public static void rotateVector(Vec3d v, float x, float y, float z) {
        float oldY, oldZ, oldX;
        // Rotate around the x-axis:
        oldY = v.getY();
        oldZ = v.getZ();
        // Around x: (0,1,0) with x = pi/2 becomes (0,0,1).
        v.setY(oldY * (float) Math.cos(x) - oldZ * (float) Math.sin(x));
        v.setZ(oldY * (float) Math.sin(x) + oldZ * (float) Math.cos(x));

        // Rotate around the y-axis:
        oldX = v.getX();
        oldZ = v.getZ();
        // Around y the signs turn the other way from x and z: (1,0,0) with y = pi/2 becomes
        // (0,0,1).
        v.setX(oldX * (float) Math.cos(y) - oldZ * (float) Math.sin(y));
        v.setZ(oldX * (float) Math.sin(y) + oldZ * (float) Math.cos(y));

        // Rotate around the z-axis:
        oldX = v.getX();
        oldY = v.getY();
        // Around z: (1,0,0) with z = pi/2 becomes (0,1,0).
        v.setX(oldX * (float) Math.cos(z) - oldY * (float) Math.sin(z));
        v.setY(oldX * (float) Math.sin(z) + oldY * (float) Math.cos(z));
    }
}
