package obretix.util;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import obretix.base.Face;
import obretix.base.Material;
import obretix.base.MaterialManager;
import obretix.base.Texture;
import obretix.base.TextureManager;
import obretix.base.Vec2d;
import obretix.base.Vec3d;
import obretix.data.ResourceLoader;
import obretix.math.MathTools;
import obretix.mesh.Animation;
import obretix.mesh.KeyframeAnimatedVAMesh;
import obretix.mesh.Mesh;

/**
 * A simple loader for QUAKE2 MD2-models which returns them as
 * KeyframeAnimatedVAMesh-objects. Only a single texture per model is loaded.
 */
public class MD2Loader {

	// Variables for the file-header
	private int 	 ident	 	 = 0;
	private int 	 version	 = 0;

	private int 	 skinHeight	 = 0;
	private int 	 skinWidth	 = 0;
	private int 	 frameSize	 = 0;
	
	private int 	 numSkins	 = 0;
	private int 	 numVertices = 0;
	private int 	 numTexCoords= 0;
	private int 	 numFaces	 = 0;
	private int 	 numGLComs 	 = 0;
	private int 	 numFrames 	 = 0;
	
	private String		name		= "";
	
	// The object itself
	private KeyframeAnimatedVAMesh obj = null;
	
	// Do we have an instance up to now? There is only one loader at a
	// time possible, because of internal, non-local variables. 
	private static MD2Loader instance = null;
	
	private MD2Loader() {
		obj = null;
	}
	
	/**
	 * Return a reference to the MD2-loader.
	 * @return a reference to the MD2-loader
	 */
	public static MD2Loader getInstance() {
		// All parsing state lives in instance fields, so each load overwrites the header counts,
		// name and mesh of the previous call. Read results before loading again.
		if(instance == null) instance = new MD2Loader();
		return instance;
	}
	
	/**
	 * Obtain the loaded mesh from the loader
	 * @return the last loaded mesh; null if none has been loaded
	 */
	public KeyframeAnimatedVAMesh getAnimatedMesh() {
		return obj;
	}
	
	// Returns the first keyframe of the mesh as single mesh
	public Mesh getSingleMesh() {
		if(obj!=null)
			return obj.getKeyframe(0);
		else return null;
	}
	
	// Return the number of frames in the mesh
	public int getNumFrames() {
		return numFrames;
	}
	
	/**
	 * Loads a mesh with its material from the specified file and texture. Supported file formats are MD2-models.
	 * The resource loader is used, so you may enter files from a tree, as well as from a jar archive.
	 * Please note that only a single texture per MD2-file can be loaded. If you add
	 * more textures to the MD2-file, only the first one is used.
	 * @param filename the name of the MD2-file
	 * @param texName the filename of the texture
	 * @return true if we were successful, false otherwise
	 */
	public boolean loadMD2(String filename, String texName) {
		return loadMD2(filename, texName, 1.0f);
	}

