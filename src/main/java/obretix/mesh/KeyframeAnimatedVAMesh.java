/*
 * Plays keyframe animations on a triangle mesh by blending between stored keyframe meshes and
 * writing the result into GL vertex buffer objects. All keyframes share one face count, and each
 * Animation lists positions in the keyframe list together with a display time in ms for each.
 * prepareBuffers (or setCurrentState) fills direct buffers from the first keyframe, and draw
 * uploads them into three VBOs on its first call or after setCurrentState. While started, each
 * draw passes its time to animate, which advances the playing animation, handles loops and queued
 * switches, and rewrites the vertex and normal VBOs; texture coordinates stay as uploaded. Drawing
 * needs a material id and the GL context from GLListener.
 */
package obretix.mesh;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import net.java.games.jogl.GL;

import obretix.base.Drawable;
import obretix.base.Face;
import obretix.base.MaterialManager;
import obretix.base.TextureManager;
import obretix.base.Vec2d;
import obretix.base.Vec3d;
import obretix.runtime.GLListener;

public final class KeyframeAnimatedVAMesh implements Drawable
{
  /**
   * Keyframe meshes are stored as given, not copied; Animation keyframe indices are positions in
   * this list.
   */
  private ArrayList<Mesh> keyframes;
  /**
   * Clone of the first keyframe or of one picked by setCurrentState; later keyframes must match
   * its face count, and that count bounds the loops in animate.
   */
  private Mesh currentState;
  
  /**
   * Angles in degrees about x, y and z, which draw applies in that order.
   */
  private float[] rotation;
  
  /**
   * prepareBuffers fills these and glBufferDataARB uploads them; animate later points the vertex
   * and normal references at mapped VBO memory.
   */
  private ByteBuffer currentVertices;
  private ByteBuffer currentNormals;
  private ByteBuffer currentTexCoords;
  
  /**
   * GL buffer names stay -1 until bindBuffersARB generates all three together.
   */
  private int vArrayIndex; //Vertices
  private int nArrayIndex; //Normals
  private int tArrayIndex; //TexCoords
  
  private int materialID;
  private boolean pushedToVBO;
  /**
   * Three per face of the first keyframe, set by prepareBuffers; for example, 100 faces give 300
   * vertices.
   */
  private int numVertices;
  
  boolean isActive;
  /**
   * Time in ms of the previous animate call or of start; elapsed time is measured from it.
   */
  long lastCallTime;
  /**
   * Milliseconds already spent on the current keyframe, reset to 0 whenever animate moves to
   * another keyframe.
   */
  long tslKeyframe;
  /**
   * Index into animations of the animation now playing.
   */
  int lastAnimation;
  /**
   * Position within the playing animation's keyframe list, not an index into keyframes.
   */
  int lastKeyframe;
  
  int defaultAnimation; //Use this animation once the loop count is exhausted
  int nextAnimation; //This animation will be played next(after the last keyframe of the current animation was reached)
  boolean switchAni; //true if switchAnimation is used
  
  ArrayList<Animation> animations; //List of all animations
  
  public KeyframeAnimatedVAMesh()
  {
    // -1 marks the buffer names and the material as not yet set.
    vArrayIndex = -1;
    nArrayIndex = -1;
    tArrayIndex = -1;
    materialID = -1;
    pushedToVBO = false;
    
    keyframes = new ArrayList<Mesh>();
    currentState = new Mesh();
    animations = new ArrayList<Animation>();
    
    // Empty direct buffers keep the fields non-null until prepareBuffers replaces them.
    currentNormals = ByteBuffer.allocateDirect(0);
    currentVertices = ByteBuffer.allocateDirect(0);
    currentTexCoords = ByteBuffer.allocateDirect(0);    

    rotation = new float[] {0,0,0};
    
    isActive = false;
    lastCallTime = 0;
    lastAnimation = 0;
    lastKeyframe = 0;
    defaultAnimation = 0;
    // -1 means no switch is queued.
    nextAnimation = -1;
    switchAni = false;
  }
  
