package obretix.util;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import obretix.base.Face;
import obretix.base.Material;
import obretix.base.MaterialManager;
import obretix.base.Texture;
import obretix.base.TextureManager;
import obretix.base.Vec2d;
import obretix.base.Vec3d;
import obretix.data.ResourceLoader;
import obretix.math.MathTools;
import obretix.mesh.Mesh;
import obretix.mesh.MeshFactory;

/**
 * This class is a loader for the Milkshape3D-format. It
 * reads all the vertices, soft normals and texture.
 * However, it cannot process any armatures.
 */
public class MS3DLoader {
	private static MS3DLoader loader = null;
	/** MS3D-identifier. */
	private static final byte MS3DID[]= {77,83,51,68,48,48,48,48,48,48};
	private float scaleFactor;
	private float rotateFactor;
	private DataInputStream in=null; 
	private String filename;
	private Mesh mesh;


	//Amount of mesh-objects
	private short numVertices	 = 0;
	private short numTriangles = 0;
	private short numGroups	 =0;
	private short numMaterials = 0;

	
	private MS3DLoader() { }

	/**
	 * Loads a mesh with its material from the specified Milkshape-file. The resource loader is used,
	 * so you may enter files from a tree, as well as from a jar archive.
	 * @param filename  the name of the MS3D-file
	 * @param scaleFactor the scaling factor for the model
	 * @param rotateFactor the factor for rotating (in degrees) the model
	 * @return true if we were successful, false otherwise
	 */
	public boolean load(String filename,float scaleFactor,float rotateFactor){
		this.filename=filename;
		this.scaleFactor=scaleFactor;
		this.rotateFactor=rotateFactor;
		// mesh is cleared first so getMesh returns null after any failed load.
		mesh=null;
		System.out.println("*** Attempting to load model "+filename+" ...");

		// Opening files should work with both a normal file and an URL
		InputStream input = ResourceLoader.getStream(filename);
		if (input != null)
			in = new DataInputStream(input);
		else {
			try {
				in = new DataInputStream( new FileInputStream(filename));
			} catch(FileNotFoundException e) {
				System.out.println("*** Model "+filename+" could not be found...");
				return false;
			}
		}

		// Every path after the stream is opened goes through close().
		if(!validateFile()){
			//The file is not valid!
			System.out.println(filename+" is not a valid MS3D-Model!");
			close();
			return false;
		}

		if(readData()){
			//Everything worked fine!
			close();
			System.out.println("*** " + filename + " loaded successfully.");
			return true;
		}
		else{
			//Something went wrong while reading!
			System.out.println("Something went wrong while reading the model!");
			close();
			return false;    
		}
	}

	/**
     * Loads a mesh with its material from the specified Milkshape-file. The resource loader is used,
     * so you may enter files from a tree, as well as from a jar archive.
	 * @param filename  the name of the MS3D-file
	 * @return true if we were successful, false otherwise
	 */
	public boolean load(String filename) {
		return load(filename, 1.0f, 0.0f);
	}
	/**This methode returns true if the file is a valid MS3D-Model-file*/
	private boolean validateFile(){
		//Check, if the file ID is correct...
		byte[] ID=new byte[10];        
		try{
			// The first 10 bytes must match MS3DID exactly. The version that follows must be 3 or
			// 4.
			in.readFully(ID,0,10);

			for(int i=0;i<10;i++){
				if(ID[i]!=MS3DID[i]) 
					return false;
			}
			//The ID is correct!

			//Check the version:
			int version=Integer.reverseBytes(in.readInt());
			if(version >= 3&&version<=4)
				return true;
			else{  return false;  }
		} catch(IOException e){
			//Reading the header failed
			return false;
		}
	}

