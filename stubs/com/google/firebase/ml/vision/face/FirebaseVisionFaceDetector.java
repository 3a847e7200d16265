// Stand-in for the face detector of Firebase ML vision
// (com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector): hands on to
// android.media.FaceDetector on a worker thread; the task's result is a List of FirebaseVisionFace.
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.FaceDetector;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionFaceDetector {

    private static final int MAX_FACES = 10;

    private final FirebaseVisionFaceDetectorOptions options;

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        this.options = options;
    }

    /** Finds the faces in the image. */
    public Task detectInImage(final FirebaseVisionImage image) {
        final Task task = new Task();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.setResult(detect(image.bitmap));
                } catch (Exception e) {
                    task.setException(e);
                }
            }
        }).start();
        return task;
    }

    public void close() throws IOException {
    }

    private List<FirebaseVisionFace> detect(Bitmap source) {
        // FaceDetector takes RGB_565 bitmaps of even width only.
        int width = source.getWidth() & ~1;
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(bitmap).drawBitmap(source, 0, 0, null);
        FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(width, height, MAX_FACES).findFaces(bitmap, found);
        bitmap.recycle();
        List<FirebaseVisionFace> faces = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            faces.add(new FirebaseVisionFace(found[i], options.contourMode == FirebaseVisionFaceDetectorOptions.ALL_CONTOURS));
        }
        return faces;
    }
}
