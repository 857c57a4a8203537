package obretix.base;

/**
 * This interface must be implemented by objects that are drawn semi-
 * transparently (e.g. windows, water, ...).
 * 
 */
public interface Transparent {

    /**
     * Draws the surface transparently.
     * 
     * @param curTime
     *            actual time
     * @param pos
     *            the position at which the object is drawn
     * @param rot
     *            the rotation of the object
     */
    public void drawTransparent(long curTime, Float[] pos, Float[] rot);
}
