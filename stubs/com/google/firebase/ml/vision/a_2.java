// Stand-in for the short-named entry point of Firebase ML vision (com.google.firebase.ml.vision.a_2):
// makes face detectors, which hand on to android.media.FaceDetector.
package com.google.firebase.ml.vision;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** A face detector with these options. */
    public com.google.firebase.ml.vision.e.c a(com.google.firebase.ml.vision.e.d options) {
        return new com.google.firebase.ml.vision.e.c(options);
    }
}
