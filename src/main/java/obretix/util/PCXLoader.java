package obretix.util;

import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a run-length encoded PCX image: 8 bits in one plane with the 256-colour palette at the end
 * of the file, or 24 bits in three 8-bit planes. The image comes out top row first.
 */
public class PCXLoader {

	private BufferedImage image;

	public PCXLoader(InputStream input) throws IOException {
		byte[] file = input.readAllBytes();
		if (file.length < 128 || file[0] != 10) {
			throw new IOException("not a PCX image");
		}
		int bitsPerPixel = file[3];
		int width = readShort(file, 8) - readShort(file, 4) + 1;
		int height = readShort(file, 10) - readShort(file, 6) + 1;
		int planes = file[65];
		int bytesPerLine = readShort(file, 66);
		if (bitsPerPixel != 8 || (planes != 1 && planes != 3) || width < 1 || height < 1) {
			throw new IOException("unsupported PCX image");
		}

		// Decode the runs: a byte with the two top bits set repeats the next byte (its low six bits
		// times); any other byte stands for itself.
		byte[] pixels = new byte[height * planes * bytesPerLine];
		int pos = 128;
		int out = 0;
		while (out < pixels.length) {
			if (pos >= file.length) throw new EOFException("PCX image data ends early");
			int b = file[pos++] & 0xff;
			int count = 1;
			if ((b & 0xc0) == 0xc0) {
				count = b & 0x3f;
				if (pos >= file.length) throw new EOFException("PCX image data ends early");
				b = file[pos++] & 0xff;
			}
			for (int i = 0; i < count && out < pixels.length; i++) {
				pixels[out++] = (byte) b;
			}
		}

		// 8-bit images end with a byte 12 and 768 bytes of RGB palette.
		int palette = file.length - 769;
		if (planes == 1 && (palette < pos || file[palette] != 12)) {
			throw new IOException("PCX palette missing");
		}

		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			int line = y * planes * bytesPerLine;
			for (int x = 0; x < width; x++) {
				int rgb;
				if (planes == 1) {
					int p = palette + 1 + (pixels[line + x] & 0xff) * 3;
					rgb = ((file[p] & 0xff) << 16) | ((file[p + 1] & 0xff) << 8) | (file[p + 2] & 0xff);
				} else {
					// One scan line holds the red, then the green, then the blue plane.
					rgb = ((pixels[line + x] & 0xff) << 16) | ((pixels[line + bytesPerLine + x] & 0xff) << 8)
							| (pixels[line + 2 * bytesPerLine + x] & 0xff);
				}
				image.setRGB(x, y, rgb);
			}
		}
	}

	// little-endian unsigned short
	private static int readShort(byte[] b, int offset) {
		return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8);
	}

	public BufferedImage getImage() {
		return image;
	}
}
