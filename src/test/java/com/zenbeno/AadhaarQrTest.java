package com.zenbeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.zenbeno.aadhaarqr.J2KHelper;
import com.zenbeno.aadhaarqr.QRCodeDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.util.Arrays;

/** The Secure QR decoder and the JPEG 2000 photo, through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class AadhaarQrTest {

    private static void assertSamePicture(BufferedImage expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y++) {
            for (int x = 0; x < expected.getWidth(); x++) {
                assertEquals(expected.getRGB(x, y), actual.getPixel(x, y));
            }
        }
    }

    @Test
    public void numericSecureQrGivesEveryFieldAndThePhoto() throws Exception {
        BufferedImage photo = AadhaarSamples.picture(24, 30, 1);
        QRCodeDecoder.DecodedQRResult result = QRCodeDecoder.decodeAadhaarQR(
                AadhaarSamples.numericQr(AadhaarSamples.FIELDS, AadhaarSamples.j2k(photo)));

        assertTrue(result.isSuccess());
        assertEquals("V2", result.getVersion());
        assertEquals("123420261216103000123", result.getAadhaarNumber());
        assertEquals("Test Person", result.getName());
        assertEquals("01-01-1990", result.getDateOfBirth());
        assertEquals("M", result.getGender());
        assertEquals("C/O Test Parent", result.getFatherName());
        assertEquals("Subdistrict B", result.getAddress10());
        assertEquals("9876500000", result.getMobileNumber());
        assertEquals("House 7, 411001, Near Park, Main Road, Sector 1, Village A, Pune", MainActivity.getFormattedAddress(result));
        assertSamePicture(photo, result.getPhotoBitmap());
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("Test Person") || log.msg.contains(result.getPhotoBase64()));
        }

        String[] noLandmark = AadhaarSamples.FIELDS.clone();
        noLandmark[8] = "";
        QRCodeDecoder.DecodedQRResult gap = QRCodeDecoder.decodeAadhaarQR(AadhaarSamples.numericQr(noLandmark, AadhaarSamples.j2k(photo)));
        assertEquals("", gap.getAddress2());
        assertEquals("House 7", gap.getAddress3());
        assertEquals("Subdistrict B", gap.getAddress10());
        assertEquals("9876500000", gap.getMobileNumber());
        assertEquals("House 7, 411001, Main Road, Sector 1, Village A, Pune", MainActivity.getFormattedAddress(gap));
        assertSamePicture(photo, gap.getPhotoBitmap());
    }

    @Test
    public void j2kHelperTurnsTheJpeg2000PhotoIntoPng() throws Exception {
        BufferedImage photo = AadhaarSamples.picture(20, 16, 9);
        String j2k = Base64.encodeToString(AadhaarSamples.j2k(photo), Base64.DEFAULT);
        Bitmap bitmap = J2KHelper.decodeJ2KBase64(j2k);
        assertSamePicture(photo, bitmap);

        byte[] png = Base64.decode(J2KHelper.convertJ2KtoPNG(j2k), Base64.DEFAULT);
        assertTrue(Arrays.equals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4)));
        assertEquals(J2KHelper.toPNGBase64(bitmap), J2KHelper.convertJ2KtoPNG(j2k));
    }

    @Test
    public void badInputsFailWithoutACrash() throws Exception {
        QRCodeDecoder.DecodedQRResult notANumber = QRCodeDecoder.decodeAadhaarQR("12ab34");
        assertFalse(notANumber.isSuccess());
        assertNull(notANumber.getName());

        QRCodeDecoder.DecodedQRResult fewFields = QRCodeDecoder.decodeAadhaarQR(
                AadhaarSamples.numericQr(Arrays.copyOf(AadhaarSamples.FIELDS, 5), new byte[0]));
        assertTrue(fewFields.isSuccess());
        assertEquals("Test Person", fewFields.getName());
        assertNull(fewFields.getMobileNumber());
        assertNull(fewFields.getPhotoBitmap());

        byte[] notJ2k = new byte[300];
        Arrays.fill(notJ2k, (byte) 0x41);
        QRCodeDecoder.DecodedQRResult badPhoto = QRCodeDecoder.decodeAadhaarQR(AadhaarSamples.numericQr(AadhaarSamples.FIELDS, notJ2k));
        assertTrue(badPhoto.isSuccess());
        assertNull(badPhoto.getPhotoBitmap());
        assertNull(J2KHelper.convertJ2KtoPNG(Base64.encodeToString(notJ2k, Base64.DEFAULT)));
    }
}
