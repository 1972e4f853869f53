/*
 * Stand-in for Google ML Kit's FaceDetectorOptions (native on devices only).
 */
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {

    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;

    private FaceDetectorOptions() {
    }

    public static class Builder {
        /**
         * The mode is ignored here, unlike ML Kit's builder, which keeps it.
         */
        public Builder setPerformanceMode(int mode) {
            return this;
        }

        public Builder setClassificationMode(int mode) {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
