/*
 * Stand-in for Google ML Kit's BarcodeScanner (native on devices only). It hands on to ZXing,
 * which really finds the QR codes in the image: a bitmap, or the luminance plane of a camera image.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner {

    private final BarcodeScannerOptions options;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    /**
     * Decoding runs on the calling thread and the returned Task is already complete, unlike ML
     * Kit, which processes on a background executor.
     */
    public Task<List<Barcode>> process(InputImage image) {
        List<Barcode> found = new ArrayList<>();
        // Only QR codes are searched for here; any other requested format is never found, unlike
        // ML Kit.
        if ((options.formats & Barcode.FORMAT_QR_CODE) == 0) {
            return Tasks.forResult(found);
        }
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            for (Result result : new QRCodeMultiReader().decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(luminance(image))), hints)) {
                found.add(new Barcode(result.getText()));
            }
        } catch (NotFoundException e) {
            // no QR code in the image
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(found);
    }

    private static LuminanceSource luminance(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        }
        Image media = image.getMediaImage();
        Image.Plane y = media.getPlanes()[0];
        ByteBuffer buffer = y.getBuffer();
        byte[] data = new byte[y.getRowStride() * media.getHeight()];
        buffer.get(data, 0, Math.min(buffer.remaining(), data.length));
        return new PlanarYUVLuminanceSource(data, y.getRowStride(), media.getHeight(),
                0, 0, media.getWidth(), media.getHeight(), false);
    }
}
