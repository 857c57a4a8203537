/*
 * Holds a list of triangle faces and draws them in immediate mode, either compiled once into a GL
 * display list or issued directly on each draw. draw applies an optional translation and the x, y,
 * z rotation. A mesh flagged transparent is not drawn there but handed to World with its position
 * and rotation, and drawTransparent later draws it through the opaque path with alpha blending.
 * drawMesh walks the faces in order and changes texture units and material only when a face's
 * Material object differs from the previous one.
 */
package obretix.mesh;

import java.util.ArrayList;

import net.java.games.jogl.GL;

import obretix.base.Drawable;
import obretix.base.Face;
import obretix.base.Material;
import obretix.base.MaterialManager;
import obretix.base.TextureManager;
import obretix.base.Transparent;
import obretix.base.World;
import obretix.runtime.GLListener;

public final class Mesh implements Drawable, Transparent
{
  /**
   * Faces in draw order; each face supplies three vertices, normals and texture coordinates.
   */
  private ArrayList<Face> faces;

  private float[] rotation;

  /**
   * GL display list name, -1 until the first list-based draw compiles one.
   */
  private int displayList;
  private boolean drawFromList; //Draw through a cached display list
  
  /**
   * When true, drawMesh applies the default material once and does not run per-face materials,
   * though their textures are still bound.
   */
  private boolean useDefaultMaterial;
  
  //Public flag for transparent objects.
  public boolean transparent = false;

  public Mesh ()
  {
    faces = new ArrayList<Face>();
    rotation = new float[] {0,0,0};

    this.displayList = -1;
    this.drawFromList = true;
    this.useDefaultMaterial = false;
  }

  public Mesh clone ()
  {
    // Faces are copied with Face.clone, and the rotation values and transparent flag are copied.
    // The display list id is shared, so both meshes call the same compiled list.
    Mesh clone = new Mesh();
    clone.transparent = transparent;
    clone.setRotation3v(rotation);
    clone.setDisplayList(displayList);
    // A list id that is already set is shared, so the clone never compiles its own list and, when
    // drawing from it, shows the faces as they were compiled.
    clone.createList(drawFromList);
    clone.setUseDefaultMaterial(useDefaultMaterial);
    
    for (Face f : faces)
    {
      clone.faces.add(f.clone());
    }
    return clone;
  }

  public void addFace (Face f)
  {
    faces.add(f);
  }

  public void draw (long t, float... pos)
  {
    GL gl = GLListener.getInstance().getGL();
    gl.glPushMatrix();
    // A translation needs at least three values; with fewer, the mesh is drawn at the current
    // origin.
    if (pos.length > 2)
    {
      gl.glTranslatef(pos[0], pos[1], pos[2]);
    } 
    gl.glRotatef(rotation[0], 1, 0, 0);
    gl.glRotatef(rotation[1], 0, 1, 0);
    gl.glRotatef(rotation[2], 0, 0, 1);
    
    if (transparent)
    {
      // The mesh is only queued here; the pushed matrix is popped below without drawing anything.
      World.getInstance().addTransparentObject(this, pos, rotation);
    }
    else
    {
      if (drawFromList)
      {
        // The list is compiled from the faces as they stand at the first draw, so later changes to
        // faces or materials are not seen while drawing from it.
        if (this.displayList == -1) //Is a displaylist already generated?
        {
          this.displayList = gl.glGenLists(1);
          gl.glNewList(this.displayList, GL.GL_COMPILE);
          drawMesh(gl);
          gl.glEndList();
        }
        gl.glCallList(this.displayList);
      }
      else //Display list is not used
      {
        drawMesh(gl);
      }
    }
    gl.glPopMatrix();
  }

