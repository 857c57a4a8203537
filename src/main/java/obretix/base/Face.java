/*
 * Triangle holding three vertices, a normal per vertex, two sets of texture coordinates, an RGB
 * color and a material id. The constructor builds one face normal with MathTools.getNormal once
 * the vertices are in place, and every vertex normal starts as that same object.
 * autoCalcFaceNormal and setDefaultNormals refresh it and copy it back out. The interpolation
 * methods blend a corner with the matching corner of another face. The vertex lookups match by
 * object identity, not by coordinates.
 */
package obretix.base;

import obretix.math.MathTools;

public class Face{
	private Vec3d[] vertices;
	private Vec3d[] normals;
	private float[] color = new float[3];
	private Vec2d[] texCoords;
	private Vec2d[] texCoords2;
	/**
	 * One object shared by every vertex slot after the constructor or setDefaultNormals, so
	 * changing it in place changes all three normals.
	 */
	private Vec3d faceNormal;
	/**
	 * Stays -1 until set, and MaterialManager.getMaterial returns null for -1.
	 */
	private int materialID;
	
	public Face(Vec3d va, Vec3d vb, Vec3d vc){
		vertices = new Vec3d[3];
		vertices[0] = va;
		vertices[1] = vb;
		vertices[2] = vc;
		color[0] = 1; color[1] = 1; color[2] = 1;
		texCoords = new Vec2d[3];
		texCoords[0] = new Vec2d(0,0);
		texCoords[1] = new Vec2d(0,0);
		texCoords[2] = new Vec2d(0,0);
		texCoords2 = new Vec2d[3];
		texCoords2[0] = new Vec2d(0,0);
		texCoords2[1] = new Vec2d(0,0);
		texCoords2[2] = new Vec2d(0,0);
		normals = new Vec3d[3];
		// A single normal object fills faceNormal and all three vertex slots.
		Vec3d temp = MathTools.getNormal(this);
		normals[0] = temp;
		normals[1] = temp;
		normals[2] = temp;
		faceNormal = temp;
		materialID = -1;
	}
	
	//allow to use Color(RGB)
	public Face(Vec3d va, Vec3d vb, Vec3d vc, float cr, float cg, float cb){
		this(va,vb,vc);
		color[0] = cr; color[1] = cg; color[2] = cb;
	}

	/**
	 * Vertices, texture coordinates and normals are cloned, and the color is copied by value. The
	 * face normal is computed anew from the cloned vertices rather than copied.
	 */
	public Face clone(){
		Face clone = new Face(vertices[0].clone(),
								vertices[1].clone(),
								vertices[2].clone());
		clone.setTexCoords(texCoords[0].clone(),
				texCoords[1].clone(),
				texCoords[2].clone());
		clone.setTexCoords2(texCoords2[0].clone(),
				texCoords2[1].clone(),
				texCoords2[2].clone());
		clone.setColor3v(color);
		clone.setNormalsAndClone(normals);
		clone.setMaterialID(materialID);
		return clone;
	}

	public void setVertices(Vec3d va, Vec3d vb, Vec3d vc){
		vertices[0] = va;
		vertices[1] = vb;
		vertices[2] = vc;
	}
	
	public void setVertices(Vec3d[] v){
		if(v.length>2){
			vertices[0] = v[0];
			vertices[1] = v[1];
			vertices[2] = v[2];
		}
	}
	
	public void setNormal(int index, Vec3d n){
		// An index of 3 or more is ignored.
		if(index <3){
			normals[index] = n;
		}
	}
	
	public void setNormals(Vec3d na, Vec3d nb, Vec3d nc){
		normals[0] = na;
		normals[1] = nb;
		normals[2] = nc;
	}
	
	public void setNormals(Vec3d[] v){
		if(v.length>2){
			normals[0] = v[0];
			normals[1] = v[1];
			normals[2] = v[2];
		}
	}
	
	public void setTexCoords(Vec2d ta, Vec2d tb, Vec2d tc){
		texCoords[0] = ta;
		texCoords[1] = tb;
		texCoords[2] = tc;		
	}
	
	public void setTexCoords2(Vec2d ta, Vec2d tb, Vec2d tc){
		texCoords2[0] = ta;
		texCoords2[1] = tb;
		texCoords2[2] = tc;		
	}
	
