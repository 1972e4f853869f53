package com.zenbeno;

import static com.zenbeno.TestSupport.answer;
import static com.zenbeno.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.RetryPolicy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

/** The Aadhaar screen, its inputs, the face match and the KYC submit. */
@RunWith(RobolectricTestRunner.class)
public class AadhaarScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public KycServiceRule service = new KycServiceRule();

    @After
    public void shutDownCameraX() throws Exception {
        ProcessCameraProvider.shutdown().get();
    }

    /** Lets CameraX try the cameras until it gives up, as it does on a phone whose cameras can't be opened. */
    static void waitForCameraX(java.util.function.BooleanSupplier done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return done.getAsBoolean();
        });
    }

    /**
     * A phone with a back and a front camera whose devices can't be opened here. CameraX gives up
     * at once rather than retrying on a clock that only the test moves.
     */
    @Before
    public void phoneWithCameras() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        ProcessCameraProvider.configureInstance(CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig())
                .setCameraProviderInitRetryPolicy(RetryPolicy.NEVER).build());
    }

    /** MainActivity as KYCActivity starts it. */
    static MainActivity open(String token, String type, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("registration_token", token).putExtra("memberType", type).putExtra("memberIndex", index);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Presses a choose-dialog button; a picker's answer is the file, as a user's pick would be. */
    static void choose(MainActivity main, int button, File picked) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        if (picked != null) {
            Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** An image file holding an XML Secure QR, as the image pick reads it. */
    static File xmlQrImage(File folder) throws Exception {
        return AadhaarSamples.png(AadhaarSamples.qr(AadhaarSamples.xmlQr(AadhaarSamples.j2k(AadhaarSamples.picture(24, 30, 2)))),
                new File(folder, "aadhaar.png"));
    }

    @Test
    public void badExtrasSayInvalidDetailsAndGoBack() {
        MainActivity main = open("REG1001", "adult", -1);
        assertEquals("Invalid details", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals(KYCActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooseDialogOffersTheInputs_closeAndBackReturnToKyc() {
        MainActivity main = open("REG1001", "adult", 0);
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        assertEquals("Scan QR", ((Button) choose.findViewById(R.id.btn_scanqr)).getText().toString());
        choose.findViewById(R.id.imgclosedialog).performClick();
        assertFalse(choose.isShowing());
        assertTrue(main.isFinishing());
        assertEquals(KYCActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity again = open("REG1001", "adult", 0);
        choose(again, R.id.btn_uploadimage, null);
        Intent picker = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, again.findViewById(R.id.btnAction).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnRetry).getVisibility());
        again.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(KYCActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void xmlQrFromAPickedImageShowsTheDetailsAndPhoto() throws Exception {
        MainActivity main = open("REG1001", "adult", 0);
        choose(main, R.id.btn_uploadimage, xmlQrImage(folder.getRoot()));

        assertEquals("xxxxxxxx5678\nXml Person\nDOB : 1985-06-15\nGender : F\n12 Lake Road, Pune", text(main, R.id.txtAadhaarInfo));
        assertEquals("Signature Verified : \u2718", text(main, R.id.txtSignature));
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) main.findViewById(R.id.imgPhotoaadhaar)).getDrawable();
        assertEquals(24, photo.getBitmap().getWidth());
        assertEquals(30, photo.getBitmap().getHeight());
        assertEquals(MainActivity.aadhaarPhotobase64png.replace("\n", ""), com.zenbeno.aadhaarqr.J2KHelper.toPNGBase64(photo.getBitmap()));
        assertEquals("Capture Live Photo", text(main, R.id.btnAction));
    }

    @Test
    public void aPictureWithoutAQrChangesNothing_otherTextIsUnknown() throws Exception {
        MainActivity main = open("REG1001", "adult", 0);
        choose(main, R.id.btn_uploadimage, AadhaarSamples.png(AadhaarSamples.picture(60, 60, 5), folder.newFile("plain.png")));
        assertEquals("", text(main, R.id.txtAadhaarInfo));
        assertEquals(View.GONE, main.findViewById(R.id.btnAction).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnRetry).getVisibility());

        MainActivity other = open("REG1001", "adult", 0);
        choose(other, R.id.btn_uploadpdf, AadhaarSamples.pdf(AadhaarSamples.qr("hello world"), folder.newFile("other.pdf")));
        assertEquals("Unknown QR Format", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(other, R.id.txtAadhaarInfo));
    }

    @Test
    public void numericQrFromAPickedPdfIsRenderedFoundAndParsed() throws Exception {
        BufferedImage photo = AadhaarSamples.picture(24, 30, 3);
        String qr = AadhaarSamples.numericQr(AadhaarSamples.FIELDS, AadhaarSamples.j2k(photo));
        MainActivity main = open("REG1001", "adult", 0);
        choose(main, R.id.btn_uploadpdf, AadhaarSamples.pdf(AadhaarSamples.qr(qr), folder.newFile("aadhaar.pdf")));

        assertEquals("xxxxxxxx1234\nTest Person\nDOB : 01-01-1990\n9876500000\nGender : M\n"
                + "House 7, 411001, Near Park, Main Road, Sector 1, Village A, Pune", text(main, R.id.txtAadhaarInfo));
        assertEquals("Signature Verified : \u2718", text(main, R.id.txtSignature));
        assertEquals(photo.getRGB(5, 7), MainActivity.aadhaarPhotoBitmap.getPixel(5, 7));
        assertEquals("Capture Live Photo", text(main, R.id.btnAction));
    }

    @Test
    public void scanQrAsksForTheCameraThenStartsTheBackCamera() {
        MainActivity main = open("REG1001", "adult", 0);
        choose(main, R.id.btn_scanqr, null);
        assertEquals("Scan Aadhaar QR", text(main, R.id.btnAction));
        assertEquals(View.VISIBLE, main.findViewById(R.id.previewView).getVisibility());
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        main.findViewById(R.id.btnAction).performClick();
        assertEquals("Point camera at Aadhaar QR code.", ShadowToast.getTextOfLatestToast());

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        answer(main, PackageManager.PERMISSION_DENIED);
        assertEquals("Camera permission is required to use this app.", ShadowToast.getTextOfLatestToast());
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(main, PackageManager.PERMISSION_GRANTED);
        waitForCameraX(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Camera start failed"));
    }

    /** The Aadhaar screen after an XML QR was read from a picked image, the camera allowed. */
    private MainActivity afterTheQr(String token) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open(token, "adult", 0);
        choose(main, R.id.btn_uploadimage, xmlQrImage(folder.getRoot()));
        ListenableFuture<ProcessCameraProvider> started = ProcessCameraProvider.getInstance(main);
        waitForCameraX(started::isDone);
        return main;
    }

    @Test
    public void afterTheQrTheFrontCameraWaitsForABlink() throws Exception {
        MainActivity main = afterTheQr("REG1001");
        shadowOf(Looper.getMainLooper()).idle();

        Button capture = main.findViewById(R.id.btnAction);
        assertFalse(capture.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.previewView).getVisibility());
        capture.performClick();
        assertEquals("Please blink first!", ShadowToast.getTextOfLatestToast());
        assertNotNull(MainActivity.aadhaarPhotoBitmap);
    }

    private static Bitmap bitmap(int seed) {
        BufferedImage picture = AadhaarSamples.picture(40, 50, seed);
        return Bitmap.createBitmap(picture.getRGB(0, 0, 40, 50, null, 0, 40), 40, 50, Bitmap.Config.ARGB_8888);
    }

    /** The Aadhaar screen after an XML QR was read, the live face standing in for the camera's frame. */
    private MainActivity capture(String token, Bitmap face) throws Exception {
        MainActivity main = afterTheQr(token);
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
        assertEquals("Match Score: 100% Same person", text(same, R.id.txtMatchScore));
        assertEquals("Submit KYC Data", text(same, R.id.btnAction));
        assertEquals(View.GONE, same.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(View.VISIBLE, same.findViewById(R.id.imgPhotolive).getVisibility());

        Bitmap other = MainActivity.aadhaarPhotoBitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < other.getHeight(); y++) {
            for (int x = 0; x < other.getWidth(); x++) {
                other.setPixel(x, y, ~other.getPixel(x, y) | 0xFF000000);
            }
        }
        MainActivity different = capture("REG2002", other);
        assertTrue(text(different, R.id.txtMatchScore).endsWith("% Different person"));
        View retry = different.findViewById(R.id.btnRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals("Capture Live Photo", text(different, R.id.btnAction));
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
