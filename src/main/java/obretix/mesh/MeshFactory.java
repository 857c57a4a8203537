/*
 * Builds small triangle meshes (a flat quad, a disc fan and a six-sided box) and changes existing
 * meshes in place by flipping winding, grouping faces by material, scaling positions, splitting
 * large triangles and smoothing vertex normals. Each builder creates an empty Mesh, adds Faces,
 * gives both texture coordinate sets the same values, and uses a material ID that defaults to -1
 * when none is passed. sortFaces treats -1 as "no material" and puts those faces first. tesselate
 * appends new faces to the end of the mesh and then calls sortFaces so that each material's faces
 * are grouped together again. setOptimalNormals reads each face's face normal and writes only
 * per-vertex normals, so the face normals should be current before it is called.
 */
package obretix.mesh;

import java.util.ArrayList;

import obretix.base.Face;
import obretix.base.Vec2d;
import obretix.base.Vec3d;
import obretix.math.MathTools;

/**
 * Creates a variety of predefined meshes.
 *
 */
public class MeshFactory
{
	/**
	 * Creates a quad mesh (two triangles) with the given <em>width</em> and <em>height</em> and an optional <em>materialID</em>.
	 *
	 */
	public static Mesh createQuad(float width, float height, int... materialID)
	{
		// Only the first vararg is used and any extra IDs are ignored; with none, the faces get
		// -1, which sortFaces files under "no material".
		int defaultMaterialID = -1;
		if (materialID.length > 0) {defaultMaterialID = materialID[0];}
		
		Mesh tempObject = new Mesh();
		
		// The quad is centred on the origin in the y = 0 plane; for example width 4 and height 2
		// give x in [-2, 2] and z in [-1, 1].
		float wdiv = width / 2;
		float hdiv = height / 2;
		
		Vec3d vl = new Vec3d(-wdiv,  0, hdiv);
		Vec3d vr = new Vec3d( wdiv,  0, hdiv);
		Vec3d hl = new Vec3d(-wdiv,  0, -hdiv);
		Vec3d hr = new Vec3d( wdiv,  0, -hdiv);
		
		// Both triangles share the diagonal hr–vl. Texture u follows x from 0 at -x to 1 at +x,
		// and v is 1 on the -z edge and 0 on the +z edge.
		Face f = new Face(hl, vl, hr);
		f.setTexCoords(new Vec2d(0, 1), new Vec2d(0, 0), new Vec2d(1, 1));
		f.setTexCoords2(new Vec2d(0, 1), new Vec2d(0, 0), new Vec2d(1, 1));
		f.setMaterialID(defaultMaterialID);
		tempObject.addFace(f);
		
		f = new Face(hr, vl, vr);
		f.setTexCoords(new Vec2d(1, 1), new Vec2d(0, 0), new Vec2d(1, 0));
		f.setTexCoords2(new Vec2d(1, 1), new Vec2d(0, 0), new Vec2d(1, 0));
		f.setMaterialID(defaultMaterialID);
		tempObject.addFace(f);
				
		return tempObject;
	}
	
