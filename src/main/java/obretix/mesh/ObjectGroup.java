package obretix.mesh;

import java.util.ArrayList;

import net.java.games.jogl.GL;

import obretix.base.Drawable;
import obretix.runtime.GLListener;

/**
 * Allows grouping of any objects that implement the <i>Drawable</i> interface and allows translation and rotation of the whole
 * group at once.
 * @see obretix.base.Drawable
 */
public class ObjectGroup implements Drawable
{
	/**
	 * objects and positions are parallel lists: entry i of one belongs to entry i of the other, so
	 * both are only ever added together.
	 */
	private ArrayList<Drawable> objects;
	private ArrayList<Float[]> positions;
	
	private float[] posAdd;
	private float[] rotation;
	
	
	private boolean isActive;
	
	public ObjectGroup()
	{
		objects = new ArrayList<Drawable>();
		positions = new ArrayList<Float[]>();
		posAdd = new float[]{0, 0, 0};
		rotation = new float[]{0, 0, 0};
		isActive = false;
	}
	
	/**
	 * Adds a new object to the group at the given position.
	 * @param obj The object to add
	 * @param posX The object's x position
	 * @param posY The object's y position
	 * @param posZ The object's z position
	 */
	public void addObject(Drawable obj, float posX, float posY, float posZ)
	{
		//add position of object as Float[] to ArrayList
		positions.add(new Float[]{posX, posY, posZ});
		
		//add object
		objects.add(obj);
	}
	
	/**
	 * Draws all objects in the group.
	 * @param time The time in milliseconds that passed since a reference time value (usually the point in time from which the animations run relative to)
	 * @param pos A position that all positions of all objects within this group are relative to (just for manipulation of complete group)
	 */
	public void draw(long time, float... pos)
	{
		GL gl = GLListener.getInstance().getGL();
		
		// The push/pop pair keeps the group rotation from affecting anything drawn after the
		// group.
		gl.glPushMatrix();
		
		
		// Three or more values replace the offset, and only the first three are copied. Fewer values
		// mean no offset.
		if (pos.length > 2) {posAdd[0] = pos[0]; posAdd[1] = pos[1]; posAdd[2] = pos[2];}
		else {posAdd[0] = 0; posAdd[1] = 0; posAdd[2] = 0;}
		
		// With OpenGL's post-multiplied matrix, children are rotated about z first, then y, then
		// x, around the current origin.
		gl.glRotatef(rotation[0], 1, 0, 0);
		gl.glRotatef(rotation[1], 0, 1, 0);
		gl.glRotatef(rotation[2], 0, 0, 1);
		
		for (int i = 0; i < objects.size(); i++)
		{
			Drawable d = objects.get(i);
			Float[] position = positions.get(i);
			
			// Each object gets its own position plus the group offset, e.g. (1, 0, 0) with offset
			// (0, 2, 0) gives (1, 2, 0).
			d.draw(time, position[0] + posAdd[0], position[1] + posAdd[1], position[2] + posAdd[2]);
		}
		
		gl.glPopMatrix();
		
		
	}
	
	/**
	 * Sets the rotation angle for each axis.
	 * @param x The angle for the x-axis
	 * @param y The angle for the y-axis
	 * @param z The angle for the z-axis
	 */
	public void setRotation(float x, float y, float z)
	{
		rotation[0] = x;
		rotation[1] = y;
		rotation[2] = z;
	}
	
	/**
	 * Sets the rotation angles for all three axis from a float array containing them in the ordering x, y, z
	 * @param f The float array containing the angles
	 */
	public void setRotation3v(float[] f)
	{
		// Arrays shorter than three leave the rotation unchanged; extra values are ignored.
		if (f.length > 2)
		{
			rotation[0] = f[0];
			rotation[1] = f[1];
			rotation[2] = f[2];
		}
	}
	
	/**
	 * Method which is called when the whole group starts animations, regardless if there are or aren't any animated objects.
	 * Each object also gets the method <em>start()</em> called on it.
	 * @param time The time in milliseconds that passed since a reference time value (usually the point in time from which the animations run relative to)
	 * @see Drawable
	 */
	public void start(long time)
	{
		for (Drawable d : objects)
		{
			d.start(time);
		}
		
		// Set after every child is started, and also when the group is empty.
		isActive = true;
	}
	
	/**
	 * Method which is called when all objects within this group should stop animations, if existent.
	 * Each object is also seperately stopped.
	 * @see Drawable
	 */
	public void stop()
	{
		for (Drawable d : objects)
		{
			d.stop();
		}
		
		isActive = false;
	}
	
	/**
	 * @return Boolean designating wether the group is in the "started"/"animations-running" state or not.
	 */
	public boolean getActive() {return isActive;}
	
	/**
	 * @return The number of objects in this group.
	 */
	public int getNumObjects() {return objects.size();}
	
	/**
	 * Gets the object at a specified position in the group.
	 * @param index The position of the object in the group to retrieve
	 * @return The <i>Drawable</i>-object at the given <em>index</em> position in the group, or <em>null</em> if <em>index</em> is
	 * not less than the number of objects
	 * @see Drawable
	 */
	public Drawable getObject(int index)
	{
		// A negative index still throws from the list.
		if (index < objects.size())
			return objects.get(index);
		
		return null;
	}
}
