package com.ixlalor.camerax.main.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.ixlalor.camerax.main.glessential.PreviewController;

/**
 * The focus ring on the preview: at the touched point (or the centre) while focusing, green when
 * focused, red when focus failed, and a pulsing ring while continuous focus is moving.
 */
public class FocusIndicator {
    private final CoolCameraMainActivity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean focusMoving;

    public FocusIndicator(CoolCameraMainActivity activity) {
        this.activity = activity;
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setFocusMoving(boolean moving) {
        focusMoving = moving;
    }

    public void clear() {
        focusMoving = false;
    }

    public void draw(Canvas canvas, PreviewController controller) {
        if (controller == null || (controller.focusState == 3 && !focusMoving)) {
            activity.resetCaptureState();
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        float x = canvas.getWidth() / 2.0F;
        float y = canvas.getHeight() / 2.0F;
        if (controller.hasFocusArea) {
            x = controller.focusX;
            y = controller.focusY;
        }
        float radius = 36.0F * density;
        if (controller.focusState == 1) {
            paint.setColor(0xFF4CAF50);
        } else if (controller.focusState == 2) {
            paint.setColor(0xFFF44336);
        } else {
            paint.setColor(Color.WHITE);
            if (focusMoving) {
                radius *= 1.0F + 0.1F * (float) Math.sin(System.currentTimeMillis() / 100.0);
            }
        }
        paint.setStrokeWidth(2.0F * density);
        canvas.drawCircle(x, y, radius, paint);
        // With focus-shoot on, a tap inside the shown mark takes the photo (PreviewTapListener).
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_photo_focus_shoot", false)) {
            CoolCameraMainActivity.captureTargetLeft = x - radius;
            CoolCameraMainActivity.captureTargetTop = y - radius;
            CoolCameraMainActivity.captureTargetRight = x + radius;
            CoolCameraMainActivity.captureTargetBottom = y + radius;
        }
    }
}
