// Stand-in for the face detector options of Firebase ML vision
// (com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions) and their Builder.
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {

    public static final int NO_CONTOURS = 1;
    public static final int ALL_CONTOURS = 2;
    public static final int FAST = 1;
    public static final int ACCURATE = 2;

    /** ALL_CONTOURS: faces come with their contours; anything else: no contours. */
    final int contourMode;
    /** FAST or ACCURATE. android.media.FaceDetector has one mode only, so this changes nothing. */
    final int performanceMode;

    FirebaseVisionFaceDetectorOptions(int contourMode, int performanceMode) {
        this.contourMode = contourMode;
        this.performanceMode = performanceMode;
    }

    public static class Builder {
        private int contourMode = NO_CONTOURS;
        private int performanceMode = FAST;

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        /** Builds the options. */
        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions(contourMode, performanceMode);
        }
    }
}
