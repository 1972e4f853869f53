/*
 * Checks ImageUtils on hand-built camera frames. imageProxyToBitmap turns a tiny YUV_420_888
 * ImageProxy into an ARGB bitmap and applies the frame's rotation, and cropBitmap clips a face
 * rectangle to the bitmap. The ImageProxy, its planes and its ImageInfo are
 * java.lang.reflect.Proxy objects that answer only by method name.
 */
package com.zenbeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.zenbeno.camerax.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

/** The live photo's frame handling: the camera frame made upright, the face cut out. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.util.function.Function<String, Object> answers) {
        // Every call on the proxy is answered by method name alone, ignoring arguments. A method
        // with a primitive return type whose answer is null would throw NullPointerException on
        // unboxing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> answers.apply(method.getName()));
    }

    private static ImageProxy.PlaneProxy plane(byte[] bytes, int rowStride, int pixelStride) {
        // Each getBuffer call wraps the bytes again at position 0. Any method other than getBuffer
        // and getRowStride returns the pixel stride.
        return fake(ImageProxy.PlaneProxy.class, name -> name.equals("getBuffer") ? ByteBuffer.wrap(bytes)
                : name.equals("getRowStride") ? rowStride : pixelStride);
    }

    /** A 4 x 2 YUV_420_888 frame: grey levels 0..7 row by row, one chroma pair of pure red. */
    private static ImageProxy frame(int rotation) {
        ImageProxy.PlaneProxy[] planes = {
                plane(new byte[]{0, 16, 32, 48, 64, 80, 96, 112}, 4, 1),
                plane(new byte[]{(byte) 128, (byte) 128}, 2, 1),
                plane(new byte[]{(byte) 128, (byte) 228}, 2, 1)};
        // Every ImageInfo method returns the rotation, so whichever getter is read yields it.
        ImageInfo info = fake(ImageInfo.class, name -> rotation);
        return fake(ImageProxy.class, name -> {
            switch (name) {
                case "getFormat": return ImageFormat.YUV_420_888;
                case "getWidth": return 4;
                case "getHeight": return 2;
                case "getPlanes": return planes;
                case "getImageInfo": return info;
                default: return null;
            }
        });
    }

    @Test
    public void frameIsTurnedUprightWithItsColours() {
        Bitmap flat = ImageUtils.imageProxyToBitmap(frame(0));
        assertEquals(4, flat.getWidth());
        assertEquals(Color.rgb(16, 16, 16), flat.getPixel(1, 0));
        // Pixel (3,1) has luma 112 and takes the second U/V pair. U is at the neutral 128 and V is
        // 100 above it, so red rises by 140, green falls by 71 and blue stays at 112.
        assertEquals(Color.rgb(112 + 140, 112 - 71, 112), flat.getPixel(3, 1));

        Bitmap turned = ImageUtils.imageProxyToBitmap(frame(90));
        // At 90 degrees the 4 x 2 frame becomes 2 x 4, turned clockwise. Turned (x, y) comes from
        // flat (y, 1 - x), so flat (3,1) lands at (0,3).
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        assertEquals(flat.getPixel(0, 1), turned.getPixel(0, 0));
        assertEquals(flat.getPixel(1, 0), turned.getPixel(1, 1));
        assertEquals(flat.getPixel(3, 1), turned.getPixel(0, 3));
    }

    @Test
    public void faceBoxIsCutToTheBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(6, 5, Color.RED);
        // The box (4,3)-(20,20) is clipped to the 10 x 8 bitmap, which leaves 6 x 5, and the red
        // pixel at (6,5) moves to (2,2). A box lying wholly to the right of the bitmap gives null.
        Bitmap face = ImageUtils.cropBitmap(bitmap, new Rect(4, 3, 20, 20));
        assertEquals(6, face.getWidth());
        assertEquals(5, face.getHeight());
        assertEquals(Color.RED, face.getPixel(2, 2));
        assertNull(ImageUtils.cropBitmap(bitmap, new Rect(12, 0, 20, 5)));
    }
}
