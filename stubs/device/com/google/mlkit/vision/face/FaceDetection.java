/*
 * Stand-in for Google ML Kit's FaceDetection entry point (native on devices only).
 */
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
