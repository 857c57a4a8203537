/*
 * Holds the parameters of one fixed-function OpenGL light, plus the GL light number LightManager
 * assigns to it. Each setter raises a dirty flag. When draw is given a position, it resends only
 * position and spot direction, and it calls execute for the full set only while the flag is up. A
 * light number of -1 marks a light evicted from its slot, and draw then does nothing.
 */
package obretix.base;

import net.java.games.jogl.GL;

import obretix.runtime.GLListener;

public class LightObject implements Drawable{
	private float[] ambient = {0,0,0,1};
	private float[] diffuse = {1,1,1,1};
	private float[] specular = {1,1,1,1};
	/**
	 * A w of 0 makes OpenGL treat this as a directional light; execute sends attenuation and spot
	 * values only when w is not 0.
	 */
	private float[] position = {0,0,1,0};
	private float[] spotDirection = {0,0,-1};
	private float spotExponent = 0;
	/**
	 * 180 is OpenGL's value for a light with no spot cone.
	 */
	private float spotCutoff = 180;
	private float constantAttenuation = 1;
	private float linearAttenuation = 0;
	private float quadraticAttenuation = 0;
	
	//used for the LightManager
	private int curGLLightNum = 0;
	
	/**
	 * Starts true so the first draw with a valid light number sends every parameter.
	 */
	private boolean update = true;
	public void setAmbient(float r, float g, float b, float a){
		ambient[0] = r;
		ambient[1] = g;
		ambient[2] = b;
		ambient[3] = a;
		update = true;
	}
	public void setDiffuse(float r, float g, float b, float a){
		diffuse[0] = r;
		diffuse[1] = g;
		diffuse[2] = b;
		diffuse[3] = a;
		update = true;
	}
	public void setSpecular(float r, float g, float b, float a){
		specular[0] = r;
		specular[1] = g;
		specular[2] = b;
		specular[3] = a;
		update = true;
	}
	public void setPosition(float x, float y, float z, float w){
		position[0] = x;
		position[1] = y;
		position[2] = z;
		position[3] = w;
		update = true;
	}
	
	public void setSpotDirection(float x, float y, float z){
		spotDirection[0] = x;
		spotDirection[1] = y;
		spotDirection[2] = z;
		update = true;
	}

	public void setSpotExponent(float exp){
		spotExponent = exp;
		update = true;
	}
	public void setSpotCutoff(float cutoff){
		spotCutoff = cutoff;
		update = true;
	}
	public void setConstantAttenuation(float att){
		constantAttenuation = att;
		update = true;
	}
	public void setLinearAttenuation(float att){
		linearAttenuation = att;
		update = true;
	}
	public void setQuadraticAttenuation(float att){
		quadraticAttenuation = att;
		update = true;
	}
	public void setAttenuation(float constant, float linear, float quadratic){
		constantAttenuation = constant;
		linearAttenuation = linear;
		quadraticAttenuation = quadratic;
		update = true;
	}
	
	/**
	 * The getters return the live arrays; writing into them does not raise update, so the change
	 * reaches OpenGL only after some setter does.
	 */
	public float[] getAmbient(){
		return ambient;
	}
	public float[] getDiffuse(){
		return diffuse;
	}
	public float[] getSpecular(){
		return specular;
	}
	public float[] getPosition(){
		return position;
	}
	public float[] getSpotDirection(){
		return spotDirection;
	}
	public float getSpotExponent(){
		return spotExponent;
	}
	public float getSpotCutoff(){
		return spotCutoff;
	}
	public float getConstantAttenuation(){
		return constantAttenuation;
	}
	public float getLinearAttenuation(){
		return linearAttenuation;
	}
	public float getQuadraticAttenuation(){
		return quadraticAttenuation;
	}
	
	//executes the OpenGL data for the light once
	public void execute(int glLightNum){
		GL gl = GLListener.getInstance().getGL();
		gl.glLightfv(glLightNum, GL.GL_AMBIENT, getAmbient());
		gl.glLightfv(glLightNum, GL.GL_DIFFUSE, getDiffuse());
		gl.glLightfv(glLightNum, GL.GL_SPECULAR, getSpecular());
		gl.glLightfv(glLightNum, GL.GL_POSITION, getPosition());
		// Directional lights skip attenuation and spot settings.
		if(getPosition()[3] != 0){
			gl.glLightf(glLightNum, GL.GL_CONSTANT_ATTENUATION, getConstantAttenuation());
			gl.glLightf(glLightNum, GL.GL_LINEAR_ATTENUATION, getLinearAttenuation());
			gl.glLightf(glLightNum, GL.GL_QUADRATIC_ATTENUATION, getQuadraticAttenuation());
			gl.glLightf(glLightNum, GL.GL_SPOT_CUTOFF, getSpotCutoff());		
			gl.glLightf(glLightNum, GL.GL_SPOT_EXPONENT, getSpotExponent());	
			gl.glLightfv(glLightNum, GL.GL_SPOT_DIRECTION, getSpotDirection());			
		}
		// Enables curGLLightNum rather than the argument; the two match when draw calls this.
		gl.glEnable(curGLLightNum);
	}
	
	@Override
	public void draw(long time, float... pos) {
		GL gl = GLListener.getInstance().getGL();
		//if light is active or in cache
		if(curGLLightNum > -1){
			// if there are position specified we have to update (needed for camera)
			if(pos.length >= 3){
				 // OpenGL transforms a light position by the modelview matrix current at the call,
				 // so it is resent on each draw once the camera has set its matrix. The w of the
				 // old position is kept.
				 position = new float[]{pos[0],pos[1],pos[2],position[3]};
				 gl.glLightfv(curGLLightNum, GL.GL_POSITION, position);
				 gl.glLightfv(curGLLightNum, GL.GL_SPOT_DIRECTION, spotDirection);
			}
			// The flag is cleared only after execute, so later setter calls trigger another full
			// upload.
			if(update){
				execute(curGLLightNum);
				update = false;
			}
		}
	}
	
	/**
	 * Rotation, start and stop do nothing for a light, and getActive always reports false.
	 */
	@Override
	public void setRotation(float x, float y, float z) {
	}

	@Override
	public void setRotation3v(float[] f) {
	}

	@Override
	public void start(long time) {
	}

	@Override
	public void stop() {
	}

	@Override
	public boolean getActive() {
		return false;
	}
	public int getCurGLLightNum() {
		return curGLLightNum;
	}
	/**
	 * LightManager writes GL_LIGHT0 plus a slot index here, or -1 when it hands the slot to
	 * another light.
	 */
	public void setCurGLLightNum(int curGLLightNum) {
		this.curGLLightNum = curGLLightNum;
	}

}