	/**
	 * Loads a mesh with its material from the specified file and texture. Supported file formats are MD2-models.
	 * The resource loader is used, so you may enter files from a tree, as well as from a jar archive.
	 * Please note that only a single texture per MD2-file can be loaded. If you add
	 * more textures to the MD2-file, only the first one is used.
	 * @param filename the name of the MD2-file
	 * @param texName the filename of the texture
	 * @param factor the scaling factor for the model
	 * @return true if we were successful, false otherwise
	 */
	public boolean loadMD2(String filename, String texName, float factor) {
		// Set up the object
		obj = new KeyframeAnimatedVAMesh();
			
		// obj was replaced above before any input is checked, so even a failed call discards the
		// previously loaded mesh. texID stays -1 when neither texName nor a skin supplies a
		// texture.
		int texID = -1;
		int materialID = -1;


		//Generate texture and ID if it was specified...
		if(texName != null) {
			// An explicit texture takes precedence. The skin named in the file is used only when
			// texName is null.
			texID = TextureManager.getInstance().addTexture(new Texture(texName), false);
		}

		BufferedInputStream in = null;
		try {

			// Opening files should work with both a normal file and an URL
			InputStream input = ResourceLoader.getStream(filename);
			if (input != null)
				in = new BufferedInputStream(input);
			else {
				try {
					in = new BufferedInputStream( new FileInputStream(filename));
				} catch(FileNotFoundException e) {
					System.err.println(" *** MD2Loader: " +filename+" could not be found! ***");
					return false;
				}
			}

			// Get the object's name.
			this.name = (filename.replace("\\","/"));
			// Keep only what follows the last slash. Backslashes were turned into slashes first,
			// so models\ogre/ogre.md2 gives ogre.md2.
			while(name.indexOf("/")> -1) { 
				name = name.substring(name.indexOf("/")+1,name.length());
			 }
			
			// Read the header
			ident 			= readInt(in);
			// The header is little-endian. The order of the readInt calls below must match the
			// header layout, because no offsets are used until the frames.
			version = readInt(in);

			// Check the file header
			if (ident != 844121161 || version != 8) {
				System.err.println(" *** MD2Loader: Model " +filename+" is not a valid MD2-Model! ***");
				System.err.println(" *** ident: " +ident + " version: " + version + " ***");
				return false;
			}

			System.out.println(" *** MD2Loader: starting to read " +filename+"! ***");

			skinHeight = readInt(in);
			skinWidth  = readInt(in);
			frameSize  = readInt(in);

			numSkins   = readInt(in);
			numVertices= readInt(in);
			numTexCoords=readInt(in);
			numFaces   = readInt(in);
			numGLComs  = readInt(in);
			numFrames  = readInt(in);

			readInt(in);//Offset for ASCII Names of skins
			readInt(in);//Offset for texture coords.
			readInt(in);//Offset for face data.

			int offset_frames = readInt(in);//Offset for frames
			int offset_gl_com = readInt(in);//Offset for opengl commands
			// The header is 17 ints, which is 68 bytes. With the 64-byte skin name read next, 132
			// bytes are consumed before the skip to the frames.
			readInt(in);//End of File

			// Check for frames!!
			if (numFrames < 1) {
				System.err.println(" *** MD2Loader: Model contains no frames! ***");
				return false;
			}

			// Read the name of the first skin (64 bytes)
			byte[] textureName = new byte[64];
			// The first skin name is consumed even when numSkins is 0. The 17*4+64 frame skip
			// below counts these 64 bytes.
			in.read(textureName,0,64);
			String texFileName = bufferToCString(textureName);
			
			if(numSkins>0) {
				if(texName == null) {
					String path = getPath(filename.replace("\\","/"));
					// getPath keeps the trailing slash, so models/ogre.md2 gives models/. It
					// returns null when there is no slash, and the skin is then looked up by its
					// bare name.
					if(path == null) path = "";

					//in-modell gespeichertes Material laden
					Texture skinTexture = new Texture(path+texFileName);
					skinTexture.setTransparentColor(255,0,255);
					texID = TextureManager.getInstance().addTexture(skinTexture,false);
				}
			}

			materialID = MaterialManager.getInstance().addMaterial( new Material(texID));

			// Skip to the frames (header and skin name have been read)
			skipBytes(in,offset_frames-(17*4+64));

			float scale[]			= new float[3];
			float translate[]		= new float[3];
			ArrayList<Vec3d[]> frameList = new ArrayList<Vec3d[]>();

			System.out.println(" *** MD2Loader: reading frames! ***");
			
			// Go through the mesh
			for (int i=0;i<numFrames; i++) {

				// Scale and translate the model to correct proportions...
				scale[0] = readFloat(in) /2.0f; scale[1] = readFloat(in) /2.0f; scale[2] = readFloat(in) /2.0f;
				// Scale and translate are both halved, so a coordinate is
				// (byte*scale+translate)/2. With scale 0.5 and translate -10, byte 40 gives
				// (20-10)/2 = 5.
				translate[0] = readFloat(in) /2.0f; translate[1] = readFloat(in) /2.0f; translate[2] = readFloat(in) /2.0f;

				// Read the name of the frame
				byte[] temp = new byte[16];
				// A frame is 40 bytes of header (12 scale, 12 translate, 16 name) plus 4 bytes per
				// vertex.
				if (in.read(temp,0,16) < 0) throw new EOFException();
				
				// Size of name
				int len = 16;
				// The name ends at the first NUL within 16 bytes. Without a NUL all 16 bytes are
				// used.
				for (int c=0; c<16; c++) {
					if (temp[c] == 0x00) {
						len = c;
						break;
					}
				}

				String frameName = new String(temp,0,len);
				// The last character is taken as the frame number, so run3 gives animation run and
				// frame 3. An empty name makes substring throw, and the catch below turns that
				// into a failed load.
				String animName = frameName.substring(0,frameName.length()-1);
				String animFrame = frameName.substring(frameName.length()-1);
				
				// Now read all vertices
				ArrayList<Vec3d> frame = new ArrayList<Vec3d>();
				// Each vertex is three coordinate bytes and one normal byte. The loop update
				// consumes the normal byte after the coordinates.
				for (int o=0; o<numVertices; o++, readUnsignedByte(in)) { // Skip Normal Vektors!
					Vec3d v = new Vec3d( (readUnsignedByte(in)*scale[0]+translate[0]),(readUnsignedByte(in)*scale[1]+translate[1]),(readUnsignedByte(in)*scale[2]+translate[2]));
					// Rotation is applied to the decoded position first, then factor scales the
					// result.
					MathTools.rotateVector(v, (float) Math.toRadians(-90.0f),(float)Math.toRadians(90.0f), 0.0f);
					MathTools.scaleVectorNoReturn(v,factor);
					frame.add(v);
				}
				frameList.add(frame.toArray(new Vec3d[frame.size()]));
				
				// We have to add the keyframe...
				obj.addKeyframe(new Mesh());
				
				// Is this the first frame of an animation? Get it by name!
				Animation animation = obj.getAnimation(animName);
				
				// There is no animation yet?
				if(animation==null) {
					if(animFrame.equals("0")) {
						// For stand20 the name splits into stand2 and 0. This looks up stand1 and,
						// if it exists, renames it stand2 so later frames join it. For run0 the n
						// is not a number, so ru is looked up.
						String aN = animName.substring(0,animName.length()-1);
						String aF = animName.substring(animName.length()-1);
						
						// Special case: Some MD2-files name the first frames 0..9 and then 10,11...
						// We first have to check the previous animation, because if its value (before 0)
						// actually exists, we have the other case, namely 9, 10.
						// If the last character is no number, it is dropped.
						
						try {
							int v = Integer.parseInt(aF);
							v--;
							
							aF = Integer.toString(v);
						} catch(Exception e) {
							aF="";
						}
						
						animation = obj.getAnimation(aN+aF);
						
						// If it doesn't exist naturally
						if(animation==null) {
							animation = new Animation();
							animation.setName(animName);
							obj.addAnimation(animation);
						} else animation.setName(animName);
						
					} else {
						animation = new Animation();
						animation.setName(animName);
						obj.addAnimation(animation);
					}
				}
				
				// Add keyframe... TODO: Let user specify length of keyframes!!
				animation.addKeyframe(obj.getKeyframeCount()-1,200);
			}

			// vertices[k][n] is vertex n of frame k. The command loop indexes it with vertex
			// numbers read from the file.
			Vec3d[][] vertices = frameList.toArray(new Vec3d[frameList.size()][]);

			System.out.println(" *** MD2Loader: reading commands! ***");
			
			// Now read the OpenGL-commands.
			boolean finishedCommands = false;	// OpenGL-Commands completed?
			boolean isStrip = false;			// TriStrip? (or fan?)
			int counter		= 0;
			int baseVertex 	= 0;
			ArrayList<Integer> v_indices  = new ArrayList<Integer>();
			ArrayList<Vec2d> texCoords    = new ArrayList<Vec2d>();

			// Skip to the OpenGL-commands
			skipBytes(in, offset_gl_com-(offset_frames+numFrames*(40+numVertices*4)));

			// The skip above assumes the reader sits right after the last frame. With 10 frames of
			// 100 vertices that is offset_frames + 10*440 bytes.
			while(!finishedCommands) {
				counter 	    = 0;

				// Read the count
				int i = readInt(in);

				// Negative count -> triFan...
				if(i < 0) {
					// A negative count marks a fan and a positive one a strip. A count of 0 ends
					// the command list.
					i*=-1;
					isStrip = false;
				} else isStrip = true;

				// Are we finished yet?
				if(i==0) {
					finishedCommands=true;
					break;
				}

				// baseVertex is where this command's entries start in v_indices and texCoords,
				// which always grow together.
				baseVertex = v_indices.size();

				// Read the texture-coordinates and indices.
				for(int o=0; o<i;o++){
					float texX = readFloat(in);
					float texY = readFloat(in);
					// Flip the v coordinate so 0 and 1 swap ends.
					texY = 1-texY;
					texCoords.add(new Vec2d(texX, texY));
					v_indices.add(readInt(in));

					// Increase counter for faces
					counter++;

					// Now we have a new face...
					if(counter>2) {
						// counter stays at 2 after the third vertex, so each further vertex closes
						// one more triangle. A command of n vertices yields n-2 faces.
						counter--;
						// ...add this face to all keyframes!
						for(int kfNum = 0; kfNum < obj.getKeyframeCount(); kfNum++) {
							Face f;
							// Strip triangles alternate winding. The difference is never positive,
							// and Java's % gives -1 for negative odd values, hence != 0. The first
							// triangle (-3) uses n-3, n-1, n-2; the next (-4) uses n-3, n-2, n-1.
							if(isStrip) {
								//Generate triangle from strip
								if(((baseVertex - v_indices.size())%2)!=0){
									f = new Face(vertices[kfNum][v_indices.get(v_indices.size()-3)], 
											vertices[kfNum][v_indices.get(v_indices.size()-1)], 
											vertices[kfNum][v_indices.get(v_indices.size()-2)]);

									//Add coords
									f.setTexCoords(texCoords.get(texCoords.size()-3), 
											texCoords.get(texCoords.size()-1), 
											texCoords.get(texCoords.size()-2));

									//Material wird gesetzt
									f.setMaterialID(materialID);
								}
								else {
									f = new Face(vertices[kfNum][v_indices.get(v_indices.size()-3)], 
											vertices[kfNum][v_indices.get(v_indices.size()-2)], 
											vertices[kfNum][v_indices.get(v_indices.size()-1)]);

									//Add coords
									f.setTexCoords(texCoords.get(texCoords.size()-3), 
											texCoords.get(texCoords.size()-2), 
											texCoords.get(texCoords.size()-1));

									//Material wird gesetzt
									f.setMaterialID(materialID);      
								}
							} else {
								// Fan triangles all share the command's first vertex at
								// baseVertex.
								f = new Face(vertices[kfNum][v_indices.get(baseVertex)], 
										vertices[kfNum][v_indices.get(v_indices.size()-1)], 
										vertices[kfNum][v_indices.get(v_indices.size()-2)]);

								//Add coords
								f.setTexCoords(texCoords.get(baseVertex), 
										texCoords.get(texCoords.size()-1), 
										texCoords.get(texCoords.size()-2));

								//Material wird gesetzt
								f.setMaterialID(materialID);
							}

							// Add the face to the keyframe
							obj.getKeyframe(kfNum).addFace(f);
						}
					}
				}
			}
	
			obj.setCurrentState(0);

		} catch(Exception e) {
			System.err.println(" *** MD2Loader: Error loading model " +filename+" ***");
			e.printStackTrace();
			return false;
		} finally {
			// Close the file handle, whichever way the load ends
			try { if (in != null) in.close(); } catch(IOException ce) {}
		}
		
		// The material is set on the mesh only after the whole file parsed.
		obj.setMaterialID(materialID);

		//Success!
		System.out.println("*** MD2Loader: Successfully loaded model " +filename+" ***");
		return true;
	}
	
