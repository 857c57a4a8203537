package obretix.base;

/**
 * This class represents a 3D vector.
 * 
 */
public class Vec3d {

    /**
     * Always holds exactly three components. getData hands out this array itself, so writes
     * through it change the vector.
     */
    private float[] data = new float[3];

    /**
     * a typical constructor.
     * 
     * @param x
     *            first component
     * @param y
     *            second component
     * @param z
     *            third component
     */
    public Vec3d(float x, float y, float z) {
        data[0] = x;
        data[1] = y;
        data[2] = z;
    }

    /**
     * The constructor for a 3D vector.
     * 
     * @param vec
     *            An arry containing the three components
     */
    public Vec3d(float[] vec) {
        // Arrays shorter than three give the zero vector. Extra entries are ignored.
        if (vec.length > 2) {
            data[0] = vec[0];
            data[1] = vec[1];
            data[2] = vec[2];
        } else {
            data[0] = 0;
            data[1] = 0;
            data[2] = 0;
        }
    }

    /**
     * creates a clone of this vector.
     * 
     * @return the vector clone
     */
    @Override
    public Vec3d clone() {
        // The array constructor copies the values, so the clone does not share storage with this
        // vector.
        return new Vec3d(data);
    }

    /**
     * @return an array containing all three components
     */
    public float[] getData() {
        return data;
    }

    /**
     * method to get the requested component. Lord have mercy, but no IndexOut-
     * of-Bounds-Error!
     * 
     * @param i
     *            the number of the component from 0 to 2
     * @return the requested component, or the x-component, if the intput was
     *         out of bounds
     */
    public float getComponent(int i) {
        // Indices 3 and above fall back to component 0. A negative index reaches the array access
        // and throws.
        if (i < 3) {
            return data[i];
        } else {
            return data[0];
        }
    }

    /**
     * Methods for getting a specific component.
     * 
     * @return the component
     */
    public float getX() {
        return data[0];
    }

    public float getY() {
        return data[1];
    }

    public float getZ() {
        return data[2];
    }

    /**
     * Methods for setting a specific component.
     * 
     * @param f
     *            the new component
     */
    public void setX(float f) {
        data[0] = f;
    }

    public void setY(float f) {
        data[1] = f;
    }

    public void setZ(float f) {
        data[2] = f;
    }

    /**
     * method for testing equivalence of two vectors within a tolerance of
     * 0.001 per component.
     * 
     * @param v
     *            the second vector
     * @return true if they are equivalent, false, if they are not
     */
    public boolean equals(Vec3d v) {
        // Each component must differ by less than 0.001: (1,2,3) matches (1.0005,2,3) but not
        // (1.001,2,3). This overloads Object.equals, so calls typed as Object compare identity.
        if ((data[0] < v.data[0] + 0.001f) && (data[0] > v.data[0] - 0.001f)
                && (data[1] < v.data[1] + 0.001f) && (data[1] > v.data[1] - 0.001f)
                && (data[2] < v.data[2] + 0.001f) && (data[2] > v.data[2] - 0.001f)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints the form "Vec3d(1.0,2.0,3.0)".
        return "Vec3d(" + data[0] + "," + data[1] + "," + data[2] + ")";
    }
}