	/**
	 * Creates a 2d disc with radius <em>radius</em> (from center to side), number of triangles
	 * <em>numLines</em> and an optional <em>materialID</em>.
	 *
	 */
	public static Mesh createDisc(float radius, int numLines, int... materialID)
	{
		int[] indices = new int[3];
		// Holds numLines rim points plus one extra slot, index numLines, for the centre vertex
		// shared by every triangle.
		Vec3d[] vertices = new Vec3d[numLines + 1];
		Vec2d[] texCoords = new Vec2d[numLines + 1];
		
		int defaultMaterialID = -1;
		if (materialID.length > 0) {defaultMaterialID = materialID[0];}
		
		//build up vertices and texCoords:
		int i;
		// Rim points are evenly spaced by angle in the xz-plane. For numLines 4 they are (r,0,0),
		// (0,0,r), (-r,0,0) and (0,0,-r). Texture coordinates map the unit circle into the [0,1]
		// square, so the centre gets (0.5, 0.5).
		for (i = 0; i < numLines; i++)
		{
			double angle = i * 2 * Math.PI / numLines;
			vertices[i] = new Vec3d(radius * (float)Math.cos(angle), 0, radius * (float)Math.sin(angle));
			texCoords[i] = new Vec2d((1 + (float)Math.cos(angle)) / 2, (1 + (float)Math.sin(angle)) / 2);
		}
		vertices[numLines] = new Vec3d(0, 0, 0);
		texCoords[numLines] = new Vec2d(0.5f, 0.5f);
		
		Mesh tempObject = new Mesh();
		
		// Walks the rim backwards: for numLines 4 the triangles are (3,2,c), (2,1,c) and (1,0,c),
		// and the face after the loop closes the ring with (0,3,c), giving numLines triangles in
		// all. A numLines below 1 makes indices[1] negative, and the array access throws.
		for (i = 1; i < numLines; i++)
		{
			indices[0] = numLines - i;
			indices[1] = numLines - i - 1;
			indices[2] = numLines;
			Face f = new Face(vertices[indices[0]], vertices[indices[1]], vertices[indices[2]]);
			f.setTexCoords(texCoords[indices[0]], texCoords[indices[1]], texCoords[indices[2]]);
			f.setTexCoords2(texCoords[indices[0]], texCoords[indices[1]], texCoords[indices[2]]);
			f.setMaterialID(defaultMaterialID);
			tempObject.addFace(f);
		}
		//last face
		indices[0] = 0;
		indices[1] = numLines - 1;
		indices[2] = numLines;
		Face f = new Face(vertices[indices[0]], vertices[indices[1]], vertices[indices[2]]);
		f.setTexCoords(texCoords[indices[0]], texCoords[indices[1]], texCoords[indices[2]]);
		f.setTexCoords2(texCoords[indices[0]], texCoords[indices[1]], texCoords[indices[2]]);
		f.setMaterialID(defaultMaterialID);
		tempObject.addFace(f);
		
		
		return tempObject;
	}
	
