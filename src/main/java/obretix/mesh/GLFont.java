/*
 * Declares a font that holds a texture, a glyph height and one shared string of supported
 * characters.
 */
package obretix.mesh;

import obretix.base.Texture;

public class GLFont
{
  private Texture tex;
  private int height;
  private static String chars = "0123456789!\"§$%&/()=?+*#'-_,;.:<>AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz";
  
  public GLFont (String texName, String widthsFile)
  {
    
  }
}
