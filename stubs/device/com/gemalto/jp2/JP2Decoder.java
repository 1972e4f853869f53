/*
 * Replacement for the native JPEG 2000 decoder of devices: it hands on to jai-imageio-jpeg2000, a
 * pure-Java codec. It reads a raw J2K codestream (FF 4F FF 51) or a JP2 file, ignoring any bytes
 * after the image, into an ARGB Bitmap.
 */
package com.gemalto.jp2;

import android.graphics.Bitmap;

import com.github.jaiimageio.jpeg2000.impl.J2KImageReader;
import com.github.jaiimageio.jpeg2000.impl.J2KImageReaderSpi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.stream.MemoryCacheImageInputStream;

public class JP2Decoder {

    private final byte[] data;

    public JP2Decoder(byte[] data) {
        this.data = data;
    }

    /** The image, or null when the bytes are not a JPEG 2000 image. */
    public Bitmap decode() {
        byte[] image = data == null ? new byte[0] : data;
        // a JP2 file holds the codestream in its jp2c box; the codec stops at the codestream's end
        // marker, so what follows the image is never read
        for (int i = 0; !isCodestream(image) && i + 4 <= image.length; i++) {
            if (image[i] == 'j' && image[i + 1] == 'p' && image[i + 2] == '2' && image[i + 3] == 'c') {
                image = Arrays.copyOfRange(image, i + 4, image.length);
                break;
            }
        }
        if (!isCodestream(image)) {
            return null;
        }
        J2KImageReader reader = new J2KImageReader(new J2KImageReaderSpi());
        try {
            reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(image)));
            BufferedImage decoded = reader.read(0);
            int width = decoded.getWidth();
            int height = decoded.getHeight();
            int[] argb = decoded.getRGB(0, 0, width, height, null, 0, width);
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            reader.dispose();
        }
    }

    private static boolean isCodestream(byte[] bytes) {
        return bytes.length >= 4 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0x4F
                && (bytes[2] & 0xFF) == 0xFF && (bytes[3] & 0xFF) == 0x51;
    }
}
