package obretix.base;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import obretix.util.TextureLoader;

/**
 * This manager handles the texture ID's.
 * 
 */
public class TextureManager {

    private static TextureManager instance;

    /**
     * textures and loaded are parallel lists indexed by the internal ID. They only grow together
     * in addTexture, so IDs stay stable.
     */
    private ArrayList<Texture> textures = new ArrayList<Texture>();
    private ArrayList<Boolean> loaded = new ArrayList<Boolean>();

    /**
     * The private constructor.
     */
    private TextureManager() {
        // The constructor publishes itself; getInstance relies on this assignment instead of
        // storing the new object.
        instance = this;
    }

    /**
     * Returns the instance of the TextureManager.
     * 
     * @return the instance
     */
    public static TextureManager getInstance() {
        if (instance == null) {
            new TextureManager();
        }
        return instance;
    }

    /**
     * Method for adding a texture. If forceNew is false, it checks whether a
     * texture with the same filename is already in the list.
     * 
     * @param t
     *            texture to add
     * @param forceNew
     *            adds a new texture to the list, even if there is already a
     *            texture with the same filename
     * @return the texture-ID of the new texture
     */
    public int addTexture(Texture t, boolean forceNew) {
        // Without forceNew, an equal filename returns the first matching ID instead of adding a
        // duplicate.
        if (!forceNew) {
            for (Texture tex : textures) {
                if (tex.getFilename().equals(t.getFilename())) {
                    return textures.indexOf(tex);
                }
            }
        }
        textures.add(t);
        loaded.add(false);
        return textures.size() - 1;
    }

    /**
     * Method for getting the OpenGL texture ID for an internal ID.
     * 
     * @param id
     *            the internal ID
     * @return the OpenGL texture ID, if it is also loaded, -1 otherwise
     */
    public int getGLID(int id) {
        if ((id < textures.size()) && (id > -1)) {
            int GLID = textures.get(id).getGLID();
            // Loads lazily on first request. The loaded flag makes this a single attempt per ID,
            // even if the texture ID is still -1 afterwards.
            if ((GLID == -1) && (!loaded.get(id))) {
                if (!"".equals(textures.get(id).getFilename())) {
                    TextureLoader.loadTexture(textures.get(id), false);
                } else {
                    // A texture without a filename gets a blank 256x256 RGB image, the same size
                    // TextureCamera copies into.
                    TextureLoader.createTexture(new BufferedImage(256, 256, BufferedImage.TYPE_3BYTE_BGR),
                            textures.get(id), 256, 256, false, 0);
                }
                GLID = textures.get(id).getGLID();
                loaded.set(id, true);
            }
            return GLID;
        }
        return -1;
    }

    /**
     * Method for loading all textures.
     */
    public void loadAllTextures() {
        // Loads every entry, including ones that getGLID has already loaded.
        for (int i = 0; i < textures.size(); i++) {
            Texture t = textures.get(i);
            if (!"".equals(t.getFilename())) {
                TextureLoader.loadTexture(t, true);
            } else {
                TextureLoader.createTexture(new BufferedImage(256, 256, BufferedImage.TYPE_3BYTE_BGR), t, 256, 256,
                        false, 0);
            }
            loaded.set(i, true);
        }
    }
}
