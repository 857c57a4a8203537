package obretix.mesh;

import java.util.ArrayList;

/**
 * Keyframe indices and their display times in ms are held in two lists that run in parallel. Entry
 * i of each describes step i of the animation.
 */
public class Animation
{
  private ArrayList<Integer> keyframes;
  private ArrayList<Integer> displayTimes;
  private int loop;
  private int currentLoop;
  private String name;
  
  /**
   * Initializes an new Animation.
   * 
   * @param kf An ArrayList of Integers that define which Keyframes belong to the Animation.
   * Note: The index value of the keyframes must be used.
   * @param dt An ArrayList of Integers that define in ms how long a Keyframe will be displayed.
   * @param loop The loop count for the Animation.
   */
  public Animation (ArrayList<Integer> kf, ArrayList<Integer> dt, int loop)
  {
    // The caller's lists are stored by reference, so later changes to them change this animation.
    keyframes = kf;
    displayTimes = dt;
    this.loop = loop;
    currentLoop = 0;
    name = "Animation";
  }
  
  public Animation ()
  {
    keyframes = new ArrayList<Integer>();
    displayTimes = new ArrayList<Integer>();
    this.loop = 0;
    currentLoop = 0;
    name = "Animation";
  }
  
  /**
   * Both lists grow together, which keeps them the same length.
   */
  public void addKeyframe (int kf, int dt)
  {
    keyframes.add(kf);
    displayTimes.add(dt);
  }
  
  public void setName (String n)
  {
    name = n;
  }
  
  public void setCurrentLoop (int loop)
  {
    currentLoop = loop;
  }
  
  /**
   * Total duration in ms, e.g. display times 100, 200, 100 give 400.
   */
  public int getLength ()
  {
    int length = 0;
    for (Integer i : displayTimes)
      {
        length += i;
      }
    return length;
  }
  
  public String getName ()
  {
    return name;
  }
  
  public int getDisplayTime (int index)
  {
    // An index past the end yields 0 instead of throwing. A negative index still throws from
    // ArrayList.get.
    if (index < displayTimes.size())
    {
      return displayTimes.get(index);
    }
    else
    {
      return 0;
    }
  }
  
  public int getKeyframeIndex (int index)
  {
    // An index past the end yields 0, which falls back to the first keyframe mesh.
    if (index < keyframes.size())
    {
      return keyframes.get(index);
    }
    else
    {
      return 0;
    }
  }
  
  public int getKeyframeCount ()
  {
    return keyframes.size();
  }
  
  public int getLoop ()
  {
    return loop;
  }
  
  public int getCurrentLoop ()
  {
    return currentLoop;
  }
}
