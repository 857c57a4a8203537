/*
 * Holds one material layer's type, texture path and blend op as read from the file; type -1 marks
 * an unused layer.
 */
package obretix.util;

class DMFMaterialLayer {

	private int type;
	private String texture;
	private int blendOp;

	public DMFMaterialLayer(int type, String texture, int blendOp) {
		this.type = type;
		this.texture = texture;
		this.blendOp = blendOp;
	}

	public int getBlendOp()		{ return blendOp; }
	public String getTexture()	{ return texture; }
	public int getType()		{ return type; }

}
