/*
 * Loads image files into OpenGL textures through the GL and GLU objects held by the GLListener
 * singleton. loadTexture reads each frame of a Texture, flips it vertically and rounds its size to
 * a power of two, then passes it to createTexture. createTexture rescales the image to BGR bytes,
 * can add an alpha channel from a transparent colour, uploads the pixels and records the GL
 * texture name in the Texture. The static fields keep the last image and pixel buffer, so all
 * calls share them.
 */
package obretix.util;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import obretix.base.Texture;
import obretix.data.ResourceLoader;
import obretix.runtime.GLListener;

public class TextureLoader {
        private static ByteBuffer data = null;
        private static BufferedImage image;

        public static void loadTexture(Texture t, boolean b){

	data = null;
	try {
		String filename = t.getFilename();
		int fnLength = filename.length();
		// path keeps everything up to and including the last '/'; fn skips that slash and the next
		// character, so "tex/Xwater.png" gives "tex/" and "water.png", and frame 2 of an animation
		// becomes "tex/2water.png".
		String path=filename.substring(0,filename.lastIndexOf("/")+1);
      		String fn=filename.substring(filename.lastIndexOf("/")+2);
		//for every frame of the texture animation:
		for(int i=0;i<t.getNumPics();i++){
		   	//convert filename to right format
			if(t.isAnimated()) filename = path+i+fn;

			// try the resource loader first, then fall back to the file system
			InputStream input = ResourceLoader.getStream(filename);
			if (input == null) input = new FileInputStream(filename);

			//now load and flip the picture:
			if(filename.substring(fnLength-4,fnLength).equalsIgnoreCase(".pcx")){//.pcx files
				PCXLoader loader = new PCXLoader(input);
	            image = loader.getImage();
	        }else{//.tga, .png, .jpg,...
	            image = ImageIO.read(input);
	    	}
			input.close();

			// Mirrors rows: the scale maps y to -y and the translation shifts by the height, so
			// row y ends up at height - y. Nearest-neighbour sampling copies pixels without
			// blending.
			AffineTransform flip = AffineTransform.getScaleInstance(1,-1);
			flip.translate(0, -image.getHeight(null));
			AffineTransformOp op = new AffineTransformOp(flip,
			  AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
			image = op.filter(image, null);

			int width = getClosestPowerOf2(image.getWidth());
			int height = getClosestPowerOf2(image.getHeight());
			createTexture(image, t, width, height,true,i);
		}

	} catch (Exception e){
	    // Any failure in any frame marks the texture with GL id -1.
	    t.setGLID(-1);
	    System.err.println(" *** TextureLoader: could not load Texture: " + t.getFilename() + " ***");
	}
    }

    public static void createTexture(BufferedImage image, Texture t, int width, int height, boolean mipmaps, int picid){
	GL gl = GLListener.getInstance().getGL();
	GLU glu = GLListener.getInstance().getGLU();
	// TYPE_3BYTE_BGR stores three bytes per pixel in blue, green, red order, which fixes the
	// GL_BGR/GL_BGRA formats used below; drawImage also scales to width×height.
	BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
	Graphics g = buffered.createGraphics();
	g.drawImage(image, 0, 0, width, height, null);
	byte[] bytedata = ((DataBufferByte)buffered.getRaster().getDataBuffer()).getData();

	// add an alpha channel, making pixels near the transparent color invisible
	if(t.hasAlpha()){
            int[] color = t.getTransparentColor();
            int tolerance = t.getTransparentTolerance();
            // Four bytes per pixel: the BGR bytes are copied and an alpha byte is appended.
            byte[] newBytes = new byte[bytedata.length + (bytedata.length/3)];
	    for(int i=0; i<(bytedata.length/3); i++){
		newBytes[i*4] = bytedata[i*3];
		newBytes[i*4+1] = bytedata[i*3+1];
		newBytes[i*4+2] = bytedata[i*3+2];
		// Java bytes are signed, so values below zero get 256 added, e.g. -6 becomes 250.
		int blue = bytedata[i*3] < 0 ? bytedata[i*3]+256 : bytedata[i*3];
		int green = bytedata[i*3+1] < 0 ? bytedata[i*3+1]+256 : bytedata[i*3+1];
		int red = bytedata[i*3+2] < 0 ? bytedata[i*3+2]+256 : bytedata[i*3+2];
		// Each channel must be strictly within tolerance of the transparent colour (color[0] blue,
		// color[1] green, color[2] red); with tolerance 10 and colour {255,0,255}, pixel
		// B=250,G=3,R=255 becomes fully transparent, while a tolerance of 0 never matches.
		if((color[0]+tolerance > blue && blue > color[0]-tolerance) &&
		   (color[1]+tolerance > green && green > color[1]-tolerance) &&
		   (color[2]+tolerance > red && red > color[2]-tolerance)){
		    newBytes[i*4+3] = 0;
		}else{
		    newBytes[i*4+3] = (byte)255;
		}

	    }
	    bytedata = newBytes;
	}

      	// A direct buffer in native byte order holds the pixels for the GL upload calls.
      	data = ByteBuffer.allocateDirect(bytedata.length);
 		data.order(ByteOrder.nativeOrder());
		data.put(bytedata, 0, bytedata.length);

        int[] texs = new int[t.getNumPics()];
		// One texture name is generated per call and stored at slot picid.
		gl.glGenTextures(1, texs);
		gl.glBindTexture(GL.GL_TEXTURE_2D, texs[0]);
		t.setGLID(picid, texs[0]);

		if(t.hasAlpha()){
		    if(mipmaps)
			glu.gluBuild2DMipmaps(GL.GL_TEXTURE_2D, GL.GL_RGBA, width, height, GL.GL_BGRA, GL.GL_UNSIGNED_BYTE, data);
		    else
			gl.glTexImage2D(GL.GL_TEXTURE_2D,
					    0,
		                            GL.GL_RGBA,
		                            width,
		                            height,
		                            0,
		                            GL.GL_BGRA,
		                            GL.GL_UNSIGNED_BYTE,
		                            data);
		}else{
		    if(mipmaps)
			glu.gluBuild2DMipmaps(GL.GL_TEXTURE_2D, GL.GL_RGB, width, height, GL.GL_BGR, GL.GL_UNSIGNED_BYTE, data);
		    else
			gl.glTexImage2D(GL.GL_TEXTURE_2D,
					    0,
					    GL.GL_RGB,
					    width,
					    height,
					    0,
					    GL.GL_BGR,
					    GL.GL_UNSIGNED_BYTE,
					    data);
		}

		int error = gl.glGetError();
		if(error != 0)
		    System.out.println("glTexImage2D Error: "+ error);

        // MODULATE multiplies the texture colour by the incoming fragment colour.
        gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);

        gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
		gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
		gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
		gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
    }

    /**
     * Rounds to the nearer power of two, with ties going up; values below 1 are returned
     * unchanged.
     */
    private static int getClosestPowerOf2(int number){
	if(number<1) return number;

	int powerValue = 1;
	do{
	    // Stops at the smallest power of two strictly greater than number, so minBound ≤ number <
	    // powerValue.
	    powerValue *= 2;
	}while (number >= powerValue);

	int minBound = powerValue / 2;

	// E.g. 300: 512-300=212 > 300-256=44, giving 256; 384 ties at 128 and gives 512; 256 gives
	// 256.
	return ((powerValue - number) > (number - minBound))?minBound:powerValue;
    }
}
