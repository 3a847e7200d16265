// Stand-in for a face of Firebase ML vision (com.google.firebase.ml.vision.face.FirebaseVisionFace),
// made from a face found by android.media.FaceDetector. FaceDetector gives only the point between
// the eyes and the eye distance, so the face outline (contour 1) is the oval that a face of usual
// proportions has around them.
package com.google.firebase.ml.vision.face;

import android.graphics.PointF;
import android.media.FaceDetector;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseVisionFace {

    /** Contour type of the face outline. */
    static final int FACE = 1;

    private static final int OUTLINE_POINTS = 36;
    // In eye distances: the face is about 2.3 wide, reaches about 1.1 above the eye line and
    // 1.9 below it (chin).
    private static final float HALF_WIDTH = 1.15f;
    private static final float HALF_HEIGHT = 1.5f;
    private static final float CENTER_BELOW_EYES = 0.4f;

    private final List<FirebaseVisionPoint> outline;

    FirebaseVisionFace(FaceDetector.Face face, boolean withContours) {
        List<FirebaseVisionPoint> points = new ArrayList<>();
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
                points.add(new FirebaseVisionPoint(x, y));
            }
        }
        outline = Collections.unmodifiableList(points);
    }

    /** The contour of the given type; only the face outline (1) has points. */
    public FirebaseVisionFaceContour getContour(int contourType) {
        if (contourType == FACE) {
            return new FirebaseVisionFaceContour(outline);
        }
        return new FirebaseVisionFaceContour(Collections.<FirebaseVisionPoint>emptyList());
    }
}
