// Stand-in for a face contour of Firebase ML vision (com.google.firebase.ml.vision.e): its points.
package com.google.firebase.ml.vision.e;

import java.util.List;

public class FaceContour {

    /** The points, in image pixels. */
    public final List<com.google.firebase.ml.vision.c.c> a;

    FaceContour(List<com.google.firebase.ml.vision.c.c> points) {
        this.a = points;
    }
}