	// Read methods (little endian)
    public static int readInt(BufferedInputStream in) throws IOException {
        // Bytes arrive least significant first and are stored from res[3] down, so bytes 01 02 00
        // 00 give 0x0201 = 513. The end of the stream fails the read.
        int[] res = new int[4]; 
        for (int i=3; i>=0; i-- ) 
            res[i] = readUnsignedByte(in); 
        return ((res[0]& 0xff)<<24)+((res[1]& 0xff)<<16) +((res[2]& 0xff)<<8) +(res[3]& 0xff);
    }

    public static float readFloat(BufferedInputStream in) throws IOException {
        return Float.intBitsToFloat(readInt(in));
    }
    
	//Skipt n Bytes auf InputStream in...
	public void skipBytes(BufferedInputStream in, int bytes) throws IOException {
		// A negative distance means the header offsets disagree with what was read. The
		// IOException makes the load fail.
		if (bytes < 0) throw new IOException("Invalid offset: " + bytes);
		long remaining = bytes;
		while (remaining > 0) {
			long skipped = in.skip(remaining);
			// skip may return 0 without being at the end. Reading one byte tells the cases apart,
			// and reaching the end stops the skip without an error.
			if (skipped <= 0) {
				if (in.read() < 0) break;
				skipped = 1;
			}
			remaining -= skipped;
		}
	}

