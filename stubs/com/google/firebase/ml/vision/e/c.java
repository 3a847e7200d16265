// Stand-in for the short-named face detector of Firebase ML vision (com.google.firebase.ml.vision.e.c):
// hands on to android.media.FaceDetector on a worker thread; the task's result is a List of faces
// (e.a).
package com.google.firebase.ml.vision.e;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.FaceDetector;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class c {

    private static final int MAX_FACES = 10;

    private final d options;

    public c(d options) {
        this.options = options;
    }

    /** Finds the faces in the image. */
    public Task a(final com.google.firebase.ml.vision.c.a image) {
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

    public void close() {
    }

    private List<a> detect(Bitmap source) {
        // FaceDetector takes RGB_565 bitmaps of even width only.
        int width = source.getWidth() & ~1;
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(bitmap).drawBitmap(source, 0, 0, null);
        FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(width, height, MAX_FACES).findFaces(bitmap, found);
        bitmap.recycle();
        List<a> faces = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            faces.add(new a(found[i], options.contourMode == 2));
        }
        return faces;
    }
}
