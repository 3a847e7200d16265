/*
 * Holds one sticker bitmap and a matrix from bitmap to view coordinates. Every transform is
 * post-applied, so moves, turns and scales act in view space, and turning and scaling pivot on the
 * centre as mapped through the current matrix. contains maps the touch point back through the
 * inverse and tests it against the bitmap bounds.
 */
package com.ixlalor.camerax.main.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One sticker on the sticker layer: its bitmap and the matrix that places, scales and turns it.
 */
public class StickerItem {

    final Bitmap bitmap;
    final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    StickerItem(Bitmap bitmap, float centerX, float centerY) {
        this.bitmap = bitmap;
        // A 200×100 bitmap centred at (540, 960) starts with its top-left corner at (440, 910).
        matrix.postTranslate(centerX - bitmap.getWidth() / 2.0f, centerY - bitmap.getHeight() / 2.0f);
    }

    /** Turns the sticker about its centre by the given degrees. */
    public void rotate(float degrees) {
        float[] center = center();
        matrix.postRotate(degrees, center[0], center[1]);
    }

    void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    void scale(float factor) {
        float[] center = center();
        matrix.postScale(factor, factor, center[0], center[1]);
    }

    float[] center() {
        float[] point = {bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f};
        matrix.mapPoints(point);
        return point;
    }

    /** The top-left corner on screen, where the delete mark sits. */
    float[] corner() {
        float[] point = {0.0f, 0.0f};
        matrix.mapPoints(point);
        return point;
    }

    boolean contains(float x, float y) {
        // The inverse is recomputed on each call because the matrix changes with every gesture.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    void draw(Canvas canvas, Paint paint, boolean selected, Paint framePaint) {
        canvas.drawBitmap(bitmap, matrix, paint);
        if (selected) {
            RectF frame = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.save();
            // Drawing the frame under the sticker's matrix makes it turn and scale with the
            // bitmap, stroke width included. restore keeps that matrix off later draws.
            canvas.concat(matrix);
            canvas.drawRect(frame, framePaint);
            canvas.restore();
        }
    }
}
