package obretix.base;

/**
 * This class represents a 2D vector.
 * 
 */
public class Vec2d {

    /**
     * Always holds exactly two components. getData hands out this array itself, so writes through
     * it change the vector.
     */
    private float[] data = new float[2];

    /**
     * a typical constructor.
     * 
     * @param a
     *            first component
     * @param b
     *            second component
     */
    public Vec2d(float a, float b) {
        data[0] = a;
        data[1] = b;
    }

    /**
     * The constructor for a 2D vector.
     * 
     * @param vec
     *            An array with two entrys.
     */
    public Vec2d(float[] vec) {
        // Arrays shorter than two give the zero vector. Extra entries are ignored.
        if (vec.length > 1) {
            data[0] = vec[0];
            data[1] = vec[1];
        } else {
            data[0] = 0;
            data[1] = 0;
        }
    }

    /**
     * creates a clone of this vector.
     * 
     * @return the vector clone
     */
    @Override
    public Vec2d clone() {
        // The array constructor copies the values, so the clone does not share storage with this
        // vector.
        return new Vec2d(data);
    }

    /**
     * @return an array containing both components
     */
    public float[] getData() {
        return data;
    }

    /**
     * method to get the requested component. Lord have mercy, but no IndexOut-
     * of-Bounds-Error!
     * 
     * @param i
     *            the number of the component from 0 to 1
     * @return the requested component, or the x-component, if the intput was
     *         out of bounds
     */
    public float getComponent(int i) {
        // Indices 2 and above fall back to component 0. A negative index reaches the array access
        // and throws.
        if (i < 2) {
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
    public float getA() {
        return data[0];
    }

    public float getB() {
        return data[1];
    }

    /**
     * Methods for setting a specific component.
     * 
     * @param f
     *            the new component
     */
    public void setA(float f) {
        data[0] = f;
    }

    public void setB(float f) {
        data[1] = f;
    }

    /**
     * method for testing equivalence of two vectors within a tolerance of
     * 0.001 per component.
     * 
     * @param v
     *            the second vector
     * @return true if they are equivalent, false, if they are not
     */
    public boolean equals(Vec2d v) {
        // The bounds are strict, so a difference of exactly 0.001 counts as unequal. The parameter
        // is Vec2d, so this overloads rather than overrides Object.equals.
        if ((data[0] < v.data[0] + 0.001f) && (data[0] > v.data[0] - 0.001f)
                && (data[1] < v.data[1] + 0.001f) && (data[1] > v.data[1] - 0.001f)) {
            return true;
        } else {
            return false;
        }
    }
}
