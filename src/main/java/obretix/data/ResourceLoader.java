package obretix.data;

import java.io.InputStream;

/**
 * This class contains a static method to load a resource.
 * 
 */
public class ResourceLoader {

    static Class resourceClass;

    /**
     * Get a stream for the resource.
     * 
     * @param resourceName
     *            resource to load
     * 
     * @return stream to the resource
     */
    public static InputStream getStream(String resourceName) {
        // Class.getResourceAsStream resolves names without a leading '/' relative to this class's
        // package and returns null when nothing is found.
        return ResourceLoader.class.getResourceAsStream(resourceName);
    }
}