	// Read a single unsigned byte, failing at the end of the stream
	private static int readUnsignedByte(BufferedInputStream in) throws IOException {
		int b = in.read();
		if (b < 0) throw new EOFException();
		return b;
	}
	
	public String bufferToCString(byte[] buffer) {
		for (int i=0; i<buffer.length; i++) {
			if (buffer[i] == 0x00) {
				return new String(buffer,0,i);
			}
		}
		return new String(buffer);
	}
	
	public void clear() {
		obj =null;
	}
	
	// Get path of file
	private String getPath(String filename) {
		String path = null;
		String separator = "/";
		int pos = filename.lastIndexOf(separator);
		if(pos > -1) path = filename.substring(0,pos+1);
		return path;
	}
	
	/**
	 * Get a brief summary of the model's attributes. This is comprised of an array of the form:
	 * <p><br />
	 * [0] Filename<br />
	 * [1] "  ------------------------"<br />
	 * [2] Face count<br />
	 * [3] Vertex count<br />
	 * [4] Keyframes<br />
	 * <br /><p>
	 * @return a text array with various model attributes 
	 */
	public String[] getInfo() {
		// Reports the header counts of the last load attempt, including one that failed after the
		// header was read.
		String[] result = new String[5];
		
		result[0] = "  File name: "+name;
		result[1] = "  ------------------------";
		result[2] = "  Faces: " + numFaces;
		result[3] = "  Vertices: " + numVertices;
		result[4] = "  Keyframes: " + numFrames;
		
		return result;
	}
}
