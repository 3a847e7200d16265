// Stand-in for the short-named face of Firebase ML vision (com.google.firebase.ml.vision.e.a),
// made from a face found by android.media.FaceDetector. FaceDetector gives only the point between
// the eyes and the eye distance, so the face outline (contour 1) is the oval that a face of usual
// proportions has around them.
package com.google.firebase.ml.vision.e;

import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a {

    /** Contour type of the face outline. */
    static final int FACE = 1;

    private static final int OUTLINE_POINTS = 36;
    // In eye distances: the face is about 2.3 wide, reaches about 1.1 above the eye line and
    // 1.9 below it (chin).
    private static final float HALF_WIDTH = 1.15f;
    private static final float HALF_HEIGHT = 1.5f;
    private static final float CENTER_BELOW_EYES = 0.4f;

    private final List<com.google.firebase.ml.vision.c.c> outline;

    a(FaceDetector.Face face, boolean withContours) {
        List<com.google.firebase.ml.vision.c.c> points = new ArrayList<>();
        if (withContours) {
            PointF mid = new PointF();
            face.getMidPoint(mid);
            float eyes = face.eyesDistance();
            float centerX = mid.x;
            float centerY = mid.y + CENTER_BELOW_EYES * eyes;
            // From the top of the face, clockwise.
            for (int i = 0; i < OUTLINE_POINTS; i++) {
                double angle = 2.0 * Math.PI * i / OUTLINE_POINTS;
                float x = centerX + (float) (HALF_WIDTH * eyes * Math.sin(angle));
                float y = centerY - (float) (HALF_HEIGHT * eyes * Math.cos(angle));
                points.add(new com.google.firebase.ml.vision.c.c(x, y));
            }
        }
        outline = Collections.unmodifiableList(points);
    }

    /** The contour of the given type; only the face outline (1) has points. */
    public FaceContour a(int contourType) {
        if (contourType == FACE) {
            return new FaceContour(outline);
        }
        return new FaceContour(Collections.<com.google.firebase.ml.vision.c.c>emptyList());
    }
}
