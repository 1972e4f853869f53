/*
 * Runs an identity check as four steps tracked in KycState. First it reads an Aadhaar QR payload
 * from the live back camera, a picked image, or the first page of a PDF. Next it watches the front
 * camera until a blink is seen, keeping the latest face crop, and compares that crop with the QR
 * photo through FaceEmbedding cosine similarity. Finally it posts the collected fields as JSON
 * and, on success, returns to KYCActivity. updateUiForState is where every state sets view
 * visibility and starts the camera modes, while onActionButtonClicked routes the single action
 * button by the current state. Parsed fields, face bitmaps and their Base64 forms are fields
 * shared by these methods; resetApp clears the bitmaps and most of the other data.
 */
package com.zenbeno;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.OptIn;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenbeno.aadhaarqr.QRCodeDecoder;
import com.zenbeno.camerax.ImageUtils;
import com.zenbeno.facematch.FaceEmbedding;
import com.zenbeno.helper.CustomHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Extends AppCompatActivity, a LifecycleOwner, so both camera modes bind their CameraX use cases
 * to this activity's lifecycle and release them when it is destroyed.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity_KYC";

    /**
     * These static bitmaps and Base64 strings belong to the class, not the activity instance, so
     * they keep their values across activity instances in the same process until resetApp sets
     * them to null.
     */
    public static Bitmap aadhaarPhotoBitmap;
    public static Bitmap livePhotoBitmap;
    public static String aadhaarPhotobase64png;
    public static String livePhotobase64png;
    /**
     * Cosine similarity clamped to the range 0 to 1 by matchFaces; updateUiForState reads it again
     * to decide whether the retry button is shown.
     */
    private float similarity = 0.0f;

    private enum KycState {
        READY_TO_SCAN_QR,
        QR_SCANNED_READY_FOR_LIVE_PHOTO,
        LIVE_PHOTO_CAPTURED_READY_TO_MATCH,
        MATCH_COMPLETE_READY_TO_SUBMIT
    }

    /**
     * Stays null until the first updateUiForState call, which happens only after the user picks an
     * option in the choose dialog.
     */
    private KycState currentState;

    private ConstraintLayout rootLayout;
    private PreviewView previewView;
    private TextView txtSignature, txtAadhaarInfo, txtMatchScore;
    private ImageView imgPhotoaadhaar, imgPhotolive;
    private Button btnAction, btnRetry;

    private ExecutorService cameraExecutor;

    private BarcodeScanner qrScanner;
    private FaceDetector faceDetector;

    private String aadhaarDataString;
    /**
     * Overwritten with a new crop on every analyzed frame that contains a face, so
     * captureLivePhoto takes the most recent crop, not the one from the blink frame.
     */
    private Bitmap lastDetectedFace = null;
    /**
     * Raw text of the last parsed QR code; createKycJsonObject sends it unchanged under
     * aadhaar_qr_image_base64.
     */
    String qrscanvaluestring;
    /**
     * Latches to true on the first frame where both eyes look closed and stays true until the
     * live-photo state is entered again or resetApp runs.
     */
    private boolean blinkDetected = false;
    String aadhaarno;
    String aadhaarname;
    String aadhaargender;
    String aadhaardob;
    String aadhaaraddress;
    String aadhaarmobile;
    String aadhaarsignature;
    String aadhaartype;
    String matchingdatetime;
    String livefacedatetime;
    /**
     * Holds the rounded percentage as text; it stays empty until matchFaces runs, and
     * createKycJsonObject parses it back to an int.
     */
    private String matchSimilarityScore = "";
    private String matchSimilarityStatus = "";
    private String registration_token = "";
    private String memberType = "";
    /**
     * A value of -1 means the intent did not supply memberIndex, which onCreate rejects.
     */
    private int memberIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.root);
        previewView = findViewById(R.id.previewView);
        txtSignature = findViewById(R.id.txtSignature);
        txtAadhaarInfo = findViewById(R.id.txtAadhaarInfo);
        txtMatchScore = findViewById(R.id.txtMatchScore);
        imgPhotoaadhaar = findViewById(R.id.imgPhotoaadhaar);
        imgPhotolive = findViewById(R.id.imgPhotolive);
        btnAction = findViewById(R.id.btnAction);
        btnRetry = findViewById(R.id.btnRetry);

        // All three extras are required; a blank token or type, or a missing index that defaults
        // to -1, closes this screen and reopens KYCActivity before any camera or detector is
        // created.
        try {
            Intent intent = getIntent();
            String registrationToken = intent.getStringExtra("registration_token");
            String memberType = intent.getStringExtra("memberType");
            int memberIndex = intent.getIntExtra("memberIndex", -1);
            if (registrationToken == null || registrationToken.trim().isEmpty() || memberType == null || memberType.trim().isEmpty() || memberIndex < 0) {
                Toast.makeText(MainActivity.this, "Invalid details", Toast.LENGTH_SHORT).show();
                finish();
                Intent intentback = new Intent(this, KYCActivity.class);
                startActivity(intentback);
                return;
            }

            // The extras are copied into fields only after validation, so later code can assume
            // non-empty token and type and a non-negative index.
            this.registration_token = registrationToken;
            this.memberType = memberType;
            this.memberIndex = memberIndex;

            System.out.println("Registration Token: " + this.registration_token);
            System.out.println("Member Type: " + this.memberType);
            System.out.println("Member Index: " + this.memberIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Initialize detectors
        faceDetector = createFaceDetector();

        // A single worker thread runs all frame analyzers, so QR and face analysis callbacks never
        // overlap each other.
        cameraExecutor = Executors.newSingleThreadExecutor();

        btnAction.setOnClickListener(v -> onActionButtonClicked());
        // Retry goes back to the live-photo step and keeps the Aadhaar data already parsed, so
        // only the selfie and match are redone.
        btnRetry.setOnClickListener(v -> updateUiForState(KycState.QR_SCANNED_READY_FOR_LIVE_PHOTO));
        // Back always finishes this activity and starts KYCActivity, dropping any partly finished
        // check.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MainActivity.this.finish();
                Intent intent = new Intent(MainActivity.this, KYCActivity.class);
                startActivity(intent);
            }
        });
        // The flow starts from the choose dialog; no camera runs until the user selects QR
        // scanning there.
        openChooseDialog();
    }

    /**
     * Every state first hides every view and resets the info panel to half screen, then shows only
     * the views that state needs. This keeps stale views from an earlier state out of the UI.
     */
    private void updateUiForState(KycState newState) {
        currentState = newState;
        Log.d(TAG, "Updating UI for state: " + newState);
        setInfoFullScreen(false);
        previewView.setVisibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
        txtAadhaarInfo.setVisibility(View.GONE);
        txtSignature.setVisibility(View.INVISIBLE);
        txtMatchScore.setVisibility(View.GONE);
        imgPhotoaadhaar.setVisibility(View.GONE);
        imgPhotolive.setVisibility(View.GONE);

        // The first two states also start a camera mode, so re-entering them, for example through
        // retry, rebinds the camera from scratch.
        switch (newState) {
            case READY_TO_SCAN_QR:
                previewView.setVisibility(View.VISIBLE);
                btnAction.setText("Scan Aadhaar QR");
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setEnabled(true);
                // Scanning is automatic once the camera runs; the button here only shows a hint
                // when pressed.
                startQrScanProcess();
                break;

            case QR_SCANNED_READY_FOR_LIVE_PHOTO:
                previewView.setVisibility(View.VISIBLE);
                imgPhotoaadhaar.setVisibility(View.VISIBLE);
                txtAadhaarInfo.setVisibility(View.VISIBLE);
                txtSignature.setVisibility(View.VISIBLE);
                btnAction.setText("Capture Live Photo");
                btnAction.setVisibility(View.VISIBLE);
                // The capture button stays disabled until handleFaces sees a blink and enables it.
                btnAction.setEnabled(false);
                // Clearing the blink latch forces a fresh blink for every capture attempt,
                // including retries.
                blinkDetected = false;
                startLivePhotoScanProcess();
                break;

            case LIVE_PHOTO_CAPTURED_READY_TO_MATCH:
                setInfoFullScreen(true);
                imgPhotoaadhaar.setVisibility(View.VISIBLE);
                txtAadhaarInfo.setVisibility(View.VISIBLE);
                txtSignature.setVisibility(View.VISIBLE);
                imgPhotolive.setVisibility(View.VISIBLE);
                btnAction.setText("Match Faces");
                btnAction.setVisibility(View.VISIBLE);
                break;

            case MATCH_COMPLETE_READY_TO_SUBMIT:
                setInfoFullScreen(true);
                imgPhotoaadhaar.setVisibility(View.VISIBLE);
                txtAadhaarInfo.setVisibility(View.VISIBLE);
                txtSignature.setVisibility(View.VISIBLE);
                imgPhotolive.setVisibility(View.VISIBLE);
                txtMatchScore.setVisibility(View.VISIBLE);
                btnAction.setText("Submit KYC Data");
                btnAction.setVisibility(View.VISIBLE);
                // Uses the same 0.65 threshold as matchFaces: a similarity of 0.72 hides retry,
                // while 0.60 shows it so the user can take another live photo.
                if (similarity > 0.65f) {
                    btnRetry.setVisibility(View.GONE);
                } else {
                    btnRetry.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Only the states defined in KycState are handled; the button means something different in
     * each step.
     */
    private void onActionButtonClicked() {
        switch (currentState) {
            case READY_TO_SCAN_QR:
                show("Point camera at Aadhaar QR code.");
                break;
            case QR_SCANNED_READY_FOR_LIVE_PHOTO:
                captureLivePhoto();
                break;
            case LIVE_PHOTO_CAPTURED_READY_TO_MATCH:
                matchFaces();
                break;
            case MATCH_COMPLETE_READY_TO_SUBMIT:
                submitKycDataToApi();
                break;
        }
    }

    /**
     * A null message is ignored so callers can pass exception messages without checking them.
     */
    private void show(String s) {
        if (s != null) {
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        }
    }

    //qr scan start
    private void startQrScanProcess() {
        // Both camera flows check the same CAMERA permission, but each has its own launcher so a
        // grant restarts the right camera mode.
        if (hasCameraQRPermissions()) {
            startCameraForQrScan();
        } else {
            requestCameraQRPermissions();
        }
    }

    private boolean hasCameraQRPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraQRPermissions() {
        requestPermissionLaunchercamera.launch(new String[]{Manifest.permission.CAMERA});
    }

    /**
     * registerForActivityResult is called in a field initializer so the launcher is registered
     * before the activity starts, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<String[]> requestPermissionLaunchercamera =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    isGranted -> {
                        if (Boolean.TRUE.equals(isGranted.get(Manifest.permission.CAMERA))) {
                            startCameraForQrScan();
                        } else {
                            show("Camera permission is required to use this app.");
                            // When the system says a rationale should be shown, the request is
                            // launched again right away; otherwise the user is left with the toast
                            // only.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                                requestCameraQRPermissions();
                            }
                        }
                    }
            );

    private void startCameraForQrScan() {
        // The QR client is created before the analyzer is attached, so analyzeQrImage always finds
        // qrScanner set.
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build();
        qrScanner = BarcodeScanning.getClient(options);
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // Camera binding runs on the main executor once the provider future completes, because
        // bindToLifecycle must be called on the main thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                // KEEP_ONLY_LATEST drops frames that arrive while one is still being analyzed, so
                // slow QR decoding lags behind the preview instead of queuing frames.
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setTargetResolution(new Size(1280, 720)).setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
                imageAnalysis.setAnalyzer(cameraExecutor, this::analyzeQrImage);

                // unbindAll removes whatever was bound before, such as the other camera mode, so
                // only the back camera preview and QR analysis stay active.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis);

            } catch (Exception e) {
                Log.e(TAG, "Camera start failed", e);
                show("Camera start failed: " + e.getMessage());
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @OptIn(markerClass = ExperimentalGetImage.class)
    private void analyzeQrImage(ImageProxy imageProxy) {
        // A proxy without a media image is closed at once; CameraX delivers no further frames
        // until each proxy is closed.
        if (imageProxy.getImage() == null) {
            imageProxy.close();
            return;
        }

        InputImage image = InputImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());

        // Only the first barcode found in a frame is used. The analyzer keeps running after a
        // successful parse until the live-photo step rebinds the camera.
        qrScanner.process(image).addOnSuccessListener(barcodes -> {
            if (!barcodes.isEmpty()) {
                String displayValue = barcodes.get(0).getDisplayValue();
                // Parse the first detected QR value
                parseAadhaarQr(displayValue);
            }
        }).addOnCompleteListener(task -> imageProxy.close());
    }

    private void startLivePhotoScanProcess() {
        if (hasCameraLivePhotoPermissions()) {
            startCameraForLivePhoto();
        } else {
            requestCameraLivePhotoPermissions();
        }
    }

    private boolean hasCameraLivePhotoPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraLivePhotoPermissions() {
        requestPermissionLauncherLivePhoto.launch(new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Same contract as the QR launcher, but a grant starts the front camera face flow instead.
     */
    private final ActivityResultLauncher<String[]> requestPermissionLauncherLivePhoto = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
        if (Boolean.TRUE.equals(isGranted.get(Manifest.permission.CAMERA))) {
            startCameraForLivePhoto();
        } else {
            show("Camera permission is required to use this app.");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                requestCameraLivePhotoPermissions();
            }
        }
    });

    // Live photo scan start

    private void startCameraForLivePhoto() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                // No target resolution is set here, so CameraX picks the analysis size for the
                // front camera.
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
                imageAnalysis.setAnalyzer(cameraExecutor, this::analyzeFrame);
                CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
                // Unbinding first replaces the back camera QR analyzer, which stops further QR
                // parsing while the selfie step runs.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis);

            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ActivityCompat.getMainExecutor(this));
    }

    /**
     * Any failure building the InputImage is caught, and the proxy is closed in that path too so
     * the analyzer keeps receiving frames.
     */
    @OptIn(markerClass = ExperimentalGetImage.class)
    private void analyzeFrame(ImageProxy imageProxy) {
        InputImage image;
        try {
            image = InputImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());

            // handleFaces reads pixels from the proxy in the success listener; the complete
            // listener registered after it is what closes the proxy.
            faceDetector.process(image).addOnSuccessListener(faces -> handleFaces(faces, imageProxy)).addOnFailureListener(e -> e.printStackTrace()).addOnCompleteListener(task -> imageProxy.close());
        } catch (Exception e) {
            e.printStackTrace();
            imageProxy.close();
        }

    }

    /**
     * Frames without faces are ignored and keep the previous crop; with several faces only the
     * first one in the list is used.
     */
    private void handleFaces(List<Face> faces, ImageProxy imageProxy) {
        if (faces.size() == 0) return;

        Face face = faces.get(0);

        Float leftEye = face.getLeftEyeOpenProbability();
        Float rightEye = face.getRightEyeOpenProbability();

        // The eye probabilities are only present because the detector uses
        // CLASSIFICATION_MODE_ALL; either being null skips blink checking for that frame.
        if (!blinkDetected && leftEye != null && rightEye != null) {

            // Both eyes must be under 0.4 in the same frame: 0.2 and 0.3 counts as a blink, 0.2
            // and 0.5 does not.
            if (leftEye < 0.4f && rightEye < 0.4f) {
                blinkDetected = true;
                btnAction.setEnabled(true);
                runOnUiThread(() -> Toast.makeText(MainActivity.this, "Blink detected!", Toast.LENGTH_SHORT).show());
            }
        }

        // The crop uses the face bounding box from the detector on the converted full frame,
        // giving a face-only bitmap for embedding.
        Bitmap bitmap = ImageUtils.imageProxyToBitmap(imageProxy);
        if (bitmap != null) {
            lastDetectedFace = ImageUtils.cropBitmap(bitmap, face.getBoundingBox());
        }
    }

    private FaceDetector createFaceDetector() {
        // Fast mode with classification enabled gives the eye-open probabilities that blink
        // detection needs.
        FaceDetectorOptions options = new FaceDetectorOptions.Builder().setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST).setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL).build();

        return FaceDetection.getClient(options);
    }

    /**
     * Needs a blink and a face crop first; each missing condition shows its own toast and leaves
     * the state unchanged.
     */
    private void captureLivePhoto() {
        if (!blinkDetected) {
            Toast.makeText(this, "Please blink first!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lastDetectedFace == null) {
            Toast.makeText(this, "Face not detected!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The crop is stored in the static live bitmap and encoded at once, so createKycJsonObject
        // has the Base64 form ready later.
        livePhotoBitmap = lastDetectedFace;
        livePhotobase64png = toPNGBase64(livePhotoBitmap);
        System.out.println("live base64png==" + livePhotobase64png.length());
        runOnUiThread(() -> {
            imgPhotolive.setImageBitmap(livePhotoBitmap);

            livefacedatetime = new java.text.SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", java.util.Locale.getDefault()).format(new java.util.Date());


            // The state moves to ready-to-match and then matchFaces runs right away, so when both
            // photos exist the user lands directly on the result screen.
            updateUiForState(KycState.LIVE_PHOTO_CAPTURED_READY_TO_MATCH);

            matchFaces();
        });
    }

    /**
     * Returns silently if either photo is missing, for example when the QR held no photo, leaving
     * the Match Faces button as the way to try again.
     */
    private void matchFaces() {
        if (aadhaarPhotoBitmap == null || livePhotoBitmap == null) return;

        try {
            // A new FaceEmbedding is built for each match and produces one embedding per bitmap; a
            // loading IOException is rethrown unchecked.
            FaceEmbedding faceEmbedding = new FaceEmbedding(this);

            System.out.println("aadhaarPhotoBitmap==" + aadhaarPhotoBitmap);
            System.out.println("livePhotoBitmap==" + livePhotoBitmap);

            float[] emb1 = faceEmbedding.getFaceEmbedding(aadhaarPhotoBitmap);
            float[] emb2 = faceEmbedding.getFaceEmbedding(livePhotoBitmap);

            similarity = FaceEmbedding.cosineSimilarity(emb1, emb2);
            System.out.println("PhotoBitmapSimilarity: " + similarity);

            // Clamp between 0 and 1
            similarity = Math.max(0, Math.min(similarity, 1));
            System.out.println("PhotoBitmapSimilarity: " + similarity);
            // Convert to percentage
            int scorePercent = Math.round(similarity * 100);
            matchSimilarityScore = scorePercent + "";
            // Update UI
            if (similarity > 0.65f) {
                txtMatchScore.setVisibility(View.VISIBLE);
                animateScore(txtMatchScore, scorePercent, "Same person");
                matchSimilarityStatus = "matched";
            } else {
                txtMatchScore.setVisibility(View.VISIBLE);
                animateScore(txtMatchScore, scorePercent, "Different person");
                matchSimilarityStatus = "not_matched";
            }

            matchingdatetime = new java.text.SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", java.util.Locale.getDefault()).format(new java.util.Date());

            updateUiForState(KycState.MATCH_COMPLETE_READY_TO_SUBMIT);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Counts the displayed score up from 0 to the final value over 800 ms, rewriting the full
     * label text on every animation frame.
     */
    private void animateScore(TextView tv, int finalScore, String strmsg) {
        ValueAnimator animator = ValueAnimator.ofInt(0, finalScore);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            tv.setText("Match Score: " + value + "% " + strmsg);
        });
        animator.start();
    }

    private void submitKycDataToApi() {
        // The button is disabled and relabeled first so a second tap cannot start another submit
        // while this one is running.
        btnAction.setEnabled(false);
        btnAction.setText("Submitting...");
        show("Submitting data to API...");

        JSONObject kycData = createKycJsonObject();
        if (kycData == null) {
            show("Failed to create JSON data. Please check logs.");
            btnAction.setEnabled(true);
            btnAction.setText("Submit KYC Data");
            return;
        }
        Log.d(TAG, "--- SUBMITTING KYC JSON DATA ---");
        try {
            // Only the key names are logged, not the values, because names() returns the keys as a
            // JSON array.
            Log.d(TAG, kycData.names().toString(4));
        } catch (JSONException ex) {
            Log.e(TAG, "Error printing JSON", ex);
        }
        ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Please wait...");
        // The progress dialog cannot be cancelled, so the user waits until the response callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The network call runs on a plain worker thread, and every view update after it is posted
        // back to the main thread.
        new Thread(() -> {
            String strUrl = "https://api.kyc-portal.example/api/hotel-kyc-submit";
            // The code treats a null return as no response from the server and handles that in the
            // else branch below.
            String response = CustomHttpClient.executeSimplePost(strUrl, kycData.toString());

            runOnUiThread(() -> {
                progressDialog.dismiss();
                Log.d("RESPONSE", "" + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success needs a success value that reads true in any letter case;
                        // anything else shows the server's error field in a dialog.
                        if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                            resetApp();
                        } else {
                            showDialogInfo("Error", "" + jsonObject.getString("error"));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showDialogInfo("Failed to parse response", "" + response);
                        btnAction.setEnabled(true);
                        btnAction.setText("Submit KYC Data");
                    }
                } else {
                    btnAction.setEnabled(true);
                    btnAction.setText("Submit KYC Data");
                    showDialogInfo("Failed to submit KYC details", "No response from server");

                }
            });
        }).start();
    }

    /**
     * Builds a full-screen dialog that shows the title, the response text, the current time, and
     * the parsed name and number.
     */
    private void showDialogInfo(String title, String response) {

        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_response);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_personalinfo = dialog.findViewById(R.id.txt_personalinfo);
        TextView txt_response = dialog.findViewById(R.id.txt_response);
        Button btn_close = dialog.findViewById(R.id.btn_close);
        ImageView img_status = dialog.findViewById(R.id.img_status);
        dialog.setCancelable(true);
        txt_title.setText(title);
        txt_response.setText(response);
        String currentDatetime = new java.text.SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", java.util.Locale.getDefault()).format(new java.util.Date());
        txt_personalinfo.setText(currentDatetime + "\n" + aadhaarname + "\n" + aadhaarno);

        // Only the exact title Success, in any letter case, gets the success animation and
        // background; every other title uses the error style.
        if (title.equalsIgnoreCase("Success")) {
            Glide.with(MainActivity.this).asGif().load(R.drawable.successgif).into(img_status);
            txt_title.setBackgroundResource(R.drawable.success_bcg);
        } else {
            Glide.with(MainActivity.this).asGif().load(R.drawable.errorgif).into(img_status);
            txt_title.setBackgroundResource(R.drawable.fail_bcg);
        }

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Accepts day-month-year with dashes first, then ISO year-month-day: 05-03-1990 and 1990-03-05
     * parse the same way, while a year-only value such as 1990 gives 0.
     */
    private int calculateAge(String dobString) {
        if (dobString == null || dobString.isEmpty()) {
            return 0;
        }

        // Try the date formats used in Aadhaar data
        LocalDate dob = null;
        try {
            // Format: dd-MM-yyyy
            dob = LocalDate.parse(dobString, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        } catch (Exception e1) {
            try {
                // Format: yyyy-MM-dd (ISO)
                dob = LocalDate.parse(dobString, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            } catch (Exception e2) {
                Log.e("AgeCalc", "Could not parse date of birth: " + dobString);
                return 0; // Return 0 if date format is unknown
            }
        }

        if (dob != null) {
            // Period.between counts only full years, so someone whose birthday is tomorrow is
            // still counted a year younger.
            return Period.between(dob, LocalDate.now()).getYears();
        } else {
            return 0;
        }
    }

    /**
     * Collects every field for the submit request; any exception in the outer try makes the method
     * return null, which submitKycDataToApi reports as a failure.
     */
    private JSONObject createKycJsonObject() {
        JSONObject kycObject = new JSONObject();
        try {
            kycObject.put("registration_token", registration_token);
            kycObject.put("member_type", memberType);
            kycObject.put("member_index", memberIndex);


            kycObject.put("aadhaar_photo_base64", aadhaarPhotobase64png != null ? aadhaarPhotobase64png : "");
            // The live photo string is sent only when the live bitmap is set; otherwise an empty
            // string is sent.
            kycObject.put("customer_photo_base64", (livePhotoBitmap != null ? livePhotobase64png : ""));
            // An empty score, meaning no match has run, makes parseInt throw, and the outer catch
            // then turns that into a null result.
            kycObject.put("match_percentage", Integer.parseInt(matchSimilarityScore));
            kycObject.put("match_status", matchSimilarityStatus);

            kycObject.put("name", aadhaarname);
            // An age failure is isolated so it writes 0 instead of dropping the whole request;
            // calculateAge itself already returns 0 for unparseable dates.
            try {
                int age = calculateAge(aadhaardob);
                kycObject.put("age", age);
            } catch (Exception e) {
                e.printStackTrace();
                kycObject.put("age", 0);
            }
            kycObject.put("aadhaar_number", aadhaarno);
            kycObject.put("aadhaar_address", aadhaaraddress);
            kycObject.put("aadhaar_qr_image_base64", qrscanvaluestring);
            return kycObject;
        } catch (Exception e) {
            Log.e(TAG, "Error creating KYC JSON object", e);
            return null;
        }
    }

    // =========================================================================
    //  DATA PARSING
    // =========================================================================
    private void parseAadhaarQr(String displayValue) {
        // Shared entry point for all three input sources. It stores the raw text first so the
        // exact payload is submitted whichever parser handles it.
        System.out.println("display===" + displayValue.length());
        qrscanvaluestring = displayValue;
        Log.d("DEBUG", "Input length: " + displayValue.length());

        // XML Secure QR
        if (displayValue.startsWith("<QPDA")) {
            Log.i("QR", "Detected XML Secure QR");
            show("Detected XML Secure QR");
            parseXmlSecureQr(displayValue);
            return;
        }

        // Numeric Secure QR
        if (displayValue.matches("\\d+")) {
            Log.i("QR", "Detected Numeric Secure QR");
            show("Detected Numeric Secure QR");
            parseNumericSecureQr(displayValue);
            return;
        }

        // Unknown Format
        Log.e("QR", "Unknown QR Format");
        show("Unknown QR Format");
    }

    /**
     * Walks the whole document with a pull parser. Each QPDA start tag overwrites the identity
     * fields, so if there were several, the last one would win.
     */
    private void parseXmlSecureQr(String qrString) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new java.io.StringReader(qrString));

            Bitmap decodedBitmap = null;

            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                if (event == XmlPullParser.START_TAG && parser.getName().equals("QPDA")) {

                    aadhaarno = parser.getAttributeValue(null, "u");
                    aadhaarname = parser.getAttributeValue(null, "n");
                    aadhaargender = parser.getAttributeValue(null, "g");
                    aadhaardob = parser.getAttributeValue(null, "d");
                    aadhaaraddress = parser.getAttributeValue(null, "a");
                    // XML payloads carry no mobile number in this code path, and the signature
                    // flag is fixed to false for both formats.
                    aadhaarmobile = "";
                    aadhaarsignature = "false";
                    aadhaartype = "XML";
                    String base64Photo = parser.getAttributeValue(null, "i");

                    // The photo attribute is optional; a decode failure is only logged, leaving
                    // decodedBitmap null.
                    if (base64Photo != null && !base64Photo.isEmpty()) {
                        try {
                            decodedBitmap = QRCodeDecoder.convertPhotoBase64ToBitmap(base64Photo);
                        } catch (Exception e) {
                            Log.e("AadhaarXmlDecoder", "JP2 decode failed: " + e.getMessage());
                        }
                    }
                }

                event = parser.next();
            }
            if (decodedBitmap != null) {
                aadhaarPhotoBitmap = decodedBitmap;
                aadhaarPhotobase64png = toPNGBase64(aadhaarPhotoBitmap);
                System.out.println("base64pngxml==" + aadhaarPhotobase64png.length());

            } else {
                show("Photo not found");
            }
            Log.d("QRDecode", "Photo: " + decodedBitmap.getWidth() + "x" + decodedBitmap.getHeight());
            aadhaarDataString = aadhaarno + "\n" + aadhaarname + "\nDOB : " + aadhaardob + "\nGender : " + aadhaargender + "\n" + aadhaaraddress;

            // View changes and the state change are posted to the main thread because this method
            // can be reached from a scanner callback.
            runOnUiThread(() -> {
                imgPhotoaadhaar.setImageBitmap(aadhaarPhotoBitmap);
                txtSignature.setText("Signature Verified : \u2718");
                txtSignature.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_in));
                txtAadhaarInfo.setText(aadhaarDataString);
                updateUiForState(KycState.QR_SCANNED_READY_FOR_LIVE_PHOTO);
            });

        } catch (Exception e) {
            Log.e("AadhaarXmlDecoder", "XML parse error: " + e.getMessage());
        }
    }

    //photo bitmap to base64
    private String toPNGBase64(Bitmap bitmap) {
        if (bitmap == null) return "";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Keep transparency and best quality
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    /**
     * Uses QRCodeDecoder for the digit-only format; an unsuccessful result changes nothing and
     * shows no message.
     */
    private void parseNumericSecureQr(String qrString) {
        try {

            QRCodeDecoder.DecodedQRResult result = QRCodeDecoder.decodeAadhaarQR(qrString);
            if (result.isSuccess()) {

                // Stores eight x characters followed by the first four characters of the decoded
                // number; a value shorter than four characters throws and ends in the catch below.
                aadhaarno = "xxxxxxxx" + result.getAadhaarNumber().substring(0, 4);
                aadhaarname = result.getName();
                aadhaargender = result.getGender();
                aadhaardob = result.getDateOfBirth();
                // The address is built from numbered fields in a fixed order instead of being read
                // as one value.
                aadhaaraddress = getFormattedAddress(result);
                aadhaarmobile = result.getMobileNumber();
                aadhaarsignature = "false";
                aadhaartype = "Numeric";

                Bitmap photoBitmap = result.getPhotoBitmap();
                if (photoBitmap != null) {
                    aadhaarPhotoBitmap = photoBitmap;
                    aadhaarPhotobase64png = toPNGBase64(aadhaarPhotoBitmap);
                    System.out.println("base64pngno==" + aadhaarPhotobase64png.length());
                } else {
                    show("Photo not found");
                }
                Log.d("QRDecode", "Photo: " + photoBitmap.getWidth() + "x" + photoBitmap.getHeight());
                aadhaarDataString = aadhaarno + "\n" + aadhaarname + "\nDOB : " + aadhaardob + "\n" + aadhaarmobile + "\nGender : " + aadhaargender + "\n" + aadhaaraddress;

                // Same main-thread hand-off as the XML path, so both formats reach the live-photo
                // step the same way.
                runOnUiThread(() -> {
                    imgPhotoaadhaar.setImageBitmap(aadhaarPhotoBitmap);
                    txtSignature.setText("Signature Verified : \u2718");
                    txtSignature.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_in));
                    txtAadhaarInfo.setText(aadhaarDataString);
                    updateUiForState(KycState.QR_SCANNED_READY_FOR_LIVE_PHOTO);
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Parsing error", e);
            show("Parse failed: " + e.getMessage());
        }
    }

    /**
     * Joins the non-empty address fields in the listed order with a comma and space. For example,
     * Address3 12 Main St, an empty Address8, and Address2 Town give 12 Main St, Town.
     */
    public static String getFormattedAddress(QRCodeDecoder.DecodedQRResult data) {
        StringBuilder address = new StringBuilder();

        String[] addressFields = {"Address3", "Address8", "Address2", "Address4", "Address1", "Address7", "Address5"};

        for (String key : addressFields) {
            String part = data.getField(key);
            if (part != null && !part.isEmpty()) {
                if (address.length() > 0) address.append(", ");
                address.append(part);
            }
        }
        return address.toString();
    }

    /**
     * Runs after a successful submit. It releases the camera, clears the shared fields and views,
     * then hands control back to KYCActivity.
     */
    private void resetApp() {
        show("Process Complete. Resetting.");
        Log.d(TAG, "Resetting application state.");

        try {
            // Waits on the provider future so unbindAll can release any camera still bound before
            // the activity finishes.
            ProcessCameraProvider cameraProvider = ProcessCameraProvider.getInstance(this).get();
            cameraProvider.unbindAll();
        } catch (ExecutionException | InterruptedException e) {
            Log.e(TAG, "Failed to get camera provider for cleanup", e);
        }

        // The static bitmaps and Base64 strings must be cleared here because they would otherwise
        // carry over into the next check.
        aadhaarPhotoBitmap = null;
        livePhotoBitmap = null;
        aadhaarDataString = null;
        aadhaarPhotobase64png = null;
        matchSimilarityScore = "";
        qrscanvaluestring = "";
        livefacedatetime = null;
        matchingdatetime = null;
        blinkDetected = false;

        imgPhotoaadhaar.setImageDrawable(null);
        imgPhotolive.setImageDrawable(null);
        txtSignature.setText("");
        txtMatchScore.setText("");
        txtAadhaarInfo.setText("");

        finish();
        Intent intent = new Intent(this, KYCActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the analysis thread so no analyzer task outlives the activity.
        if (cameraExecutor != null) {
            cameraExecutor.shutdown();
        }
    }

    /**
     * Moves the top of the scrollinfo view between the parent top and the guideline bottom,
     * switching the info panel between full and half screen.
     */
    private void setInfoFullScreen(boolean fullScreen) {
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the current layout keeps every other constraint, so only the top anchor of the
        // scroll view changes.
        constraintSet.clone(rootLayout);

        if (fullScreen) {
            // Anchor the top of ScrollView to the top of the parent
            constraintSet.connect(R.id.scrollinfo, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            Log.d(TAG, "Setting ScrollView to full screen.");
        } else {
            // Anchor the top of ScrollView back to the guideline
            constraintSet.connect(R.id.scrollinfo, ConstraintSet.TOP, R.id.guideline_bottom, ConstraintSet.BOTTOM, 0);
            Log.d(TAG, "Setting ScrollView to half screen.");
        }

        // Animate the change
        TransitionManager.beginDelayedTransition(rootLayout);

        // Apply the new constraints to the layout
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Entry dialog with three sources for the QR payload. It cannot be cancelled, so the user must
     * pick a source or use the close icon, which returns to KYCActivity.
     */
    private void openChooseDialog() {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choosekyc);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        dialog.setCancelable(false);

        LinearLayout cardContainer = dialog.findViewById(R.id.cardContainer);
        try {
            cardContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_fade));
        } catch (Exception e) {
        }

        // --- Bind views ---
        Button btn_scanqr = dialog.findViewById(R.id.btn_scanqr);
        Button btn_uploadimage = dialog.findViewById(R.id.btn_uploadimage);
        Button btn_uploadpdf = dialog.findViewById(R.id.btn_uploadpdf);
        ImageView imgclosedialog = dialog.findViewById(R.id.imgclosedialog);

        // --- Click listeners ---
        imgclosedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.finish();
                Intent intent = new Intent(MainActivity.this, KYCActivity.class);
                startActivity(intent);
            }
        });

        btn_scanqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the QR option stays inside this activity and starts the live camera scan
                // state.
                animateAndRun(v, () -> {
                    dialog.dismiss();
                    updateUiForState(KycState.READY_TO_SCAN_QR);
                });
            }
        });
        btn_uploadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateAndRun(v, () -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Request code 102 marks an image pick; onActivityResult routes it to
                    // loadBitmapFromUri.
                    startActivityForResult(intent, 102);
                });
            }
        });

        btn_uploadpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateAndRun(v, () -> {
                    dialog.dismiss();

                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("application/pdf");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Request code 101 marks a PDF pick; ACTION_OPEN_DOCUMENT with
                    // CATEGORY_OPENABLE asks for a document that can be read as a stream.
                    startActivityForResult(intent, 101);
                });
            }
        });

        dialog.show();
    }

    // Animate click and run action
    private void animateAndRun(View v, Runnable action) {
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_click));
        v.postDelayed(action, 120); // Delay to let animation play
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The two request codes are checked separately, and a cancelled pick or missing data does
        // nothing, leaving the user on this screen.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri pdfUri = data.getData();
            System.out.println("pdfUri===" + pdfUri);
            decodePDF(pdfUri);
        }
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            System.out.println("imageUri===" + imageUri);
            loadBitmapFromUri(imageUri);
        }
    }

    /**
     * Decodes the picked image at full size in ARGB_8888; try-with-resources closes the stream
     * even if decoding or scanning fails.
     */
    private void loadBitmapFromUri(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inScaled = false; // disables automatic downscaling
            Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
            scanAadhaarQr(bmp);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to read Aadhaar image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks every barcode in the image and parses the first whose raw value has one of the
     * accepted prefixes or is at least 12 digits. For example, an 11-digit value is skipped.
     */
    private void scanAadhaarQr(Bitmap bmp) {
        InputImage image = InputImage.fromBitmap(bmp, 0);
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build();
        BarcodeScanning.getClient(options).process(image).addOnSuccessListener(barcodes -> {
            for (Barcode barcode : barcodes) {
                String qrData = barcode.getRawValue();
                if (qrData == null) continue;

                if (qrData.startsWith("<QPDA")) {
                    parseAadhaarQr(qrData);  // XML

                    return;
                }

                if (qrData.startsWith("<PrintLetterBarcodeData")) {
                    parseAadhaarQr(qrData); // XML
                    return;
                }
                if (qrData.matches("\\d{12,}")) {
                    parseAadhaarQr(qrData); // Numeric
                    return;
                }
            }
            // Reached only when no barcode matched; the user sees no message in this case.
            Log.e("QR", "No Aadhaar QR found");
        });
    }

    /**
     * Renders only the first PDF page, enhances it, and scans it with ML Kit; if nothing is found
     * it falls back to decodePDFnumeric.
     */
    private void decodePDF(Uri pdfUri) {
        try {
            ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(pdfUri, "r");
            PdfRenderer renderer = new PdfRenderer(fd);
            PdfRenderer.Page page = renderer.openPage(0);
            // Render at high resolution (scale x4)
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 4, page.getHeight() * 4, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // The page is closed before the renderer and the renderer before the descriptor,
            // because PdfRenderer needs its open page closed first.
            page.close();
            renderer.close();
            fd.close();
            Bitmap enhanced = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(enhanced);
            Paint paint = new Paint();

            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 turns the image gray first; postConcat then applies the contrast matrix
            // after that.
            cm.setSaturation(0);
            // Each color channel becomes three times its value minus 200, clamped to 0 to 255: 67
            // gives 1, 100 gives 100, and any value of 152 or more gives 255.
            ColorMatrix contrast = new ColorMatrix(new float[]{3, 0, 0, 0, -200, 0, 3, 0, 0, -200, 0, 0, 3, 0, -200, 0, 0, 0, 1, 0});
            cm.postConcat(contrast);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            InputImage img = InputImage.fromBitmap(enhanced, 0);
            BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build();

            BarcodeScanner scanner = BarcodeScanning.getClient(options);
            scanner.process(img).addOnSuccessListener(codes -> {
                if (!codes.isEmpty()) {
                    // Every QR found on the page is passed to parseAadhaarQr in turn, not just the
                    // first.
                    for (Barcode b : codes) {
                        String data = b.getRawValue();
                        Log.i("PDF_QR=", data);
                        parseAadhaarQr(data);
                    }
                } else {
                    Log.e("PDF_QR", "No QR found (after enhance)");
                    // The fallback reopens the same URI and decodes with ZXing under different
                    // enhancement settings.
                    decodePDFnumeric(pdfUri);
                }
            }).addOnFailureListener(e -> Log.e("PDF_QR", "Scan failed", e));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to read Aadhaar PDF", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second attempt for PDFs: renders at five times size with an explicit scale matrix, boosts
     * contrast, then tries ZXing on a bottom-right crop before the full page.
     */
    private void decodePDFnumeric(Uri pdfUri) {

        try {
            ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(pdfUri, "r");
            PdfRenderer renderer = new PdfRenderer(fd);
            PdfRenderer.Page page = renderer.openPage(0);

            int scale = 5;
            Bitmap bitmap = Bitmap.createBitmap(
                    page.getWidth() * scale,
                    page.getHeight() * scale,
                    Bitmap.Config.ARGB_8888
            );

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            renderer.close();
            fd.close();
            Bitmap enhanced = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(enhanced);
            Paint paint = new Paint();

            // No grayscale step here; each channel becomes twice its value minus 200, so 100 gives
            // 0, 150 gives 100, and 228 or more gives 255.
            ColorMatrix matrixcolor = new ColorMatrix(new float[]{2f, 0, 0, 0, -200, 0, 2f, 0, 0, -200, 0, 0, 2f, 0, -200, 0, 0, 0, 1, 0});
            paint.setColorFilter(new ColorMatrixColorFilter(matrixcolor));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // Crop region in the bottom-right area (55%-95% of width and height)
            Rect cropRect = new Rect((int) (enhanced.getWidth() * 0.55), (int) (enhanced.getHeight() * 0.55), (int) (enhanced.getWidth() * 0.95), (int) (enhanced.getHeight() * 0.95));

            Bitmap crop = Bitmap.createBitmap(enhanced, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());

            String result = decodeQr(crop);
            // The smaller crop is tried first; the whole enhanced page is scanned only when the
            // crop yields no text.
            if (result == null) {
                result = decodeQr(enhanced);
            }

            Log.i("FINAL_QR", "==== " + result);

            // If both attempts fail, the method ends quietly and the user gets no message.
            if (result != null) {
                parseAadhaarQr(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the bitmap into an int array of width times height pixels for ZXing. TRY_HARDER plus
     * a QR-only hint trades speed for more thorough scanning.
     */
    private String decodeQr(Bitmap bmp) {
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, true);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));

        try {
            Result r = new MultiFormatReader().decode(bitmap, hints);
            return r.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