  /**
   * Renders the current frame as triangles from the three VBOs, translated by pos when at least
   * three values are given and rotated about x, then y, then z.
   */
  public void draw(long time, float... pos)
  {
    GL gl = GLListener.getInstance().getGL();
    // The VBOs are filled on the first draw, and again after setCurrentState, from whatever
    // prepareBuffers filled. If it was not called, numVertices is 0 and nothing is drawn.
    if (pushedToVBO == false)
    {
      bindBuffersARB(gl);
      pushedToVBO = true;
    }
    if (isActive)
    {
      animate(time, gl);
    }
    gl.glPushMatrix();
    if (pos.length > 2)
    {
      gl.glTranslatef(pos[0], pos[1], pos[2]);
    }
    gl.glRotatef(rotation[0], 1, 0, 0);
    gl.glRotatef(rotation[1], 0, 1, 0);
    gl.glRotatef(rotation[2], 0, 0, 1);
    gl.glEnable(GL.GL_TEXTURE_2D);
    // The material applies to front faces and its texture is bound for unit 0; materialID must
    // name a material known to MaterialManager before drawing.
    MaterialManager.getInstance().getMaterial(materialID).execute(gl, GL.GL_FRONT);
    gl.glBindTexture(GL.GL_TEXTURE_2D, TextureManager.getInstance().getGLID(MaterialManager.getInstance().getMaterial(materialID).getTexID()));
    gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
    gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
    // While a VBO is bound, the null pointer argument is an offset of 0 into that buffer, so each
    // bind has to come right before its pointer call.
    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, vArrayIndex);
    gl.glVertexPointer(3, GL.GL_FLOAT, 0, null);
    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, nArrayIndex);
    gl.glNormalPointer(GL.GL_FLOAT, 0, null);
    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, tArrayIndex);
    gl.glTexCoordPointer(2, GL.GL_FLOAT, 0, null);
    // The count is vertices, not triangles: three per face.
    gl.glDrawArrays(GL.GL_TRIANGLES, 0, numVertices);
    gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
    gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);    
    gl.glDisable(GL.GL_TEXTURE_2D);
    gl.glPopMatrix();
  }
  
  public void setMaterialID (int id) { materialID = id; }
  
  /**
   * An index past the end gives null; a negative index makes ArrayList throw.
   */
  public Mesh getKeyframe (int index)
  {
    if (index < keyframes.size())
    {
      return keyframes.get(index);
    }
    else
    {
      return null;
    }
  }
  
  public int getKeyframeCount() { return keyframes.size(); }
  
  /**
   * The first keyframe is stored and cloned into currentState. Later ones are accepted only with
   * currentState's face count, because animate pairs faces by index between two keyframes; on a
   * mismatch nothing is stored and false is returned.
   */
  public boolean addKeyframe(Mesh kf)
  {
    if (keyframes.size() == 0)
    {
      keyframes.add(kf);
      currentState = kf.clone();
      return true;
    }
    else
    {
      if (currentState.getFaceCount() == kf.getFaceCount())
      {
        keyframes.add(kf);
        return true;
      }
    }
    return false;
  }
  
  /**
   * Gives the text "NULL" when lastAnimation is not a valid index, as before any animation is
   * added.
   */
  public String getCurrentAnimationName ()
  {
    Animation anim = getAnimation(lastAnimation);
    if (anim == null)
    {
      return "NULL";
    }
    else
    {
      return anim.getName();
    }
  }
  
  public int getCurrentAnimationIndex ()
  {
    return lastAnimation;
  }
  
  /**
   * Sum of the display times of the first animation with that name, or 0 when none matches; for
   * example, times 100, 150 and 50 give 300.
   */
  public int getAnimationLength (String name)
  {
    int index = getAnimationIndex(name);
    if (index == -1)
    {
      return 0;
    }
    else
    {
      return animations.get(index).getLength();
    }
  }
  
  /**
   * An index past the end leaves currentState unchanged, but the buffers are still rebuilt.
   */
  public void setCurrentState (int index)
  {
    if (index < keyframes.size())
    {
      currentState = keyframes.get(index).clone();
    }
    prepareBuffers();
    // The next draw uploads the rebuilt buffers.
    pushedToVBO = false;
  }
  
  /**
   * Relative puts advance the buffer position, so calls must come in vertex order; the buffer's
   * creator sets the byte order.
   */
  private void setbuffer (ByteBuffer buffer, float x, float y, float z)
  {
    buffer.putFloat(x);
    buffer.putFloat(y);
    buffer.putFloat(z);
  }
  
  private void setbuffer (ByteBuffer buffer, float x, float y)
  {
    buffer.putFloat(x);
    buffer.putFloat(y);
  }
  
  /**
   * Binds the Vertex, Normal, TextureCoord buffers to VBO
   */
  private void bindBuffersARB(GL gl)
  {
    // The buffers are made on the first upload and filled again on later ones.
    if (vArrayIndex == -1)
    {
      int[] ids = new int[] {-1,-1,-1};
      gl.glGenBuffersARB(3,ids);
      vArrayIndex = ids[0];
      nArrayIndex = ids[1];
      tArrayIndex = ids[2];
    }
    // Sizes are in bytes: 4 per float, 3 floats per vertex or normal and 2 per texture coordinate,
    // so 300 vertices give 3600 and 2400 bytes. Texture coordinates get a static hint because
    // animate only rewrites vertices and normals.
    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, vArrayIndex);
    gl.glBufferDataARB(GL.GL_ARRAY_BUFFER_ARB, numVertices*3*4,	currentVertices, GL.GL_DYNAMIC_DRAW_ARB);
    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, nArrayIndex);
    gl.glBufferDataARB(GL.GL_ARRAY_BUFFER_ARB, numVertices*3*4,	currentNormals, GL.GL_DYNAMIC_DRAW_ARB);
    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, tArrayIndex);
    gl.glBufferDataARB(GL.GL_ARRAY_BUFFER_ARB, numVertices*2*4, currentTexCoords, GL.GL_STATIC_DRAW_ARB);
  }
  
  /**
   * Needs at least one keyframe, else get(0) throws. Builds from the first keyframe face by face,
   * so entry n in each buffer belongs to the same vertex. For 10 faces, the vertex and normal
   * buffers hold 360 bytes each and the texture buffer holds 240.
   */
  public void prepareBuffers ()
  {
    Mesh m = keyframes.get(0);
    currentVertices = ByteBuffer.allocateDirect(m.getFaceCount()*3*3*4); //3 vertices * 3 float values * 4 byte
    // Native order lets GL read the floats as written.
    currentVertices.order(ByteOrder.nativeOrder());
    currentNormals = ByteBuffer.allocateDirect(m.getFaceCount()*3*3*4); //3 normals * 3 float values * 4 bytes
    currentNormals.order(ByteOrder.nativeOrder());
    currentTexCoords = ByteBuffer.allocateDirect(m.getFaceCount()*3*2*4); //3 texcoords * 2 float values * 4 bytes
    currentTexCoords.order(ByteOrder.nativeOrder());
    
    numVertices = m.getFaceCount()*3;
    
    for (int i = 0; i<m.getFaceCount();i++)
    {
      Face f = m.getFace(i);
      Vec3d v = f.getVertex(0);
      setbuffer(currentVertices, v.getX(),v.getY(),v.getZ());
      v = f.getVertex(1);
      setbuffer(currentVertices, v.getX(),v.getY(),v.getZ());
      v = f.getVertex(2);
      setbuffer(currentVertices, v.getX(),v.getY(),v.getZ());
      
      v = f.getNormal(0);
      setbuffer(currentNormals, v.getX(),v.getY(),v.getZ());
      v = f.getNormal(1);
      setbuffer(currentNormals, v.getX(),v.getY(),v.getZ());
      v = f.getNormal(2);
      setbuffer(currentNormals, v.getX(),v.getY(),v.getZ());
      
      Vec2d texCoord = f.getTexCoord(0);
      setbuffer(currentTexCoords, texCoord.getA(),texCoord.getB());
      texCoord = f.getTexCoord(1);
      setbuffer(currentTexCoords, texCoord.getA(),texCoord.getB());
      texCoord = f.getTexCoord(2);
      setbuffer(currentTexCoords, texCoord.getA(),texCoord.getB());
    }
  }
  
  //START ANIMATION MANAGEMENT
  
  public void addAnimation (Animation anim)
  {
    // Duplicate names are allowed; lookups by name find the first.
    animations.add(anim);
  }
  
  /**
   * An index at or past the end is refused with false; the animation object is stored as given.
   */
  public boolean replaceAnimation (int index, Animation anim)
  {
    if (index < animations.size())
    {
      animations.set(index, anim);
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Queues the animation at index and resets the loop count of the playing one; out-of-range
   * indexes are ignored. In animate, the current keyframe plays out, then one more keyframe of the
   * current animation blends toward the queued animation's first keyframe, and only at that
   * boundary does the queued animation start at its keyframe 0.
   */
  public void switchAnimation (int index)
  {
    if (animations.size() > index && index > -1)
    {
      nextAnimation = index;
      animations.get(lastAnimation).setCurrentLoop(0);
      switchAni = true;
    }
  }
  
  /**
   * Unknown names change nothing.
   */
  public void switchAnimation (String name)
  {
    int targetIndex = getAnimationIndex(name);
    if (targetIndex > -1)
    {
      switchAnimation(targetIndex);
    }
  }
  
  /**
   * Linear scan with equals: the lowest index wins among duplicates, and -1 means no match.
   */
  public int getAnimationIndex (String name)
  {
    for (int i = 0; i<animations.size(); i++)
    {
      if (animations.get(i).getName().equals(name))
      {
        return i;
      }
    }
    return -1;
  }
  
  public Animation getAnimation (String name)
  {
    return getAnimation(getAnimationIndex(name));
  }
  
  /**
   * Null for any index outside the list, including the -1 that getAnimationIndex returns for
   * unknown names.
   */
  public Animation getAnimation (int index)
  {
    if (index > -1 && index < animations.size())
    {
      return animations.get(index);
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Do the Animation regarding the current time.
   * 
   * @param time The current time in ms.
   */
  public void animate (long time, GL gl)
  {
    // Happens only when called while stopped: elapsed becomes 0, so no keyframe advances and only
    // the blend for the current position is written.
    if (!isActive)
    {
      lastCallTime = time;
    }
    
    Animation currentAnimation;
    long elapsed = time - lastCallTime;
    
    int displayTime = animations.get(lastAnimation).getDisplayTime(lastKeyframe);
    
    displayTime = (int) (displayTime - tslKeyframe); //Remaining display time of the current keyframe
    // The comparison is strict, so when elapsed equals the remaining time the keyframe stays and
    // percent reaches 1. Example with 100 ms keyframes, tslKeyframe 30 and elapsed 250: 70 is used
    // and the next keyframe starts with 180 left, another 100 is used, and the remaining 80
    // becomes tslKeyframe, giving percent 0.8.
    while (displayTime < elapsed)
    {
      // The time left on the keyframe being left is used up.
      elapsed = elapsed - displayTime;
      currentAnimation = animations.get(lastAnimation);
      // First boundary after switchAnimation: play continues in the current animation at its next
      // keyframe, wrapping to 0 from the last one, while nextAnimation stays queued.
      if (switchAni)
      {
        switchAni = false;
        if (lastKeyframe+1 == animations.get(lastAnimation).getKeyframeCount())
        {
          lastKeyframe = -1;
        }
      }
      else if (nextAnimation != -1)
      {
        // Second boundary after a switch: the queued animation starts from keyframe 0 with a fresh
        // loop count.
        animations.get(nextAnimation).setCurrentLoop(0);
        lastAnimation = nextAnimation;
        nextAnimation = -1;
        lastKeyframe = -1;
      }
      else
      {
        // At the last keyframe, a loop of 0 repeats forever; otherwise the animation repeats while
        // currentLoop is below loop. So loop 2 plays three passes (currentLoop goes 0 to 1, then 1
        // to 2, then play falls back to defaultAnimation).
        if (currentAnimation.getKeyframeCount() < lastKeyframe+2)
        {
          if (currentAnimation.getLoop() == 0 || currentAnimation.getLoop() > currentAnimation.getCurrentLoop())
          {
            if (currentAnimation.getLoop() != 0)
            {
              currentAnimation.setCurrentLoop(currentAnimation.getCurrentLoop()+1);
            }
          }
          else
          {
            lastAnimation = defaultAnimation;
          }
          // -1 so the increment below lands on keyframe 0.
          lastKeyframe = -1;
        }
      }
      //SWITCH LOGIC PART 2
      lastKeyframe++;
      tslKeyframe = 0;
      displayTime = animations.get(lastAnimation).getDisplayTime(lastKeyframe);
    }
    // The blend below looks at the animation now playing.
    currentAnimation = animations.get(lastAnimation);

    Mesh last = keyframes.get(animations.get(lastAnimation).getKeyframeIndex(lastKeyframe));
    tslKeyframe += elapsed;
    Mesh next;
    // Picks the blend target. At the last keyframe it is the first keyframe of this animation if
    // it will repeat, or of defaultAnimation if its loops are used up; otherwise it is the next
    // keyframe in this animation.
    if (currentAnimation.getKeyframeCount() < lastKeyframe+2)
    {
      if (currentAnimation.getLoop() == 0 || currentAnimation.getLoop() > currentAnimation.getCurrentLoop())
      {
        next = keyframes.get(currentAnimation.getKeyframeIndex(0));
      }
      else
      {
        next = keyframes.get(animations.get(defaultAnimation).getKeyframeIndex(0));
      }
    }
    else
    {
      next = keyframes.get(currentAnimation.getKeyframeIndex(lastKeyframe + 1));
    }
    // A queued switch past its first boundary overrides the target with the queued animation's
    // first keyframe, which is what the loop above plays next.
    if (nextAnimation != -1 && !switchAni)
    {
      next = keyframes.get(animations.get(nextAnimation).getKeyframeIndex(0));
    }
    int wholeDisplay = animations.get(lastAnimation).getDisplayTime(lastKeyframe);
    // Fraction of the current keyframe's time already spent; 40 ms of 200 gives 0.2.
    float percent = (float) tslKeyframe / wholeDisplay;
    
    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, vArrayIndex);
    
    // The buffer is mapped write-only and filled from position 0 in native byte order. It must be
    // unmapped before GL draws from it.
    currentVertices = gl.glMapBufferARB(GL.GL_ARRAY_BUFFER_ARB, GL.GL_WRITE_ONLY_ARB).order(ByteOrder.nativeOrder());
    
    currentVertices.clear();
    // Faces are paired by index between the two keyframes and written three vertices each in
    // prepareBuffers' order, so they stay aligned with the texture coordinates uploaded once.
    for (int i = 0; i<currentState.getFaceCount();i++)
    {
      Face from = last.getFace(i);
      Face to = next.getFace(i);
      Vec3d v = from.getVertexInterpolation(0, to, percent);
      setbuffer(currentVertices, v.getX(),v.getY(),v.getZ());
      v = from.getVertexInterpolation(1, to, percent);
      setbuffer(currentVertices, v.getX(),v.getY(),v.getZ());
      v = from.getVertexInterpolation(2, to, percent);
      setbuffer(currentVertices, v.getX(),v.getY(),v.getZ());
    }
    gl.glUnmapBufferARB(GL.GL_ARRAY_BUFFER_ARB);
    gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, nArrayIndex);
    
    currentNormals = gl.glMapBufferARB(GL.GL_ARRAY_BUFFER_ARB, GL.GL_WRITE_ONLY_ARB).order(ByteOrder.nativeOrder());
    
    currentNormals.clear();
    for (int i = 0; i<currentState.getFaceCount();i++)
    {
      Face from = last.getFace(i);
      Face to = next.getFace(i);
      Vec3d v = from.getNormalInterpolation(0, to, percent);
      setbuffer(currentNormals, v.getX(),v.getY(),v.getZ());
      v = from.getNormalInterpolation(1, to, percent);
      setbuffer(currentNormals, v.getX(),v.getY(),v.getZ());
      v = from.getNormalInterpolation(2, to, percent);
      setbuffer(currentNormals, v.getX(),v.getY(),v.getZ());
    }
    
    gl.glUnmapBufferARB(GL.GL_ARRAY_BUFFER_ARB);
    
    // The next call measures its elapsed time from here.
    lastCallTime = time;
    
  }
    
  /**
   * Keeps the current animation, keyframe and time spent on it, so start after stop resumes where
   * play paused; resetting lastCallTime keeps the pause out of the elapsed time.
   */
  public void start (long time)
  {
    this.isActive = true;
    lastCallTime = time;
  }

  public void stop ()
  {
    // draw then skips animate, and the VBOs keep the last written frame.
    this.isActive = false;
  }
  
  /**
   * Only the meshes change; an active mesh writes the new normals into the normal VBO on its next
   * animate.
   */
  public void setDefaultNormals()
  {
    for (Mesh m : keyframes)
    {
      m.setDefaultNormals();
    }
    currentState.setDefaultNormals();
  }
  
  public void setRotation (float x, float y, float z)
  {
    rotation[0] = x;
    rotation[1] = y;
    rotation[2] = z;
  }
  
  /**
   * Arrays shorter than three are ignored; the values are copied, not the array.
   */
  public void setRotation3v (float[] f)
  {
    if (f.length > 2)
    {
      rotation[0] = f[0];
      rotation[1] = f[1];
      rotation[2] = f[2];
    }
  }

  public boolean getActive() { return isActive; }
  
  /**
   * Names in list order, so position i matches what getAnimationIndex returns for a name's first
   * occurrence.
   */
  public String[] getAllAnimationNames ()
  {
    String[] result = new String[animations.size()];
    for (int i = 0;i<animations.size();i++)
    {
      result[i] = animations.get(i).getName();
    }
    return result;
  }

}
