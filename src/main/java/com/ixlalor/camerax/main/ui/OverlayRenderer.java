package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.glessential.PreviewController;

/**
 * Drawing helpers and state of the preview overlay canvas: the shared paint, the face hint icon,
 * the countdown clock, the tilt-shift guides and the focus ring.
 */
public class OverlayRenderer {
    /**
     * Whether the self-timer digits are shown on the preview.
     */
    public static boolean timerHintEnabled = true;

    public final CoolCameraMainActivity activity;
    public long lastTickMillis;
    public long countdownMillis = 10000L;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Bitmap faceIcon;
    public final SharedPreferences sharedPreferences;

    public OverlayRenderer(CoolCameraMainActivity activity) {
        this.activity = activity;
        this.faceIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_face_hint);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * The two edges of the line blur's sharp band, while line blur is on.
     */
    public void drawTiltLines(Canvas canvas) {
        PreviewController controller = activity.essentialController;
        if (controller == null || controller.lineViewController == null || !activity.isLineBlurMode()) {
            return;
        }
        float centerY = controller.lineViewController.center.y;
        float half = controller.lineViewController.lineWidth / 2.0F;
        guidePaint();
        canvas.drawLine(0, centerY - half, canvas.getWidth(), centerY - half, paint);
        canvas.drawLine(0, centerY + half, canvas.getWidth(), centerY + half, paint);
    }

    /**
     * The outline of the round blur's sharp circle, while round blur is on.
     */
    public void drawTiltMask(Canvas canvas) {
        PreviewController controller = activity.essentialController;
        if (controller == null || controller.roundViewController == null || !activity.isRoundBlurMode()) {
            return;
        }
        guidePaint();
        canvas.drawCircle(controller.roundViewController.center.x, controller.roundViewController.center.y,
                controller.roundViewController.radius, paint);
    }

    private void guidePaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0F);
        paint.setColor(Color.argb(90, 255, 255, 255));
    }

    /**
     * The marks drawn over the live preview: the focus ring.
     */
    public void drawVideoOverlay(Canvas canvas) {
        PreviewController controller = activity.essentialController;
        if (controller != null && controller.focusIndicator != null) {
            controller.focusIndicator.draw(canvas, controller);
        }
    }
}
