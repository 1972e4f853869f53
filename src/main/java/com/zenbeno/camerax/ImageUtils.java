package com.zenbeno.camerax;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

public class ImageUtils {

    /**
     * The camera frame (YUV_420_888, what ImageAnalysis hands on) as an upright ARGB bitmap: the
     * frame is turned by its rotation degrees. Returns null for another format.
     */
    public static Bitmap imageProxyToBitmap(ImageProxy image) {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];
        ByteBuffer yBuf = yPlane.getBuffer(), uBuf = uPlane.getBuffer(), vBuf = vPlane.getBuffer();

        int rotation = ((image.getImageInfo().getRotationDegrees() % 360) + 360) % 360;
        int outWidth = rotation % 180 == 0 ? width : height;
        int outHeight = rotation % 180 == 0 ? height : width;
        int[] argb = new int[width * height];

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = yBuf.get(row * yPlane.getRowStride() + col * yPlane.getPixelStride()) & 0xFF;
                int u = (uBuf.get((row / 2) * uPlane.getRowStride() + (col / 2) * uPlane.getPixelStride()) & 0xFF) - 128;
                int v = (vBuf.get((row / 2) * vPlane.getRowStride() + (col / 2) * vPlane.getPixelStride()) & 0xFF) - 128;
                int r = clamp(y + 1.402f * v);
                int g = clamp(y - 0.344f * u - 0.714f * v);
                int b = clamp(y + 1.772f * u);

                // where this pixel lands once the frame is turned upright
                int x = col, z = row;
                if (rotation == 90) {
                    x = height - 1 - row;
                    z = col;
                } else if (rotation == 180) {
                    x = width - 1 - col;
                    z = height - 1 - row;
                } else if (rotation == 270) {
                    x = row;
                    z = width - 1 - col;
                }
                argb[z * outWidth + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * The part of the bitmap inside the box, the box first cut to the bitmap's bounds. Returns
     * null when nothing of the box lies inside.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect box) {
        Rect inside = new Rect(box);
        if (!inside.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, inside.left, inside.top, inside.width(), inside.height());
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
