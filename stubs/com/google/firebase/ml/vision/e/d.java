// Stand-in for the short-named face detector options of Firebase ML vision
// (com.google.firebase.ml.vision.e.d) and their builder d.a.
package com.google.firebase.ml.vision.e;

public class d {

    /** 2: faces come with their contours; anything else: no contours. */
    final int contourMode;
    /** 1: fast. android.media.FaceDetector has one mode only, so this changes nothing. */
    final int performanceMode;

    d(int contourMode, int performanceMode) {
        this.contourMode = contourMode;
        this.performanceMode = performanceMode;
    }

    public static class a {
        /** Contour mode. */
        public int a;
        /** Performance mode. */
        public int b;

        /** Builds the options. */
        public d a() {
            return new d(a, b);
        }
    }
}
