/*
 * Holds one parsed material with a fixed number of layer slots, filled in file order by addLayer;
 * isUsed is set by the loader when a polygon uses the material.
 */
package obretix.util;

class DMFMaterial {

	private int id;
	private int numLayers;
	private String name;
	private String category;
	private DMFMaterialLayer[] layers;
	private int currentLayer;

	public boolean isUsed = false;

	public DMFMaterial(int id, int numLayers, String name, String category) {
		this.id = id;
		this.numLayers = numLayers;
		this.name = name;
		this.category = category;

		layers = new DMFMaterialLayer[numLayers];
		currentLayer = 0;
	}

	public void addLayer(DMFMaterialLayer layer) {
		// Layers beyond the declared count are ignored without notice.
		if (currentLayer<numLayers) {
			layers[currentLayer] = layer;
			currentLayer++;
		}
	}

	public String getCategory()	{ return category; }
	public int getId()		{ return id; }
	public DMFMaterialLayer[] getLayers()	{ return layers; }
	public DMFMaterialLayer getLayer(int index) {
		// Returns null for a slot that has not been filled yet.
		if (index < numLayers && index < currentLayer)
			return layers[index];

		return null;
	}
	public String getName()		{ return name; }
	public int getNumLayers()	{ return numLayers; }

}
