/*
 * Draws the camera preview overlay: focus timeout, the video recording time, an idle or paused
 * countdown, tilt guides, a face-not-found hint, a 3x3 grid, timer digits, the self-timer
 * countdown, a video overlay and a level indicator. State comes from the PreviewController and its
 * OverlayRenderer, the main activity, static flags on CoolCameraApplication and default shared
 * preferences. Once invalidateTask is posted on drawHandler it redraws every 100 ms, so the
 * time-based displays move on without other triggers. onMeasure derives the height from the width
 * when a ratio is set.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.glessential.PreviewController;
import com.ixlalor.camerax.main.util.CameraUtils;

import java.util.Locale;

public class CoolCanvasView extends View {

    private final PreviewController controller;
    private final int[] locationBuffer = new int[2];

    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the view;
     * invalidateTask reposts itself here.
     */
    public final Handler drawHandler = new Handler();
    public final Runnable invalidateTask;
    /**
     * Width divided by height, used in onMeasure; ratioWidth and ratioHeight only decide whether
     * it is applied.
     */
    public double aspectRatio;
    public int ratioWidth;
    public int ratioHeight;

    public CoolCanvasView(Context context, PreviewController controller) {
        super(context);
        this.controller = controller;
        // Each run invalidates and schedules itself again 100 ms later, so the loop continues
        // until the callback is removed from drawHandler.
        this.invalidateTask = new Runnable() {
            @Override
            public final void run() {
                CoolCanvasView.this.invalidate();
                CoolCanvasView.this.drawHandler.postDelayed(this, 100);
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Nothing is drawn while the controller is paused, neither timers nor grid.
            if (controller.paused) {
                return;
            }

            // Unless focusState is already 3, it is set to 3 once focusDuration has passed since
            // focusCompleteTime; a focusCompleteTime of -1 skips the check.
            if (controller.focusState != 3) {
                long focusDuration = 1000;
                boolean focusShoot = PreferenceManager.getDefaultSharedPreferences(CoolCameraApplication.getAppContext()).getBoolean("preference_photo_focus_shoot", false);
                boolean isCapturing = CoolCameraApplication.isCapturing;
                boolean isVideoMode = CoolCameraApplication.isVideoMode;
                // The window grows from 1000 to 3000 ms only with focus-shoot enabled and neither
                // capturing nor video mode set; a completion at t=10000 then expires after
                // t=13000.
                if (focusShoot && !isCapturing && !isVideoMode) {
                    focusDuration = 3000;
                }

                long focusTime = controller.focusCompleteTime;
                if (focusTime != -1) {
                    if (System.currentTimeMillis() > focusTime + focusDuration) {
                        controller.focusState = 3;
                    }
                }
            }

            OverlayRenderer overlayRenderer = controller.focusView;
            CoolCameraMainActivity activity = overlayRenderer.activity;

            // Looked up on every draw; it is shown while recording and hidden otherwise, though
            // the idle or paused block below can make it visible again.
            View videoTimeLayout= activity.findViewById(R.id.ll_video_time);
            if (activity.isRecordingVideo) {
                PreviewController pController = activity.essentialController;
                // The time text is updated only when not paused. The layout is shown whenever
                // isRecordingVideo is true.
                if (!CoolCameraMainActivity.isRecordPaused) {
                    // Whole seconds since recordStartTime, less the paused time; 125400 ms elapsed
                    // gives 125.
                    long timeElapsed = (System.currentTimeMillis() - pController.recordStartTime - pController.totalPauseTime) / 1000;

                    final String duration = CameraUtils.formatDuration(timeElapsed);

                    TextView videoTimeView = activity.findViewById(R.id.tv_video_time);
                    videoTimeView.setText(duration);
                }

                videoTimeLayout.setVisibility(View.VISIBLE);
            } else {
                videoTimeLayout.setVisibility(View.GONE);

            }

            // While the session is idle or paused the time layout is forced visible and counts
            // down from countdownMillis; otherwise countdownMillis goes back to 10000 so the next
            // idle period starts at 10 seconds.
            if (CoolCameraApplication.isSessionIdle || CoolCameraApplication.isSessionPaused) {
                View timeLayout = activity.findViewById(R.id.ll_video_time);
                final TextView videoTimeView = activity.findViewById(R.id.tv_video_time);
                timeLayout.setVisibility(View.VISIBLE);

                // Count down once per second
                long now = System.currentTimeMillis();
                // Draws come about every 100 ms, so this 1000 ms gate changes the text once per
                // second: starting at 10000 it shows 10, and a second later 9.
                if (now - overlayRenderer.lastTickMillis > 1000) {
                    videoTimeView.setText(CameraUtils.formatDuration(overlayRenderer.countdownMillis / 1000));
                    overlayRenderer.lastTickMillis = System.currentTimeMillis();
                    overlayRenderer.countdownMillis -= 1000;
                }

            } else {
                overlayRenderer.countdownMillis = 10000;
            }

            if (!activity.isRoundBlurMode()) {
                overlayRenderer.drawTiltLines(canvas);
                overlayRenderer.drawTiltMask(canvas);
            }

            if (!activity.isLineBlurMode()) {
                overlayRenderer.drawTiltLines(canvas);
                overlayRenderer.drawTiltMask(canvas);
            }
            // Both beauty levels default to 0, and the face hint needs both to be 0.
            int faceliftLevel = PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_beauty_facelift_level", 0);
            int bigEyesLevel = PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_beauty_bigeyes_level", 0);

            float density = activity.getResources().getDisplayMetrics().density;
            // The hint shows only while an effect is active, skin smoothing and filters are not
            // turned off, facelift and big-eyes are both 0 and the renderer reports no faces.
            if (activity.effectActive && !CoolCameraApplication.isSkinSmoothOff && faceliftLevel == 0 && bigEyesLevel == 0 && !CoolCameraApplication.isFilterDisabled && activity.glRender.faceCount == 0) {

                // 13dp in pixels with rounding, e.g. 13 * 3.0 + 0.5 = 39.5 at density 3.
                overlayRenderer.paint.setTextSize((density * 13.0f) + 0.5f);
                overlayRenderer.paint.setColor(Color.WHITE);
                String faceRecognitionFailed = activity.getResources().getString(R.string.face_recognition_failed_1);
                Rect rect = new Rect();
                overlayRenderer.paint.getTextBounds(faceRecognitionFailed, 0, faceRecognitionFailed.length(), rect);
                overlayRenderer.paint.setTextAlign(Paint.Align.CENTER);
                // save and restore keep this clip from limiting later drawing such as the grid.
                canvas.save();
                int height = overlayRenderer.faceIcon.getHeight();
                int width = overlayRenderer.faceIcon.getWidth();
                int rectHeight = rect.height();
                // The clip runs from the top of the icon, which sits its own height plus 10 px
                // above the text's top, down to 10 px below the text baseline.
                float clipTop = (canvas.getHeight() / 2) - rectHeight - height - 10 - com.edit.imageeditlibrary.editimage.c.c.a(CoolCameraApplication.getAppContext(), 13.0f);
                int halfHeight = canvas.getHeight() / 2;
                canvas.clipRect(0.0f, clipTop, canvas.getWidth(), halfHeight + 10 - com.edit.imageeditlibrary.editimage.c.c.a(CoolCameraApplication.getAppContext(), 13.0f));
                canvas.drawText(faceRecognitionFailed, canvas.getWidth() / 2, (canvas.getHeight() / 2) - com.edit.imageeditlibrary.editimage.c.c.a(CoolCameraApplication.getAppContext(), 13.0f), overlayRenderer.paint);
                // The icon is centred horizontally and its top lines up with the clip top, so it
                // sits just above the text.
                canvas.drawBitmap(overlayRenderer.faceIcon, (canvas.getWidth() - width) / 2, ((canvas.getHeight() / 2) - rect.height()) - overlayRenderer.faceIcon.getHeight() - 10 - com.edit.imageeditlibrary.editimage.c.c.a(CoolCameraApplication.getAppContext(), 13.0f), overlayRenderer.paint);
                canvas.restore();
            }

            // The grid defaults to none; only the 3x3 value draws any lines.
            String gridMode = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_grid", "preference_grid_none");
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            if (CoolCameraMainActivity.is1x1Mode) {
                if (gridMode.equals("preference_grid_3x3")) {
                    // White at half alpha (0x80).
                    overlayRenderer.paint.setColor(0x80FFFFFF);

                    boolean hasSize = activity.essentialController.hasSizeForAspect("1x1");
                    // Without a square preview size, the horizontal grid lines are raised by
                    // offsets from 50dp and 90dp. The vertical lines stay at thirds.
                    if (hasSize) {
                        float gridX1 = width / 3.0f;
                        canvas.drawLine(gridX1, 0.0f, gridX1, height, overlayRenderer.paint);
                        float gridX2 = gridX1 * 2.0f;
                        canvas.drawLine(gridX2, 0.0f, gridX2, height, overlayRenderer.paint);
                        float gridY1 = height / 3.0f;
                        canvas.drawLine(0.0f, gridY1, width, gridY1, overlayRenderer.paint);
                        float gridY2 = gridY1 * 2.0f;
                        canvas.drawLine(0.0f, gridY2, width, gridY2, overlayRenderer.paint);
                    } else {
                        float gridX1 = width / 3.0f;
                        canvas.drawLine(gridX1, 0.0f, gridX1, height, overlayRenderer.paint);
                        float gridX2 = gridX1 * 2.0f;
                        canvas.drawLine(gridX2, 0.0f, gridX2, height, overlayRenderer.paint);
                        // Example at density 3 on a 1920 px tall canvas: the horizontal lines fall
                        // at 640 - 150 = 490 and 1280 - 270 = 1010.
                        float gridY1 = (height / 3.0f) - com.blankj.utilcode.util.SizeUtils.dp2px(50.0f);
                        canvas.drawLine(0.0f, gridY1, width, gridY1, overlayRenderer.paint);
                        float gridY2 = ((height / 3.0f) * 2.0f) - com.blankj.utilcode.util.SizeUtils.dp2px(90.0f);
                        canvas.drawLine(0.0f, gridY2, width, gridY2, overlayRenderer.paint);
                    }
                }
            } else {
                if (gridMode.equals("preference_grid_3x3")) {
                    overlayRenderer.paint.setColor(0x80FFFFFF);
                    float gridX1 = width / 3.0f;
                    canvas.drawLine(gridX1, 0.0f, gridX1, height, overlayRenderer.paint);
                    float gridX2 = gridX1 * 2.0f;
                    canvas.drawLine(gridX2, 0.0f, gridX2, height, overlayRenderer.paint);
                    float gridY1 = height / 3.0f;
                    canvas.drawLine(0.0f, gridY1, width, gridY1, overlayRenderer.paint);
                    float gridY2 = gridY1 * 2.0f;
                    canvas.drawLine(0.0f, gridY2, width, gridY2, overlayRenderer.paint);
                }
            }

            String timerValue = PreferenceManager.getDefaultSharedPreferences(CoolCameraApplication.getAppContext()).getString("preference_timer", "0");
            // Timer digits show only when the session is not idle, no video is recording, the
            // self-timer is not running, the timer preference is not "0" and the hint is
            // enabled.
            if (!CoolCameraApplication.isSessionIdle && !activity.isRecordingVideo && !activity.isSelfTimerRunning() && !timerValue.equals("0") && OverlayRenderer.timerHintEnabled) {
                overlayRenderer.paint.setColor(0x80FFFF00);
                // 60dp in pixels, rounded, e.g. 60 * 2.0 + 0.5 = 120.5 at density 2; the
                // preference string is drawn as it is.
                overlayRenderer.paint.setTextSize((density * 60.0f) + 0.5f);
                overlayRenderer.paint.setTextAlign(Paint.Align.CENTER);
                Rect rect = new Rect();
                overlayRenderer.paint.getTextBounds(timerValue, 0, timerValue.length(), rect);
                canvas.save();
                int paddingTop = com.blankj.utilcode.util.SizeUtils.dp2px(50.0f);
                // The clip covers the text height plus 10 px margins around the baseline, which
                // sits 50dp above centre.
                canvas.clipRect(0, (canvas.getHeight() / 2) - paddingTop - rect.height() - 10, canvas.getWidth(), (canvas.getHeight() / 2) - paddingTop + 10);
                canvas.drawText(timerValue, (canvas.getWidth() / 2), (canvas.getHeight() / 2) - paddingTop, overlayRenderer.paint);
                canvas.restore();
            }

            if (activity.isSelfTimerRunning()) {
                // Adding 999 before dividing rounds up, so 2001 ms left shows 3 and 1 ms shows 1;
                // at or past the end the result is 0 or less and nothing is drawn.
                long remainingSeconds = (activity.selfTimerEndTime - System.currentTimeMillis() + 999) / 1000;
                if (remainingSeconds > 0) {
                    overlayRenderer.paint.setColor(activity.getResources().getColor(R.color.primary_color));
                    overlayRenderer.paint.setTextSize((density * 60.0f) + 0.5f);
                    overlayRenderer.paint.setTextAlign(Paint.Align.CENTER);
                    String remainingText;

                    // Under a minute only the seconds are shown; otherwise h:mm:ss, e.g. 3725 s
                    // gives 62 minutes and 5 seconds, shown as 1:02:05.
                    if (remainingSeconds < 60) {
                        remainingText = String.valueOf(remainingSeconds);
                    } else {
                        final int second = (int) (remainingSeconds % 60);
                        final long minutes = remainingSeconds / 60;
                        remainingText = (minutes / 60) + ":" + String.format(Locale.getDefault(), "%02d", (int) (minutes % 60)) + ":" + String.format(Locale.getDefault(), "%02d", second);
                    }

                    Rect rect = new Rect();
                    overlayRenderer.paint.getTextBounds(remainingText, 0, remainingText.length(), rect);
                    canvas.save();
                    int paddingTop = com.blankj.utilcode.util.SizeUtils.dp2px(50.0f);
                    // Same clip as the timer hint, so the countdown takes the position of the
                    // timer digits.
                    canvas.clipRect(0, (canvas.getHeight() / 2) - paddingTop - rect.height() - 10, canvas.getWidth(), (canvas.getHeight() / 2) - paddingTop + 10);
                    canvas.drawText(remainingText, (canvas.getWidth() / 2), (canvas.getHeight() / 2) - paddingTop, overlayRenderer.paint);
                    canvas.restore();
                }
            }

            overlayRenderer.drawVideoOverlay(canvas);

            // The level indicator is drawn only with preference_straighten on; it defaults to off.
            boolean isShowLevelViewEnabled = overlayRenderer.sharedPreferences.getBoolean("preference_straighten", false);
            if (isShowLevelViewEnabled) {
                if (activity != null) {
                    double adjustedAzimuth = activity.adjustedAzimuth;
                    // 50dp in pixels. At density 2 the radius is 100, so the side arms run from
                    // 200 to 50 px from centre, the top arm from 100 to 50 px above it, and the
                    // circle's radius is 50.
                    int radius = (int) ((50.0f * density) + 0.5f);
                    // The crosshair is rotated by the negated lastAzimuth, and by a further -90
                    // degrees when the display rotation is 1 or 3 (Surface.ROTATION_90 or
                    // ROTATION_270).
                    double rotationDegrees = -activity.lastAzimuth;
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == 1 || rotation == 3) {
                        rotationDegrees -= 90.0;
                    }

                    int centerX = canvas.getWidth() / 2;
                    int centerY = canvas.getHeight() / 2;
                    // Yellow when adjustedAzimuth is within 1.0 of zero, white otherwise.
                    boolean isAtRest = Math.abs(adjustedAzimuth) <= 1.0;

                    canvas.save();
                    canvas.rotate((float) rotationDegrees, centerX, centerY);

                    overlayRenderer.paint.setStyle(Paint.Style.STROKE);
                    if (isAtRest) {
                        overlayRenderer.paint.setColor(Color.YELLOW);
                    } else {
                        overlayRenderer.paint.setColor(Color.WHITE);
                    }
                    overlayRenderer.paint.setStrokeWidth(3.0f);

                    if (isShowLevelViewEnabled) {
                        canvas.drawLine(centerX - (radius * 2), centerY, centerX - (radius / 2), centerY, overlayRenderer.paint);
                        canvas.drawLine(centerX, centerY - radius, centerX, centerY - (radius / 2), overlayRenderer.paint);
                        canvas.drawCircle(centerX, centerY, radius / 2, overlayRenderer.paint);
                        canvas.drawLine((radius / 2) + centerX, centerY, centerX + (radius * 2), centerY, overlayRenderer.paint);
                        canvas.drawLine(centerX, (radius / 2) + centerY, centerX, centerY + radius, overlayRenderer.paint);
                    }

                    // Alpha and fill style are restored because this paint belongs to the overlay
                    // renderer and is used for its other drawing.
                    overlayRenderer.paint.setAlpha(255);
                    overlayRenderer.paint.setStyle(Paint.Style.FILL);
                    canvas.restore();
                }
            }
        } catch (Exception e) {
            // Drawing errors are ignored
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no ratio set the view takes the full spec size; otherwise height = width /
        // aspectRatio, e.g. 1080 wide at 0.75 gives 1440.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }

}