	/**
	 * Builds a box centred on the origin from two triangles per side, with width on x, height on y
	 * and length on z. The materialIDs are read in the side order listed below.
	 */
	public static Mesh createCuboid(float length, float width, float height, int... materialIDs)
	{
		//up, down, front, back, left, right
		int[] defaultMaterialIDs = {-1, -1, -1, -1, -1, -1}; //no material => -1
		float ldiv = length / 2f;
		float wdiv = width / 2f;
		float hdiv = height / 2f;
		
		Mesh tempObject = new Mesh();
		
		//fill in material IDs
		int numMaterialIDs = materialIDs.length;
		// Missing IDs repeat the last one given: (3, 5) yields 3,5,5,5,5,5, no IDs yield all -1,
		// and IDs past the sixth are ignored.
		int lastMaterialID = -1;
		for (int i = 0; i < 6; i++)
		{
			if (i < numMaterialIDs)
			{
				defaultMaterialIDs[i] = materialIDs[i];
				lastMaterialID = materialIDs[i];
			}
			else
			{
				defaultMaterialIDs[i] = lastMaterialID;
			}
		}
		
		// Front corners lie at z = +length/2 and back corners at z = -length/2.
		Vec3d vlo = new Vec3d(-wdiv,  hdiv, ldiv); //v/h: front/back, l/r: left/right, o/u: top/bottom
		Vec3d vro = new Vec3d( wdiv,  hdiv, ldiv);
		Vec3d vru = new Vec3d( wdiv, -hdiv, ldiv);
		Vec3d vlu = new Vec3d(-wdiv, -hdiv, ldiv);
		
		Vec3d hlo = new Vec3d(-wdiv,  hdiv, -ldiv);
		Vec3d hro = new Vec3d( wdiv,  hdiv, -ldiv);
		Vec3d hru = new Vec3d( wdiv, -hdiv, -ldiv);
		Vec3d hlu = new Vec3d(-wdiv, -hdiv, -ldiv);
		
		Face f = new Face(hro, hlo, vlo); // top
		// Texture coordinates are inset by 0.002 from each edge, so no corner samples exactly at 0
		// or 1.
		f.setTexCoords(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f));
		f.setTexCoords2(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f));
		f.setMaterialID(defaultMaterialIDs[0]);
		tempObject.addFace(f);
		
		f = new Face(hro, vlo, vro); // top
		tempObject.addFace(f);
		f.setTexCoords(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setTexCoords2(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setMaterialID(defaultMaterialIDs[0]);
		
		f = new Face(vru, vlu, hlu); // bottom
		f.setTexCoords(new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f), new Vec2d(0.998f, 0.998f));
		f.setTexCoords2(new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f), new Vec2d(0.998f, 0.998f));
		f.setMaterialID(defaultMaterialIDs[1]);
		tempObject.addFace(f);
		
		f = new Face(vru, hlu, hru); // bottom
		f.setTexCoords(new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.998f));
		f.setTexCoords2(new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.998f));
		f.setMaterialID(defaultMaterialIDs[1]);
		tempObject.addFace(f);
		
		f = new Face(vro, vlo, vlu); // front
		f.setTexCoords(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f));
		f.setTexCoords2(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f));
		f.setMaterialID(defaultMaterialIDs[2]);
		tempObject.addFace(f);
		
		f = new Face(vro, vlu, vru); // front
		f.setTexCoords(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setTexCoords2(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setMaterialID(defaultMaterialIDs[2]);
		tempObject.addFace(f);
		
		f = new Face(hlo, hro, hlu); // back
		f.setTexCoords(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.998f), new Vec2d(0.998f, 0.002f));
		f.setTexCoords2(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.998f), new Vec2d(0.998f, 0.002f));
		f.setMaterialID(defaultMaterialIDs[3]);
		tempObject.addFace(f);
		
		f = new Face(hro, hru, hlu); // back
		f.setTexCoords(new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setTexCoords2(new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setMaterialID(defaultMaterialIDs[3]);
		tempObject.addFace(f);
		
		f = new Face(hlo, hlu, vlo); // left
		f.setTexCoords(new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.998f));
		f.setTexCoords2(new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.998f));
		f.setMaterialID(defaultMaterialIDs[4]);
		tempObject.addFace(f);
		
		f = new Face(vlo, hlu, vlu); // left
		f.setTexCoords(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setTexCoords2(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setMaterialID(defaultMaterialIDs[4]);
		tempObject.addFace(f);
		
		f = new Face(vro, vru, hro); // right
		f.setTexCoords(new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.998f));
		f.setTexCoords2(new Vec2d(0.002f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.998f));
		f.setMaterialID(defaultMaterialIDs[5]);
		tempObject.addFace(f);
		
		f = new Face(hro, vru, hru); // right
		f.setTexCoords(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setTexCoords2(new Vec2d(0.998f, 0.998f), new Vec2d(0.002f, 0.002f), new Vec2d(0.998f, 0.002f));
		f.setMaterialID(defaultMaterialIDs[5]);
		tempObject.addFace(f);
		
		
		return tempObject;
	}
	
	/**
	 * Reverses each face's winding by swapping its second and third vertices. The texture
	 * coordinates and normals are swapped the same way so they stay paired with their vertex.
	 * Applying it twice restores the original vertex order.
	 */
	public static void invertMesh(Mesh m)
	{
		for (int i = 0; i < m.getFaceCount(); i++)
		{
			Face f = m.getFace(i);
			
			Vec3d v1 = f.getVertex(0);
			Vec3d v2 = f.getVertex(1);
			Vec3d v3 = f.getVertex(2);
			
			f.setVertices(v1, v3, v2);
			
			Vec2d t1 = f.getTexCoord(0);
			Vec2d t2 = f.getTexCoord(1);
			Vec2d t3 = f.getTexCoord(2);
			
			f.setTexCoords(t1, t3, t2);
			
			t1 = f.getTexCoord2(0);
			t2 = f.getTexCoord2(1);
			t3 = f.getTexCoord2(2);
			
			f.setTexCoords2(t1, t3, t2);
			
			// The vertex normals are negated so that they point to the new front side, and then
			// the face normal is recomputed from the reordered vertices.
			v1 = MathTools.scaleVector(f.getNormal(0), -1f);
			v2 = MathTools.scaleVector(f.getNormal(1), -1f);
			v3 = MathTools.scaleVector(f.getNormal(2), -1f);
			
			f.setNormals(v1, v3, v2);
			
			f.autoCalcFaceNormal();
		}
	}
	
	
	//sort faces by material ID, faces without material first
	public static void sortFaces(Mesh m)
	{
		// Bucket index equals material ID, so IDs other than -1 must be zero or more, because get
		// would throw on any other negative value. Each bucket keeps the faces in their original
		// order; for example IDs [2, -1, 0, 2] become [-1, 0, 2, 2].
		ArrayList<ArrayList<Face>> sortedFaces = new ArrayList<ArrayList<Face>>();
		ArrayList<Face> noMaterialFaces = new ArrayList<Face>();
		
		for (Face f : m.getAllFaces())
		{
			int materialIndex = f.getMaterialID();
			
			if (materialIndex == -1)
			{
				noMaterialFaces.add(f);
				continue;
			}
			
			// Pads with empty lists up to the ID; for example a first face with ID 3 adds four
			// lists, for IDs 0 to 3.
			if (materialIndex >= sortedFaces.size())
			{
				//resize array
				for (int i = sortedFaces.size(); i <= materialIndex; i++)
				{
					sortedFaces.add(new ArrayList<Face>());
				}
			}
			
			sortedFaces.get(materialIndex).add(f);
		}
		
		//rebuild sorted mesh here
		ArrayList<Face> result = new ArrayList<Face>();
		
		//faces without material
		for (Face f : noMaterialFaces) {result.add(f);}
		
		//faces with materials
		for (ArrayList<Face> faces : sortedFaces)
		{
			if (faces == null) {continue;}
			for (Face f : faces)
			{
				result.add(f);
			}
		}
		
		m.setFaces(result);
	}
	
	/**
	 * Applies the same factor to every keyframe, so all frames stay the same shape relative to one
	 * another.
	 */
	public static void resize(KeyframeAnimatedVAMesh m, float factor)
	{
		for (int i = 0; i < m.getKeyframeCount(); i++)
		{
			resize(m.getKeyframe(i), factor);
		}
	}
	
	/**
	 * Scales each position about the origin; normals and texture coordinates are left unchanged.
	 */
	public static void resize(Mesh m, float factor)
	{
		for (Face f : m.getAllFaces())
		{
			f.setVertices(MathTools.scaleVector(f.getVertex(0), factor),
					MathTools.scaleVector(f.getVertex(1), factor),
					MathTools.scaleVector(f.getVertex(2), factor));
		}
	}
	
	//maxSize = maximum size faces are allowed to reach (in 3d of course!)
	public static void tesselate(Mesh m, float maxSize)
	{
		// getFaceCount is read again on each pass, so the faces that tesselateFace appends are
		// also visited. By then they are already below maxSize, so visiting them does nothing
		// more.
		for (int i = 0; i < m.getFaceCount(); i++)
		{
			tesselateFace(m.getFace(i), m, maxSize);
		}
		
		sortFaces(m);
	}
	
	private static void tesselateFace(Face f, Mesh m, float maxSize)
	{
		Vec3d fa = MathTools.subVector(f.getVertex(0), f.getVertex(1)); //a = v1 - v2
		Vec3d fb = MathTools.subVector(f.getVertex(1), f.getVertex(2)); //b = v2 - v3
		Vec3d fc = MathTools.subVector(f.getVertex(2), f.getVertex(0)); //c = v3 - v1
		
		float faLength = MathTools.getLength(fa);
		float fbLength = MathTools.getLength(fb);
		float fcLength = MathTools.getLength(fc);
		
		// This measure is half the product of the three side lengths, not the triangle's area, so
		// maxSize has to be given on this scale. For example, sides 3, 4 and 5 give 30.
		float size = (faLength * fbLength * fcLength) / 2;
		
		//find longest side of triangle
		int longestSide = 0;
		//a = 0
		if (fbLength > faLength && fbLength > fcLength) {longestSide = 1;} //b = 1
		if (fcLength > faLength && fcLength > fbLength) {longestSide = 2;} //c = 2
		
		if (size > maxSize)
		{
			Face newFace;
			if (longestSide == 0) //a is longest side
			{
				// Side a runs from vertex 0 to vertex 1. The new face takes (v0, mid, v2) and f
				// becomes (mid, v1, v2), and both keep the original winding. The averaged normal
				// is normalised because the midpoint of two unit vectors is shorter than unit
				// length.
				Vec3d newV = MathTools.middle(f.getVertex(0), f.getVertex(1));
				Vec3d newNormal = MathTools.middle(f.getNormal(0), f.getNormal(1));
				MathTools.normalise(newNormal);
				Vec2d newTexCoord = MathTools.middle(f.getTexCoord(0), f.getTexCoord(1));
				Vec2d newTexCoord2 = MathTools.middle(f.getTexCoord2(0), f.getTexCoord2(1));
				
				newFace = new Face(f.getVertex(0), newV, f.getVertex(2));
				newFace.setNormals(f.getNormal(0), newNormal, f.getNormal(2));
				newFace.setTexCoords(f.getTexCoord(0), newTexCoord, f.getTexCoord(2));
				newFace.setTexCoords2(f.getTexCoord2(0), newTexCoord2, f.getTexCoord2(2));
				newFace.setMaterialID(f.getMaterialID());
				m.addFace(newFace);
				
				// f is reduced in place to the other half, reusing newV and the same midpoint
				// normal and texture coordinates, so both halves share the split edge exactly.
				f.setVertices(newV, f.getVertex(1), f.getVertex(2));
				f.setNormals(newNormal, f.getNormal(1), f.getNormal(2));
				f.setTexCoords(newTexCoord, f.getTexCoord(1), f.getTexCoord(2));
				f.setTexCoords2(newTexCoord2, f.getTexCoord2(1), f.getTexCoord2(2));
			}
			else if (longestSide == 1) //b is longest
			{
				// Side b runs from vertex 1 to vertex 2. The new face is (v0, mid, v2) and f
				// becomes (mid, v0, v1); cyclically this is (v0, v1, mid), which keeps the
				// winding.
				Vec3d newV = MathTools.middle(f.getVertex(1), f.getVertex(2));
				Vec3d newNormal = MathTools.middle(f.getNormal(1), f.getNormal(2));
				MathTools.normalise(newNormal);
				Vec2d newTexCoord = MathTools.middle(f.getTexCoord(1), f.getTexCoord(2));
				Vec2d newTexCoord2 = MathTools.middle(f.getTexCoord2(1), f.getTexCoord2(2));
				
				newFace = new Face(f.getVertex(0), newV, f.getVertex(2));
				newFace.setNormals(f.getNormal(0), newNormal, f.getNormal(2));
				newFace.setTexCoords(f.getTexCoord(0), newTexCoord, f.getTexCoord(2));
				newFace.setTexCoords2(f.getTexCoord2(0), newTexCoord2, f.getTexCoord2(2));
				newFace.setMaterialID(f.getMaterialID());
				m.addFace(newFace);
				
				f.setVertices(newV, f.getVertex(0), f.getVertex(1));
				f.setNormals(newNormal, f.getNormal(0), f.getNormal(1));
				f.setTexCoords(newTexCoord, f.getTexCoord(0), f.getTexCoord(1));
				f.setTexCoords2(newTexCoord2, f.getTexCoord2(0), f.getTexCoord2(1));
			}
			else //c is longest
			{
				// Side c runs from vertex 2 to vertex 0. The new face is (v1, mid, v0) and f
				// becomes (mid, v1, v2); both have the same orientation as (v0, v1, v2).
				Vec3d newV = MathTools.middle(f.getVertex(2), f.getVertex(0));
				Vec3d newNormal = MathTools.middle(f.getNormal(2), f.getNormal(0));
				MathTools.normalise(newNormal);
				Vec2d newTexCoord = MathTools.middle(f.getTexCoord(2), f.getTexCoord(0));
				Vec2d newTexCoord2 = MathTools.middle(f.getTexCoord2(2), f.getTexCoord2(0));
				
				newFace = new Face(f.getVertex(1), newV, f.getVertex(0));
				newFace.setNormals(f.getNormal(1), newNormal, f.getNormal(0));
				newFace.setTexCoords(f.getTexCoord(1), newTexCoord, f.getTexCoord(0));
				newFace.setTexCoords2(f.getTexCoord2(1), newTexCoord2, f.getTexCoord2(0));
				newFace.setMaterialID(f.getMaterialID());
				m.addFace(newFace);
				
				f.setVertices(newV, f.getVertex(1), f.getVertex(2));
				f.setNormals(newNormal, f.getNormal(1), f.getNormal(2));
				f.setTexCoords(newTexCoord, f.getTexCoord(1), f.getTexCoord(2));
				f.setTexCoords2(newTexCoord2, f.getTexCoord2(1), f.getTexCoord2(2));
			}
			
			// Both halves are split again until each measures at most maxSize, so maxSize must be
			// above zero for the recursion to end.
			tesselateFace(f, m, maxSize);
			tesselateFace(newFace, m, maxSize);
		}
	}
	
	
	/**
	 * For each distinct vertex position, and for each face that uses it, this sets that face's
	 * normal at the vertex to the average of the face's own normal and the normals of neighbouring
	 * faces that fall outside the angle limits. Because contains and indexOf search lists
	 * linearly, the time grows with the square of the face count.
	 */
	public static void setOptimalNormals(Mesh m, float... minmax)
	{
		ArrayList<Vec3d> vertices = new ArrayList<Vec3d>(); //unique vertices in mesh
		ArrayList<ArrayList<Integer>> faceIndices = new ArrayList<ArrayList<Integer>>(); //face indices in mesh each vertex is part of
		
		//the caller may pass the top and bottom angle limits; neighbouring face normals outside this interval are averaged in
		float degTopLimit = 120f; //neighbour normals at an angle greater than 120° are considered
		float degBottomLimit = 60f; //neighbour normals at an angle less than 60° are considered
		// Both limits must be passed together, and a single value is ignored; for example (150,
		// 30) narrows the excluded band.
		if (minmax.length > 1) {degTopLimit = minmax[0]; degBottomLimit = minmax[1];}
		
		//collect all unique vertices in mesh and their face indices
		for (int i = 0; i < m.getFaceCount(); i++)
		{
			Face f = m.getFace(i); //get face
			Vec3d v = f.getVertex(0); //get vertex 1
			int index;
			
			// contains and indexOf match vertices through Vec3d.equals. The list index i of a
			// vertex is also its index into faceIndices, so the two lists must always grow
			// together.
			if (!vertices.contains(v))
			{
				vertices.add(v);
				faceIndices.add(new ArrayList<Integer>());
			}
			
			//add face index to list of vertices
			index = vertices.indexOf(v);
			faceIndices.get(index).add(i);
			
			//same for vertex 2 and 3 ...
			v = f.getVertex(1);
			if (!vertices.contains(v))
			{
				vertices.add(v);
				faceIndices.add(new ArrayList<Integer>());
			}
			
			//add face index to list of vertices
			index = vertices.indexOf(v);
			faceIndices.get(index).add(i);
			
			v = f.getVertex(2);
			if (!vertices.contains(v))
			{
				vertices.add(v);
				faceIndices.add(new ArrayList<Integer>());
			}
			
			//add face index to list of vertices
			index = vertices.indexOf(v);
			faceIndices.get(index).add(i);
		}
		
		//now go over all vertices from the list!
		for (int i = 0; i < vertices.size(); i++)
		{
			//get the vertex
			Vec3d v = vertices.get(i);
			//get all faces which use this vertex
			ArrayList<Integer> faceIndexList = faceIndices.get(i);
			
			for (int j = 0; j < faceIndexList.size(); j++)
			{
				//get the face
				Face f = m.getFace(faceIndexList.get(j));
				int vindex = f.getVertexIndex(v); //vertex index in face f for vertex v
				
				//collect the normals of neighbouring faces whose angle lies outside the limits
				ArrayList<Vec3d> consider = new ArrayList<Vec3d>();
				for (int k = 0; k < faceIndexList.size(); k++)
				{
					if (j == k) {continue;} //ignore self
					
					Face f2 = m.getFace(faceIndexList.get(k));
					// The angle is compared straight against the limits, so it has to be in the
					// same unit as them.
					float alpha = MathTools.getAlpha(f.getFaceNormal(), f2.getFaceNormal());
					
					// With the defaults, a neighbour at 0° or 170° is averaged in, but one between
					// 60° and 120°, such as 90°, is skipped.
					if (alpha > degTopLimit || alpha < degBottomLimit)
					{
						consider.add(f2.getFaceNormal()); //keep normal
					}
				}
				
				//remove duplicates
				ArrayList<Vec3d> uniqueConsider = new ArrayList<Vec3d>();
				// Keeps the first copy of each equal normal; for example [a, b, a] becomes [a, b],
				// so faces with equal normals are counted once.
				for (int k = 0; k < consider.size(); k++)
				{
					uniqueConsider.add(consider.get(k));
					for (int p = 0; p < uniqueConsider.size() - 1; p++) //remove last added element if it is equal to any other already contained in uniqueConsider!
					{
						if (consider.get(k).equals(uniqueConsider.get(p)))
						{
							uniqueConsider.remove(uniqueConsider.size() - 1);
							break;
						}
					}
				}
				
				consider = uniqueConsider;
				
				Vec3d[] elems = new Vec3d[consider.size()];
				for (int k = 0; k < consider.size(); k++) {elems[k] = consider.get(k);}
				
				//the average normal
				if (consider.size() > 0)
				{
					// Faces with no qualifying neighbour keep their normal at this vertex. Only
					// vertex normals are written here, and the angles above use face normals, so
					// the order in which faces are visited does not change the result.
					Vec3d n = MathTools.middle(f.getFaceNormal(), elems);
					MathTools.normalise(n);
					f.setNormal(vindex, n);
				}
			}
		}
	}
}
