/*
 * Polygon with any number of vertices, texture coordinates per layer for multitexturing, and a
 * material id. getAllVertices flattens it into one row of seven floats per vertex.
 */
package obretix.base;

public class Polygon {
	private Vec3d[] vertices;
	private Vec2d[][] texCoords;
	private int mID;
	private int numLayers;
	
	public Polygon(int numVertices, int numLayers, int mID){
		vertices = new Vec3d[numVertices];
		// Indexed first by layer, then by vertex.
		texCoords = new Vec2d[numLayers][numVertices];
		this.numLayers = numLayers;
		this.mID = mID;
	}
	
	public void setVertex(int index, Vec3d v){
		if(index < vertices.length){
			vertices[index] = v;
		}
	}
	
	//Layers used for multiTexturing.
	public void setTexCoord(int index, int layer, Vec2d v){
		// Out-of-range indexes are ignored.
		if((layer < texCoords.length) && (index < texCoords[layer].length)){
			texCoords[layer][index] = v;
		}
	}

	public float[][] getAllVertices(){
		//For each Vertex: [x,y,z,u,v,mu,mv]
		float[][] result = new float[vertices.length][7]; 
		
		for(int i=0; i < vertices.length; i++){
			result[i][0] = vertices[i].getX();
			result[i][1] = vertices[i].getY();
			result[i][2] = vertices[i].getZ();
			// Layer 0 must be set for every vertex. Its pair also seeds the second pair, which the
			// last non-null later layer overwrites; with three layers, layer 2 wins when it is
			// set.
			result[i][3] = texCoords[0][i].getA();
			result[i][4] = texCoords[0][i].getB();
			result[i][5] = texCoords[0][i].getA();
			result[i][6] = texCoords[0][i].getB();
			//add more Layers
			for(int layer = 1; layer < numLayers;layer++){
				if(texCoords[layer][i] != null){
					result[i][5] = texCoords[layer][i].getA();
					result[i][6] = texCoords[layer][i].getB();
				}
			}
		}
		return result;
	}
	
	public int getMID(){
		return mID;
	}
	
	public int getNumVertices(){
		return vertices.length;
	}
}
