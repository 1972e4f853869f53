package com.zenbeno;

import static com.zenbeno.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.zenbeno.facematch.FaceEmbedding;
import com.zenbeno.helper.CustomHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

/** Jobs J23 and J24: the face match and the KYC submit. */
@RunWith(RobolectricTestRunner.class)
public class FaceMatchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public KycServiceRule service = new KycServiceRule();

    @Before
    public void phone() {
        AadhaarScreenTest.phoneWithCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void shutDownCameraX() throws Exception {
        ProcessCameraProvider.shutdown().get();
    }

    private static Bitmap bitmap(int seed) {
        java.awt.image.BufferedImage picture = AadhaarSamples.picture(40, 50, seed);
        return Bitmap.createBitmap(picture.getRGB(0, 0, 40, 50, null, 0, 40), 40, 50, Bitmap.Config.ARGB_8888);
    }

    /** The Aadhaar screen after an XML QR was read, the live face standing in for the camera's frame. */
    private MainActivity capture(String token, Bitmap face) throws Exception {
        MainActivity main = AadhaarScreenTest.open(token, "adult", 0);
        AadhaarScreenTest.choose(main, R.id.btn_uploadimage, AadhaarScreenTest.xmlQrImage(folder.getRoot()));
        AadhaarScreenTest.waitForCameraX(() -> ProcessCameraProvider.getInstance(main).isDone());
        ReflectionHelpers.setField(main, "lastDetectedFace", face == null ? MainActivity.aadhaarPhotoBitmap : face);
        ReflectionHelpers.setField(main, "blinkDetected", true);
        main.findViewById(R.id.btnAction).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    @Test
    public void cosineSimilarityAndEmbeddings() throws Exception {
        assertEquals(1f, FaceEmbedding.cosineSimilarity(new float[]{1, 2}, new float[]{2, 4}), 1e-6);
        assertEquals(0f, FaceEmbedding.cosineSimilarity(new float[]{1, 0}, new float[]{0, 1}), 1e-6);
        assertEquals(-1f, FaceEmbedding.cosineSimilarity(new float[]{1, 1}, new float[]{-1, -1}), 1e-6);
        assertEquals(0f, FaceEmbedding.cosineSimilarity(new float[]{0, 0}, new float[]{1, 1}), 1e-6);

        FaceEmbedding model = new FaceEmbedding(RuntimeEnvironment.getApplication());
        float[] one = model.getFaceEmbedding(bitmap(1));
        assertEquals(128, one.length);
        assertArrayEquals(one, model.getFaceEmbedding(bitmap(1)), 0f);
        assertEquals(1f, FaceEmbedding.cosineSimilarity(one, model.getFaceEmbedding(bitmap(1))), 1e-6);
        assertTrue(FaceEmbedding.cosineSimilarity(one, model.getFaceEmbedding(bitmap(90))) < 0.99f);
    }

    @Test
    public void sameFaceMatchesAndDifferentFaceOffersRetry() throws Exception {
        MainActivity same = capture("REG2002", null);
        assertEquals("Match Score: 100% Same person", AadhaarScreenTest.text(same, R.id.txtMatchScore));
        assertEquals("Submit KYC Data", AadhaarScreenTest.text(same, R.id.btnAction));
        assertEquals(View.GONE, same.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(View.VISIBLE, same.findViewById(R.id.imgPhotolive).getVisibility());

        Bitmap other = MainActivity.aadhaarPhotoBitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < other.getHeight(); y++) {
            for (int x = 0; x < other.getWidth(); x++) {
                other.setPixel(x, y, ~other.getPixel(x, y) | 0xFF000000);
            }
        }
        MainActivity different = capture("REG2002", other);
        assertTrue(AadhaarScreenTest.text(different, R.id.txtMatchScore).endsWith("% Different person"));
        View retry = different.findViewById(R.id.btnRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals("Capture Live Photo", AadhaarScreenTest.text(different, R.id.btnAction));
        assertFalse(different.findViewById(R.id.btnAction).isEnabled());
        assertEquals(View.GONE, different.findViewById(R.id.txtMatchScore).getVisibility());
    }

    /**
     * On its way back, the app waits on the main thread for CameraX, which here has no camera to
     * open and waits in turn for the main thread: about half a minute goes by.
     */
    @Test
    public void submitStoresTheMemberAndReturnsToKyc() throws Exception {
        MainActivity main = capture("REG2002", null);
        main.findViewById(R.id.btnAction).performClick();
        waitFor(main::isFinishing);
        assertEquals(KYCActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        JSONArray records = new JSONObject(CustomHttpClient.getResponseSimple(
                "https://service.kychotel.example/api/hotel-kyc-status/REG2002")).getJSONArray("data");
        JSONObject record = records.getJSONObject(0);
        assertEquals("Xml Person", record.getString("name"));
        assertEquals("xxxxxxxx5678", record.getString("aadhaar_number"));
        assertEquals("12 Lake Road, Pune", record.getString("aadhaar_address"));
        assertEquals(Period.between(LocalDate.of(1985, 6, 15), LocalDate.now()).getYears(), record.getInt("age"));
        assertEquals(100, record.getInt("match_percentage"));
        assertEquals("matched", record.getString("match_status"));
        assertEquals(AadhaarSamples.xmlQr(AadhaarSamples.j2k(AadhaarSamples.picture(24, 30, 2))), record.getString("aadhaar_qr_image_base64"));
        assertFalse(record.getString("customer_photo_base64").isEmpty());

        KYCActivity kyc = KycScreenTest.open("REG2002");
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.linlayKYCcompleted).getVisibility());
    }

    @Test
    public void aRefusedSubmitShowsTheServiceError() throws Exception {
        MainActivity main = capture("NOPE", null);
        main.findViewById(R.id.btnAction).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_response) != null);
        Dialog response = ShadowDialog.getLatestDialog();
        assertEquals("Error", ((TextView) response.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Invalid registration token", ((TextView) response.findViewById(R.id.txt_response)).getText().toString());
        assertTrue(((TextView) response.findViewById(R.id.txt_personalinfo)).getText().toString().endsWith("\nXml Person\nxxxxxxxx5678"));
        ImageView status = response.findViewById(R.id.img_status);
        waitFor(() -> status.getDrawable() != null);
        response.findViewById(R.id.btn_close).performClick();
        assertFalse(response.isShowing());
        assertFalse(main.isFinishing());
    }
}