	private boolean readData(){
		Face[] faces;
		try{
			//Read the vertices:
			numVertices = Short.reverseBytes(in.readShort());
			System.out.println("Vertices: "+numVertices);
			// Counts are signed shorts. A count above 32767 reads as negative and is rejected
			// rather than causing a negative array size.
			if(numVertices < 0) return false;
			Vec3d[] vertices = new Vec3d[numVertices];
			float x,y,z;
			for(int i=0;i<numVertices;i++){
				// A vertex record is 15 bytes: one leading byte and two trailing bytes are skipped
				// around the three floats.
				in.readByte();
				x=readFloat();
				y=readFloat();
				z=readFloat();
				// Positions are scaled before rotating. rotateFactor is in degrees.
				Vec3d v = new Vec3d(x*scaleFactor,y*scaleFactor,z*scaleFactor);
				
				MathTools.rotateVector(v, (float)Math.toRadians(rotateFactor),0,0);
				vertices[i] = v;
				in.readShort();
			}

			//Now, correct the position of the model
			moveToCenter(vertices);
			
			//Read the triangles:
			numTriangles = Short.reverseBytes( in.readShort());
			System.out.println("Faces: "+numTriangles);
			if(numTriangles < 0) return false;
			faces = new Face[numTriangles];
			byte[] groupIndices = new byte[numTriangles];
			for(int i=0;i<numTriangles;i++){
				// A triangle record is 70 bytes: a leading short, three indices, nine normal
				// floats, six texture floats, then two single bytes.
				in.readShort();

				short index1=Short.reverseBytes(in.readShort());
				short index2=Short.reverseBytes(in.readShort());
				short index3=Short.reverseBytes(in.readShort());

				// Out-of-range indices fail the load instead of throwing from the vertices array.
				if(index1 < 0 || index1 >= numVertices
						|| index2 < 0 || index2 >= numVertices
						|| index3 < 0 || index3 >= numVertices)
					return false;

				// Faces take the Vec3d objects from vertices, which were centered just before.
				faces[i]=new Face(vertices[index1],vertices[index2],vertices[index3]);
				
				//Alle 3 Normalen lesen:
				Vec3d n1=new Vec3d(readFloat(),readFloat(),readFloat());
				Vec3d n2=new Vec3d(readFloat(),readFloat(),readFloat());
				Vec3d n3=new Vec3d(readFloat(),readFloat(),readFloat());
				
				// Normals get the same rotation as positions but no scaling, so their length does
				// not depend on scaleFactor.
				MathTools.rotateVector(n1, (float)Math.toRadians(rotateFactor),0,0);
				MathTools.rotateVector(n2, (float)Math.toRadians(rotateFactor),0,0);
				MathTools.rotateVector(n3, (float)Math.toRadians(rotateFactor),0,0);
				
				faces[i].setNormals(n1,n2,n3);

				//Alle 3 Texturkoords lesen:
				float s1=readFloat();
				float s2=readFloat();
				float s3=readFloat();
				float t1=readFloat();
				float t2=readFloat();
				float t3=readFloat();
				//Achtung: In Milkshape3D ist die Y-Koordinate umgekehrt
				faces[i].setTexCoords(new Vec2d(s1,1-t1) , new Vec2d(s2,1-t2) ,new Vec2d(s3,1-t3));

				in.readByte();

				// The group index is a signed byte. -1 means no group, and values above 127 also
				// read negative, so such faces get no material below.
				groupIndices[i]=in.readByte();
			}

			//Read the groups
			numGroups = Short.reverseBytes( in.readShort());
			System.out.println("Groups: "+numGroups);
			if(numGroups < 0) return false;

			byte[] materialIndices=new byte[numGroups];
			byte[] tempBuffer = new byte[33];

			// A group record is 33 bytes of flags and name, a triangle count, that many shorts,
			// then one material byte.
			for (int i=0;i<numGroups;i++){
				//Read the flags and the name (33 bytes)
				in.readFully(tempBuffer,0,tempBuffer.length);

				//Triangle's connected to this group
				short numGroupTriangles=Short.reverseBytes(in.readShort());

				for (int u=0;u<numGroupTriangles;u++){
					//Skip one of the connected triangles' index
					in.readShort();
				}

				//Index of the material for this group
				materialIndices[i]=in.readByte();
			}
			numMaterials = Short.reverseBytes(in.readShort());
			System.out.println("Materials: "+numMaterials);
			if(numMaterials < 0) return false;

			Material[] materials = new Material[numMaterials];

			// A material record is a 32-byte name, four RGBA colours, shininess, transparency, one
			// byte, then a 128-byte texture name and a 128-byte alpha map name.
			for (int i=0;i<numMaterials;i++){
				materials[i]=new Material();

				// Name (32 Bytes)
				in.readFully(tempBuffer,0,32);

				// Ambient
				float[] tempf = new float[4];
				for(int u=0; u<4;u++) tempf[u] = readFloat();
				materials[i].setAmbient(tempf);

				// Diffuse
				for(int u=0; u<4;u++) tempf[u] = readFloat();
				materials[i].setDiffuse(tempf);
				
				// Specular
				for(int u=0; u<4;u++) tempf[u] = readFloat();
				materials[i].setSpecular(tempf);
				
				// Emissive
				for(int u=0; u<4;u++) tempf[u] = readFloat();
				materials[i].setEmission(tempf);
				
				// Shininess and transparency
				materials[i].setShininess(readFloat());
				materials[i].setTransparency(readFloat());
				
				in.readByte();

				//Read the Filename
				byte[] tnBuffer=new byte[128];
				in.readFully(tnBuffer,0,128);

				// The texture file name is lower-cased before makeTexture resolves it next to the
				// model file.
				String textureName=bufferToCString(tnBuffer);
				
				// Set the texture ID
				materials[i].setTexID(makeTexture(textureName.toLowerCase()));
				
				//Alphamap
				in.readFully(tnBuffer,0,128);
			}

			// A face gets a material only when its group index and that group's material index are
			// both in range. Otherwise it keeps no material ID.
			for (int i=0;i<numTriangles;i++){
				// Groups without a material have the material index -1
				if(groupIndices[i]>-1 && groupIndices[i]<numGroups
						&& materialIndices[groupIndices[i]]>-1
						&& materialIndices[groupIndices[i]]<numMaterials){
					Material m=materials[materialIndices[groupIndices[i]]];
					int materialID = MaterialManager.getInstance().addMaterial(m);
					faces[i].setMaterialID(materialID);
				}
			}
		} catch(IOException e){
			//Something went wrong...
			return false;
		}

		// Build the mesh from the faces
		mesh = new Mesh();
		for (int i=0;i<faces.length;i++){
			mesh.addFace(faces[i]);
		}
		MeshFactory.sortFaces(mesh);
		return true;
	}

