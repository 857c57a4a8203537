/*
 * Texture file with one OpenGL id per animation frame, all -1 until set. getGLID picks the frame
 * from wall-clock time. An optional color key, stored in BGR order within a tolerance, marks the
 * transparent pixels.
 */
package obretix.base;

public class Texture {

	// List of ID's we use to save the texture.
	// If multiple frames, we cache each frame for themselves
	private int[] GLID = {-1};
	private String filename;
	private int numPics = 1;
	private int displayTime = 0;
	private long lastCallTime = 0;
	private int currentPic = 0;
	private int tslCall = 0;
	private boolean hasAlpha = false;
	private int[] transparentColor = {255,0,255}; //stored in BGR
	private int transparentTolerance = 3;

	public Texture(String filename){
		this.filename = filename;
	}

	public Texture(String filename, int numPics, int displayTime){
		this.filename = filename;
		this.numPics = numPics;
		this.displayTime = displayTime;
		lastCallTime = System.currentTimeMillis();
		GLID = new int[this.numPics];
		for(int i=0; i< this.numPics; i++){
			GLID[i] = -1;
		}
	}
	
	public Texture clone(){
		// The copy starts with unset ids and default transparency settings.
		return new Texture(filename, numPics, displayTime);
	}

	// If we have an animated texture we have to calculate the current frame
	public int getGLID() {
		if(isAnimated()){
			// Elapsed time builds up across calls. With displayTime 100 and 250 ms since the last
			// call, the frame advances twice and 50 ms carry over. After the last frame it wraps
			// to 0.
			tslCall += (System.currentTimeMillis() - lastCallTime);
			lastCallTime = System.currentTimeMillis();
			while(tslCall > displayTime){
				tslCall -= displayTime;
				currentPic += 1;
				if(currentPic >= numPics){currentPic=0;}
			}
		}
		return GLID[currentPic];
	}

	public void setGLID(int id) {
		// Sets frame 0 only.
		GLID[0] = id;
	}
	
	public void setGLID(int num, int id){
		GLID[num] = id;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public boolean isAnimated(){
		if (numPics > 1){return true;}
		return false;
	}

	public int getNumPics() {
		return numPics;
	}

	/**
	 * Takes RGB but stores it reversed, and also turns alpha on.
	 */
	public void setTransparentColor(int r, int g, int b){
		transparentColor[0] = b;
		transparentColor[1] = g;
		transparentColor[2] = r;
		hasAlpha = true;
	}
	
	public void setTransparentTolerance(int t){
		transparentTolerance = t;
	}
	
	public void setHasAlpha(boolean hasAlpha) {
		this.hasAlpha = hasAlpha;
	}

	public boolean hasAlpha() {
		return hasAlpha;
	}

	public int[] getTransparentColor() {
		return transparentColor;
	}

	public int getTransparentTolerance() {
		return transparentTolerance;
	}

}