	/**
	 * Arrays shorter than three are ignored; the copies keep later changes to the source vectors
	 * from reaching this face.
	 */
	public void setVerticesAndClone(Vec3d[] v){
		if(v.length>2){
			vertices[0] = v[0].clone();
			vertices[1] = v[1].clone();
			vertices[2] = v[2].clone();
		}
	}
	
	public void setNormalsAndClone(Vec3d[] n){
		if(n.length>2){
			normals[0] = n[0].clone();
			normals[1] = n[1].clone();
			normals[2] = n[2].clone();
		}
	}
	
	/**
	 * Returns to flat shading, with all three slots sharing one object; call autoCalcFaceNormal
	 * first if the vertices have moved.
	 */
	public void setDefaultNormals(){
		normals[0] = faceNormal;
		normals[1] = faceNormal;
		normals[2] = faceNormal;
	}

	/**
	 * Only faceNormal changes here; the per-vertex normals keep their old values until
	 * setDefaultNormals copies it over.
	 */
	public void autoCalcFaceNormal(){
		faceNormal = MathTools.getNormal(this);
	}
	
	public void setColor(float r, float g, float b){
		color[0] = r; color[1] = g; color[2] = b;
	}
	
	public void setColor3v(float[] c){
		if(c.length>2){
			color[0] = c[0];
			color[1] = c[1];
			color[2] = c[2];
		}
	}
	
	public void setMaterialID(int id){
		materialID = id;
	}
	
	public int getMaterialID(){return materialID;}
	
	/**
	 * An index of 3 or more returns vertex 0 instead of throwing.
	 */
	public Vec3d getVertex(int num){
		if(num<3){
			return vertices[num];
		}
		return vertices[0];
	}

	public Vec3d getFaceNormal(){return faceNormal;}
	
	public Vec3d getNormal(int num){
		if(num<3){
			return normals[num];
		}
		return normals[0];
	}
	
	public Vec2d getTexCoord(int num){
		if(num<3){
			return texCoords[num];
		}
		return texCoords[0];
	}
	
	
	public Vec2d getTexCoord2(int num){
		
		if(num<3){
			
			return texCoords2[num];
		}
		return texCoords2[0];
	}

	public float[] getColor(){return color;}
	/**
	 * Unlike getColor, which hands out the live array, this builds a new array with alpha fixed at
	 * 1.
	 */
	public float[] getColor4(){
		float[] f = new float[4];
		f[0] = color[0]; f[1] = color[1]; f[2] = color[2]; f[3] = 1;
		return f;
	}
	
	// Linear interpolation between this face's vertex and the matching vertex of another face
	public Vec3d getVertexInterpolation(int index, Face to, float percent){
		// Indexes above 2 give null. percent is not clamped, so values outside 0 to 1 extrapolate.
		if(index >2){return null;}
		// Each axis is a + percent*(b - a); x going from 2 to 6 at percent 0.25 gives 3.
		return new Vec3d(vertices[index].getX() + percent*(to.getVertex(index).getX()-vertices[index].getX()),
								vertices[index].getY() + percent*(to.getVertex(index).getY()-vertices[index].getY()),
								vertices[index].getZ() + percent*(to.getVertex(index).getZ()-vertices[index].getZ()));
	}

	public Vec3d getNormalInterpolation(int index, Face to, float percent){
		if(index >2){return null;}
		Vec3d result = new Vec3d(normals[index].getX() + percent*(to.getNormal(index).getX()-normals[index].getX()),
								normals[index].getY() + percent*(to.getNormal(index).getY()-normals[index].getY()),
								normals[index].getZ() + percent*(to.getNormal(index).getZ()-normals[index].getZ()));
		// Blending unit vectors shortens them: (1,0,0) and (0,1,0) at 0.5 give (0.5,0.5,0), about
		// 0.707 long, so the result is rescaled.
		MathTools.normalise(result);
		return result;
	}
	
	/**
	 * Compares by reference, so an equal vertex held in a different object is not found.
	 */
	public boolean containsVertex(Vec3d v){
		if(v == vertices[0]){return true;}
		if(v == vertices[1]){return true;}
		if(v == vertices[2]){return true;}
		return false;
	}
	
	/**
	 * Gives -1 when v is not one of this face's vertex objects.
	 */
	public int getVertexIndex(Vec3d v){
		if(v == vertices[0]){return 0;}
		if(v == vertices[1]){return 1;}
		if(v == vertices[2]){return 2;}
		return -1;
	}
}
