/*
 * Turns Base64 text holding JPEG 2000 data into a Bitmap with JP2Decoder, and can re-encode a
 * Bitmap as Base64 PNG text; convertJ2KtoPNG chains the two and returns null when decoding fails.
 */
package com.zenbeno.aadhaarqr;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.gemalto.jp2.JP2Decoder;

import java.io.ByteArrayOutputStream;

public class J2KHelper {

    public static Bitmap decodeJ2KBase64(String base64) {

        try {
            // Line breaks and spaces are stripped first, so wrapped or padded input still decodes.
            String cleaned = base64
                    .replace("\n", "")
                    .replace("\r", "")
                    .replace(" ", "")
                    .trim();

            Log.e("J2K_DEBUG", "CLEAN_LEN=" + cleaned.length());

            byte[] raw = Base64.decode(cleaned, Base64.DEFAULT);

            return new JP2Decoder(raw).decode();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toPNGBase64(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] pngBytes = bos.toByteArray();
        // NO_WRAP yields one line with no line breaks.
        return Base64.encodeToString(pngBytes, Base64.NO_WRAP);
    }

    public static String convertJ2KtoPNG(String base64) {
        Bitmap bmp = decodeJ2KBase64(base64);
        if (bmp == null) return null;
        return toPNGBase64(bmp);
    }
}
