package obretix.base;

import net.java.games.jogl.GL;

/**
 * Fixed-function OpenGL material with up to two textures. Texture ids are TextureManager ids, -1
 * meaning none.
 */
public class Material {
	/**
	 * These defaults equal OpenGL's initial material values.
	 */
	private float[] ambient = {0.2f,0.2f,0.2f,1};
	private float[] diffuse = {0.8f,0.8f,0.8f,1};
	private float[] specular = {0,0,0,1};
	private float[] emission = {0,0,0,1};
	private float shininess = 0;
	private int texID = -1;
	private int texID2 = -1;

	public Material(){
	}

	public Material(String texture){
		texID = TextureManager.getInstance().addTexture(new Texture(texture), false);
	}

	public Material(String texture, String texture2){
		this(texture);
		texID2 = TextureManager.getInstance().addTexture(new Texture(texture2), false);
	}

	public Material(int texID){
		this.texID = texID;
	}

	public Material(int texID, int texID2){
		this.texID = texID;
		this.texID2 = texID2;
	}

	public int getTexID(){return texID;}
	public int getTexID2(){return texID2;}
	public void setTexID(int id){texID = id;}

	/**
	 * The setters copy the four RGBA values, so the caller may reuse its array.
	 */
	public void setAmbient(float[] c){System.arraycopy(c, 0, ambient, 0, 4);}
	public void setDiffuse(float[] c){System.arraycopy(c, 0, diffuse, 0, 4);}
	public void setSpecular(float[] c){System.arraycopy(c, 0, specular, 0, 4);}
	public void setEmission(float[] c){System.arraycopy(c, 0, emission, 0, 4);}
	public void setShininess(float s){shininess = s;}

	/**
	 * 1 is opaque. It becomes the alpha of the diffuse colour, which blending uses.
	 */
	public void setTransparency(float t){diffuse[3] = t;}

	//sends the material to OpenGL for the given face
	public void execute(GL gl, int face){
		gl.glMaterialfv(face, GL.GL_AMBIENT, ambient);
		gl.glMaterialfv(face, GL.GL_DIFFUSE, diffuse);
		gl.glMaterialfv(face, GL.GL_SPECULAR, specular);
		gl.glMaterialfv(face, GL.GL_EMISSION, emission);
		gl.glMaterialf(face, GL.GL_SHININESS, shininess);
	}
}
