package obretix.base;

import java.util.ArrayList;

import net.java.games.jogl.GL;

/**
 * Singleton that maps registered lights onto the eight OpenGL light slots.
 */
public class LightManager {
	private static LightManager lightManager = null;
	private ArrayList<LightObject> lights;
	private LightObject[] glLights;
	private int lightPointer = 0;
	
	private LightManager(){
		// Slots 0..7 correspond to GL_LIGHT0..GL_LIGHT7.
		glLights = new LightObject[8];
		lights = new ArrayList<LightObject>(); 
	}
	
	public int addLight(LightObject light){
		lights.add(light);
		// The id is the list index. It stays valid because lights are never removed here.
		return lights.size()-1;
	}
	
	//forces != false: If there are not enough lights, the "oldest" light will be overwritten
	public int createLight(int id, boolean force) throws OutOfLightsException{
		LightObject light;
		// An unknown id returns 16383 without touching any slot.
		if(id < lights.size()){
			light = lights.get(id);
		} else {
			return 16383;
		}
		int newLight;
		try{
			//find the next free opengl-light-slot
			newLight = nextFree();
		} catch (OutOfLightsException e) {
			// if force == false we have to throw the Exception down
			if(!force){
				throw e;
			} else {
				// else set a new light with the lighPointer (round robin)
				newLight = lightPointer++;
				// The pointer cycles 0..7 regardless of which slots were filled first, so after
				// evicting slot 7 the next eviction takes slot 0.
				if(lightPointer == 8){lightPointer = 0;}
				// if the light is in use we invalidate it (signals that it should be re-cached and set)
				if(glLights[newLight] != null){
					glLights[newLight].setCurGLLightNum(-1);
				}
			}
		}
		
		// Update the Light with the new GL-number
		light.setCurGLLightNum(translateLightNum(newLight));
		// cache the light to the gl-slot
		glLights[newLight] = light;
		// Returns GL_LIGHT0 plus the slot number.
		return light.getCurGLLightNum();
	}
	
	// Find the next lightslot that is free
	private int nextFree() throws OutOfLightsException{
		for(int i=0; i < glLights.length; i++){
			if(glLights[i] == null){return i;}
		}
		throw new OutOfLightsException();		
	}

	public LightObject getLight(int id){
		if(id < lights.size()){
			return lights.get(id);
		} else {
			return null;
		}
	}
	
	//Only return light if its "cached" in the OpenGL slots
	public LightObject getOGLLight(int oglnum) throws UndefinedLightException{
		// oglnum is a GL enum, so GL_LIGHT0+3 maps to slot 3. A value below GL_LIGHT0 gives a
		// negative index and throws ArrayIndexOutOfBoundsException.
		int num = oglnum - GL.GL_LIGHT0;
		if(num < 8){
			if(glLights[num] != null){
				return glLights[num];
			} else {
				throw new UndefinedLightException();
			}
		} else {
			//number too big to be a light-number
			throw new UndefinedLightException();
		}
	}
	
	//Allow "caching" system to override this light-position
	public void freeOGLLight(int oglnum){
		int num = oglnum - GL.GL_LIGHT0;
		if(num < 8){
			glLights[num] = null;
		}
	}
	
	public void disableAll(GL gl){
		for(LightObject light : glLights){
			if(light != null)
				gl.glDisable(light.getCurGLLightNum());
		}
	}

	public void enableAll(GL gl){
		for(LightObject light : glLights){
			if(light != null)
				gl.glEnable(light.getCurGLLightNum());
		}
	}
	
	public void enable(GL gl, int oglnum){
		int num = oglnum - GL.GL_LIGHT0;
		if(glLights[num] != null){
			gl.glEnable(glLights[num].getCurGLLightNum());
		}
	}
	
	public int translateLightNum(int num){
		return GL.GL_LIGHT0 + num;
	}
	
	/**
	 * Created on the first call.
	 */
	public static LightManager getInstance(){
		if(lightManager == null){
			lightManager = new LightManager();
		}
		return lightManager;
	}

	public LightObject[] getGlLights() {
		return glLights;
	}
}