	private int makeTexture(String texName){
		//Normalize the path separators and strip the directories...
		texName = texName.replace('\\','/');
		
		while(texName.indexOf("/")>0) texName = texName.substring(texName.indexOf("/")+1,texName.length());
	

		// Directories were stripped above, so a/b/c.bmp became c.bmp. A blank name yields -1,
		// which means no texture.
		if(texName.trim().length()>0){

			String path = getPath(filename.replace("\\","/"));
			
			if(path==null) path="";
	
			//Finally, generate the texture.
			Texture tex  = new Texture(path+texName);
			
			return TextureManager.getInstance().addTexture(tex,false);
		}
		//Else, return -1
		return -1;
	}

	// Convert to center
	private void moveToCenter(Vec3d[] vertices) {
		// Subtracting the mean moves the vertex centroid to the origin: (0,0,0) and (2,4,0) become
		// (-1,-2,0) and (1,2,0). With no vertices the averages are NaN, but nothing is moved.
		float avgX = 0,avgY = 0,avgZ = 0;

		for(Vec3d v:vertices ) {
			avgX += v.getX();
			avgY += v.getY();
			avgZ += v.getZ();
		} 
		avgX /= vertices.length;
		avgY /= vertices.length;
		avgZ /= vertices.length;

		for(Vec3d v:vertices ) {
			v.setX(v.getX()-avgX);
			v.setY(v.getY()-avgY);
			v.setZ(v.getZ()-avgZ);
		} 
	}

	// Read float from stream
	private float readFloat() throws IOException{
		// DataInputStream reads big-endian while the file is little-endian. That is why this
		// and every short and int read above go through reverseBytes.
		return Float.intBitsToFloat(Integer.reverseBytes(in.readInt()));
	}
	
	// Convert some bytes to a cstring
	private String bufferToCString(byte[] buffer) {
		for (int i=0; i<buffer.length; i++) {
			if (buffer[i] == 0x00) {
				return new String(buffer,0,i);
			}
		}
		return new String(buffer);
	}
	
	// Get the path to the file
	private String getPath(String filename) {
		String path = null;
		String separator = "/";
		int pos = filename.lastIndexOf(separator);
		if(pos > -1) path = filename.substring(0,pos+1);
		return path;
	}
	
	// Close the stream
	private void close(){
		try{ in.close(); } catch(IOException e){
			System.out.println("Error closing "+filename+"!");
		}
	}

	/**Returns the loaded mesh. If no mesh has been loaded, null will be returned.*/
	public Mesh getMesh() {
		return this.mesh;       
	}
	
	/**
	 * Return a reference to the MS3D-loader.
	 * @return a reference to the MS3D-loader.
	 */
	public static MS3DLoader getInstance() {
		if(loader == null) loader = new MS3DLoader();
		return loader;
	}
	
	/**
	 * Get a brief summary of the model's attributes. This is comprised of an array of the form:
	 * <p><br />
	 * [0] Filename<br />
	 * [1] "  ------------------------"<br />
	 * [2] Face count<br />
	 * [3] Vertex count<br />
	 * [4] Number of groups<br />
	 * [5] Number of materials<br />
	 * <br /><p>
	 * @return a text array with various model attributes 
	 */
	public String[] getInfo() {
		// Only valid after load has been called, since filename is null before that.
		String[] result = new String[6];
		String n = filename.replace("\\","/");
		while(n.indexOf("/")>-1) n = n.substring(n.indexOf("/")+1,n.length());
		result[0] = "  File name: "+n;
		result[1] = "  ------------------------";
		result[2] = "  Faces: " + numTriangles;
		result[3] = "  Vertices: " + numVertices;
		result[4] = "  Groups: " + numGroups;
		result[5] = "  Materials: " + numMaterials;
		
		return result;
	}
}