  public void drawMesh (GL gl)
  {
    // -2 is neither a texture id nor the -1 that means no second texture, so the first material
    // applies its ids unless one equals -2.
    int currentTexID = -2;
    int currentTexID2 = -2;

    gl.glEnable(GL.GL_TEXTURE_2D);
    
    if (useDefaultMaterial) MaterialManager.getInstance().getDefaultMaterial().execute(gl, GL.GL_FRONT);
    
    Material lastMaterial = null;
    
    gl.glBegin(GL.GL_TRIANGLES);
    
    for (Face f : faces)
    {
      // Materials are compared by reference, so a run of faces sharing one Material object skips
      // all state changes.
      Material faceMaterial = MaterialManager.getInstance().getMaterial(f.getMaterialID());

      if (faceMaterial != lastMaterial)
      {
        if (faceMaterial.getTexID() != currentTexID)
        {
          // Texture binds and unit changes are not allowed between glBegin and glEnd, so the batch
          // is closed and reopened around each change.
          gl.glEnd();
          gl.glBindTexture(GL.GL_TEXTURE_2D, TextureManager.getInstance().getGLID(faceMaterial.getTexID()));
          currentTexID = faceMaterial.getTexID();
          gl.glBegin(GL.GL_TRIANGLES);
        }

        if (faceMaterial.getTexID2() != currentTexID2)
        {
          // A second texture id of -1 means none: unit 1 is switched off and the tracker goes back
          // to -2, so per-vertex unit-1 coordinates are skipped.
          if (faceMaterial.getTexID2() == -1)
          {
            gl.glEnd();
            gl.glActiveTexture(GL.GL_TEXTURE1);
            gl.glDisable(GL.GL_TEXTURE_2D);
            currentTexID2 = -2;
            gl.glActiveTexture(GL.GL_TEXTURE0);
            gl.glBegin(GL.GL_TRIANGLES);
          }
          else
          {
            gl.glEnd();
            gl.glActiveTexture(GL.GL_TEXTURE1);
            gl.glEnable(GL.GL_TEXTURE_2D);
            gl.glBindTexture(GL.GL_TEXTURE_2D, TextureManager.getInstance().getGLID(faceMaterial.getTexID2()));
            currentTexID2 = faceMaterial.getTexID2();
            // Returning to unit 0 keeps later binds on the first texture.
            gl.glActiveTexture(GL.GL_TEXTURE0);
            gl.glBegin(GL.GL_TRIANGLES);
          }
        }
        
        if (!useDefaultMaterial)
        {
          gl.glEnd();
          faceMaterial.execute(gl, GL.GL_FRONT);
          gl.glBegin(GL.GL_TRIANGLES);
        }
        
        lastMaterial = faceMaterial;
      }
      // Attributes are set before each glVertex3fv, which emits a vertex with the current texture
      // coordinates and normal.
      gl.glMultiTexCoord2fv(GL.GL_TEXTURE0, f.getTexCoord(0).getData());
      if (currentTexID2 > -1) gl.glMultiTexCoord2fv(GL.GL_TEXTURE1, f.getTexCoord2(0).getData());
      gl.glNormal3fv(f.getNormal(0).getData());
      gl.glVertex3fv(f.getVertex(0).getData());
      gl.glMultiTexCoord2fv(GL.GL_TEXTURE0, f.getTexCoord(1).getData());
      if (currentTexID2 > -1) gl.glMultiTexCoord2fv(GL.GL_TEXTURE1, f.getTexCoord2(1).getData());
      gl.glNormal3fv(f.getNormal(1).getData());
      gl.glVertex3fv(f.getVertex(1).getData());
      gl.glMultiTexCoord2fv(GL.GL_TEXTURE0, f.getTexCoord(2).getData());
      if (currentTexID2 > -1) gl.glMultiTexCoord2fv(GL.GL_TEXTURE1, f.getTexCoord2(2).getData());
      gl.glNormal3fv(f.getNormal(2).getData());
      gl.glVertex3fv(f.getVertex(2).getData());
    }
    
    gl.glEnd();
    
    // Unit 1 is switched off again when the last material used it.
    if (currentTexID2 > -1)
    {
      gl.glActiveTexture(GL.GL_TEXTURE1);
      gl.glDisable(GL.GL_TEXTURE_2D);
      gl.glActiveTexture(GL.GL_TEXTURE0);
    }
    gl.glDisable(GL.GL_TEXTURE_2D);
    
  }
  
  /**
   * Clearing the flag makes draw take the opaque path instead of queueing the mesh again, and it
   * is set back afterwards. The given rotation replaces the mesh's own.
   */
  public void drawTransparent (long t, Float[] pos, Float[] rot)
  {
    transparent = false;
    setRotation(rot[0], rot[1], rot[2]);
    GL gl = GLListener.getInstance().getGL();
    gl.glBlendFunc (GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);   // Alpha blending
    this.draw(t, pos[0], pos[1], pos[2]);
    transparent = true;
  }

  public void setGlobalColor (float r, float g, float b)
  {
    for (Face f : faces)
    {
      f.setColor(r,g,b);
    }
  }

  public void setRotation (float x, float y, float z)
  {
    rotation[0] = x;
    rotation[1] = y;
    rotation[2] = z;
  }

  public void setRotation3v (float[] f)
  {
    if (f.length > 2)
    {
      rotation[0] = f[0];
      rotation[1] = f[1];
      rotation[2] = f[2];
    }
  }

  /**
   * Axes 3 and above fall back to the x angle.
   */
  public float getRotation (int axis)
  {
    if (axis<3)
    {
      return rotation[axis];
    }
    else
    {
      return rotation[0];
    }
  }

  /**
   * The internal array is returned, so writes to it change the mesh's rotation.
   */
  public float[] getRotation3v ()
  {
    return rotation;
  }

  public int getFaceCount ()
  {
    return faces.size();
  }

  public Face getFace (int index)
  {
    if (index < faces.size())
    {
      return faces.get(index);
    }
    else
    {
      return null;
    }
  }
  
  /**
   * The live list is returned; changes show in later drawing unless a display list is already
   * compiled.
   */
  public ArrayList<Face> getAllFaces ()
  {
    return faces;
  }

  public void setDefaultNormals ()
  {
    for (Face f : faces)
    {
      f.setDefaultNormals();
    }
  }

  /**
   * The list is used as given; a display list that is already compiled keeps the old faces.
   */
  public void setFaces (ArrayList<Face> newFaces)
  {
    faces = newFaces;
  }

  private void setDisplayList(int d)
  {
    this.displayList = d;
  }

  public void createList(boolean fromList)
  {
    this.drawFromList = fromList;
  }

  public void start (long time)
  {

  }

  public void stop ()
  {

  }

  public boolean getActive ()
  {
    return false;
  }

  public void setUseDefaultMaterial(boolean useDefaultMaterial) 
  {
    this.useDefaultMaterial = useDefaultMaterial;
  }

}
