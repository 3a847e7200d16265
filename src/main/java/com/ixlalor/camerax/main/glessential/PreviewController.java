/*
 * Ties the camera, the GL preview surface and the overlay views of the main camera screen
 * together. The constructor stacks the overlay views in a fixed order and connects
 * CameraController's render and preview-size callbacks to GLRootView. It also installs one touch
 * listener that passes each event to pinch zoom first, then to the round or line blur overlay when
 * that mode is on, and otherwise to swipe and tap detection. Focus state moves among focusing,
 * focused, failed and idle through autoFocus, onAutoFocusFinished and the focus-mode setters, and
 * a delayed task returns to the chosen mode after a touch focus. Recording runs through GLRender
 * with either the muxer encoders or VideoRecorder and is announced by local broadcasts, while
 * onPause and onResume release and reopen the camera.
 */
package com.ixlalor.camerax.main.glessential;

import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.camera.CameraController;
import com.ixlalor.camerax.main.encoder.AudioEncoder;
import com.ixlalor.camerax.main.essential.EssentialModule;
import com.ixlalor.camerax.main.encoder.MediaMuxerWrapper;
import com.ixlalor.camerax.main.encoder.VideoEncoder;
import com.ixlalor.camerax.main.encoder.VideoRecorder;
import com.ixlalor.camerax.main.indicator.IndicatorState;
import com.ixlalor.camerax.main.ui.CoolCameraApplication;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;
import com.ixlalor.camerax.main.ui.CoolCanvasView;
import com.ixlalor.camerax.main.ui.FocusIndicator;
import com.ixlalor.camerax.main.ui.OverlayRenderer;
import com.ixlalor.camerax.main.ui.UiPlaceholder;
import com.ixlalor.camerax.main.ui.module.CollageMaskView;
import com.ixlalor.camerax.main.ui.module.LineView;
import com.ixlalor.camerax.main.ui.module.RoundView;
import com.ixlalor.camerax.main.util.DisplaySize;
import com.ixlalor.camerax.main.util.RoundViewController;
import com.ixlalor.camerax.main.util.PhotoFolderHelper;
import com.ixlalor.camerax.main.util.RecordFileHelper;
import com.ixlalor.camerax.main.util.RecordStopGuard;
import com.ixlalor.camerax.main.util.LineViewController;
import com.ixlalor.camerax.main.util.ZoomTextFormatter;
import com.peltetro.lululu.storage.StorageUtil;
import com.peltetro.lululu.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PreviewController {
    /**
     * Holds a copy of the last faces that FaceListener received, and stopFaceDetection sets it
     * back to null. Because the field is static, every PreviewController shares one value.
     */
    public static CameraController.FaceData[] detectedFaces;
    /**
     * Stays true from the start of a pinch until the next single-finger ACTION_DOWN that reaches
     * the swipe/tap handling. While it is true, ACTION_UP fires neither a swipe nor a tap, and
     * ACTION_MOVE fires no horizontal swipe.
     */
    public static boolean scaleGestureActive;
    public List<String> supportedWhiteBalanceModes;
    public List<String> supportedColorEffects;
    public List<String> supportedIsoValues;
    public List<String> supportedAntibandingModes;
    public boolean exposureCompensationSupported;
    public int minExposureCompensation;
    public int maxExposureCompensation;
    public float exposureCompensationStep;
    public int exposureCompensation;
    public int maxZoomIndex;
    public boolean zoomSupported;
    public boolean faceDetectionRunning;
    /**
     * autoFocus sets this when it swaps a continuous focus mode for "focus_mode_auto". The delayed
     * restore task switches back only while it is true, and both applyFocusMode and the restore
     * task clear it.
     */
    boolean switchedToAutoFocus;
    /**
     * True while a focus area is set, and clearFocusArea clears it. When the camera has no
     * autofocus, autoFocus uses this flag to report focused straight away.
     */
    public boolean hasFocusArea;
    public int focusX;
    public int focusY;
    public boolean autoExposureLockSupported;
    public boolean autoExposureLocked;
    /**
     * The last moving flag that the focus-move callback passed to focusIndicator. Keeping it means
     * the indicator hears only about changes, and cancelFocus and updateFocusMoveCallback reset it
     * to false.
     */
    private boolean focusMoving;
    /**
     * The pending task that restores the chosen focus mode, or null when none is posted.
     * removeRestoreFocusRunnable cancels it, and the task nulls this field itself when it runs.
     */
    private Runnable restoreFocusRunnable;
    /**
     * Where the last single-finger ACTION_DOWN that reached the swipe/tap handling landed. Swipe
     * and tap distances on later moves and on the up are measured from this point.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean zoomedByGesture;
    /**
     * Becomes true once a horizontal swipe has fired in the current gesture, so later moves cannot
     * fire a second one. ACTION_UP clears it and schedules scrollToCameraMoreRunnable.
     */
    private boolean swipeHandled;
    public PreviewViewListener previewViewListener;
    public TapListener tapListener;
    public SwipeListener swipeListener;
    /**
     * Wall-clock start of the last startRecording call that got past both the guard and the
     * storage check.
     */
    public long recordStartTime;
    public long recordDuration;
    // Start of the current pause while paused, then its length; the pauses of the recording add up
    // in totalPauseTime.
    public long pauseTime;
    public long totalPauseTime;
    public List<String> supportedFocusModes;
    public List<String> supportedFlashModes;
    public List<Camera.Size> supportedPictureSizes;
    public List<Camera.Size> supportedPreviewSizes;
    public boolean previewStarted;
    public boolean frontCamera;
    public int cameraId;
    public List<Integer> zoomRatios;
    public List<String> supportedSceneModes;
    public Matrix previewToCameraMatrix = new Matrix();
    public Matrix cameraToPreviewMatrix = new Matrix();
    // 0 = focusing, 1 = focused, 2 = focus failed, 3 = idle
    public int focusState = 3;
    /**
     * The time the last autofocus finished. It is -1 while focusing, after cancelFocus, and before
     * any focus has run.
     */
    public long focusCompleteTime = -1L;
    /**
     * Index into supportedFocusModes of the chosen mode, or -1 while no mode is chosen.
     * getCurrentFocusMode checks it against the list size before reading.
     */
    public int focusModeIndex = -1;
    /**
     * A handler made with no looper argument, so it posts to the thread that built this
     * controller. It runs the delayed restore-focus task.
     */
    private final Handler focusHandler = new Handler();
    /**
     * Starts true and stays true until onResume runs, then becomes true again after onPause.
     */
    public boolean paused = true;
    public volatile int captureState = 0;
    /**
     * Start of the last autoFocus call that used the camera's own autofocus, or -1 before any.
     * getAutoFocusElapsed measures from this time.
     */
    private long autoFocusStartTime = -1L;
    long touchDownTime = System.currentTimeMillis();
    /**
     * Posts scrollToCameraMoreRunnable 500 ms after a gesture that fired a horizontal swipe. The
     * next single-finger ACTION_DOWN removes the post, so a quick new touch stops the broadcast.
     */
    private Handler swipeHandler = new Handler();
    /**
     * Tells local receivers that a swiped gesture has ended and no new touch came within the
     * delay.
     */
    private Runnable scrollToCameraMoreRunnable = new Runnable() {
        @Override
        public final void run() {
            LocalBroadcastManager.getInstance(CoolCameraApplication.getInstance())
                    .sendBroadcast(new Intent("scroll_to_change_camera_more"));
        }
    };
    private GLRootView glRootView;
    public CoolCameraMainActivity activity;
    private CoolCanvasView canvasView;
    private final UiPlaceholder uiPlaceholder;
    public FrameLayout previewFrame;
    public FocusIndicator focusIndicator;
    public CollageMaskView collageMaskView;
    public CameraController cameraController;
    public ScaleGestureDetector scaleGestureDetector;
    public GLRender glRender;
    public RoundViewController roundViewController;
    public LineViewController lineViewController;
    public OverlayRenderer focusView;
    /**
     * Built with this controller during field initialization, which runs before the constructor
     * body.
     */
    public EssentialModule module = new EssentialModule(this);

    /**
     * glRootView may be null, and then no renderer, touch, click or size handling is set up for
     * it. The round and line controllers are still built in that case. If neither ScreenUtils nor
     * DisplaySize can give the screen size, the constructor returns early and leaves
     * roundViewController and lineViewController null.
     */
    public PreviewController(CoolCameraMainActivity activity, GLRootView view) {
        glRootView = view;
        this.activity = activity;
        canvasView = new CoolCanvasView(activity.getApplicationContext(), this);
        uiPlaceholder = new UiPlaceholder();
        // canvasView stays hidden until the first preview size arrives, when the size listener
        // shows it.
        canvasView.setVisibility(View.INVISIBLE);
        previewFrame = (FrameLayout) activity.findViewById(R.id.preview);
        focusIndicator = new FocusIndicator(activity);
        focusView = new OverlayRenderer(activity);
        // Children draw in the order they are added, so canvasView is lowest and collageMaskView
        // sits above it.
        previewFrame.addView(canvasView);
        collageMaskView = new CollageMaskView(activity);
        previewFrame.addView(collageMaskView);
        if (glRootView != null) {
            // Requests an OpenGL ES 2 context with 8 bits each for red, green, blue and alpha, a
            // 16-bit depth buffer and no stencil buffer.
            glRootView.setEGLContextClientVersion(2);
            glRootView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
        cameraController = new CameraController(this.activity);
        // Reads glRootView at call time and does nothing when there is no GL view.
        cameraController.renderRequestListener = new RenderRequestListener() {
            @Override
            public final void requestRender() {
                if (PreviewController.this.glRootView != null) {
                    PreviewController.this.glRootView.requestRender();
                }
            }
        };
        cameraController.previewSizeListener = new PreviewSizeListener() {
            @Override
            public final void onPreviewSizeChanged(final int width, final int height) {
                // The resizing below changes layout params and requests layout, so it runs on the
                // UI thread through runOnUiThread.
                PreviewController.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (PreviewController.this.glRootView != null) {
                            GLRootView rootView = PreviewController.this.glRootView;
                            if (width < 0 || height < 0) {
                                // A negative size throws on the UI thread. A zero height is not
                                // rejected: the ratio becomes infinite, or NaN for 0x0, and the
                                // 16:9 test below then fails.
                                throw new IllegalArgumentException("Size cannot be negative.");
                            }
                            rootView.previewWidth = width;
                            rootView.previewHeight = height;
                            double previewWidth = rootView.previewWidth;
                            double previewHeight = rootView.previewHeight;
                            rootView.aspectRatio = previewWidth / previewHeight;
                            // The GL view takes the full width with a wrap-content height, so its
                            // height comes from aspectRatio when it measures.
                            rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            boolean needsOffset;
                            // 16:9 preview on a screen taller than 16:9 gets a vertical offset
                            if (Math.abs(1.0 / rootView.aspectRatio - 1.7777777910232544) < 0.05) {
                                int screenHeight = ScreenUtils.getScreenHeight();
                                int screenWidth = ScreenUtils.getScreenWidth();
                                double heightValue = screenHeight;
                                double widthValue = screenWidth;
                                if (heightValue / widthValue - 1.7777777910232544 > 0.05) {
                                    double ratio = rootView.aspectRatio;
                                    // The cast applies to the difference before the integer
                                    // halving. Example: (int)(2340 * 0.5625 - 1080) = (int)236.25
                                    // = 236, and 236 / 2 gives an offset of 118.
                                    rootView.offset = (int) (heightValue * ratio - widthValue) / 2;
                                    needsOffset = true;
                                } else {
                                    needsOffset = false;
                                }
                            } else {
                                needsOffset = false;
                            }
                            // offsetListener gets the new offset, or 0 when none applies, so an
                            // offset left from an earlier size is cleared.
                            if (needsOffset) {
                                rootView.hasOffset = true;
                                if (rootView.offsetListener != null) {
                                    rootView.offsetListener.onOffsetChanged(rootView.offset);
                                }
                            } else {
                                rootView.hasOffset = false;
                                if (rootView.offsetListener != null) {
                                    rootView.offsetListener.onOffsetChanged(0);
                                }
                            }
                            rootView.requestLayout();
                        }
                        if (PreviewController.this.canvasView != null) {
                            CoolCanvasView coolCanvasView = PreviewController.this.canvasView;
                            if (width < 0 || height < 0) {
                                throw new IllegalArgumentException("Size cannot be negative.");
                            }
                            // The canvas overlay gets the same size and ratio as the GL view,
                            // which keeps the two aligned, and only then becomes visible.
                            coolCanvasView.ratioWidth = width;
                            coolCanvasView.ratioHeight = height;
                            double previewWidth = coolCanvasView.ratioWidth;
                            double previewHeight = coolCanvasView.ratioHeight;
                            coolCanvasView.aspectRatio = previewWidth / previewHeight;
                            coolCanvasView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            coolCanvasView.requestLayout();
                            PreviewController.this.canvasView.setVisibility(View.VISIBLE);
                        }
                        if (PreviewController.this.previewViewListener != null && PreviewController.this.glRootView != null) {
                            PreviewController.this.glRootView.getWidth();
                            PreviewController.this.glRootView.getHeight();
                        }
                    }
                });
            }
        };
        // Each pinch step zooms by the scale factor minus one: a factor of 1.1 zooms by +0.1 and
        // 0.95 by -0.05. After each step the zoom hint shows the current ratio, for example "x
        // 1.5".
        scaleGestureDetector = new ScaleGestureDetector(this.activity, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                PreviewController.this.zoomedByGesture = true;
                PreviewController.this.cameraController.zoomBy(scaleFactor - 1.0F);
                PreviewController.this.activity.showZoomHint("x " + ZoomTextFormatter.format(PreviewController.this.getZoomRatio()));
                // The flag is set on every step as well as at the start, and onScaleEnd leaves it
                // true, so the lift that ends a pinch is never read as a tap or swipe.
                PreviewController.scaleGestureActive = true;
                return true;
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                PreviewController.scaleGestureActive = true;
                return true;
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector) {}
        });
        glRender = new GLRender(this.activity, cameraController);
        if (glRootView != null) {
            glRootView.setRenderer(glRender);
            // A frame is drawn only on requestRender, which renderRequestListener above forwards.
            glRootView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            glRootView.setClickable(false);
            // Keeps the EGL context across onPause where the device supports it. The call exists
            // only from API 11 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                glRootView.setPreserveEGLContextOnPause(true);
            }
            // This listener returns true for every event, so the view consumes them all. The scale
            // detector sees each event first, then a blur overlay may take it, and otherwise it
            // goes to swipe and tap detection.
            glRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    if (PreviewController.this.scaleGestureDetector != null) {
                        PreviewController.this.scaleGestureDetector.onTouchEvent(event);
                    }
                    // true: the event is not consumed by the blur overlays and goes to the swipe/tap handling
                    boolean passThrough;
                    if (PreviewController.this.activity != null) {
                        // The round overlay takes touches only while no menu or popup is showing.
                        // When one is showing, the event passes through to swipe and tap handling.
                        if (PreviewController.this.activity.isRoundBlurMode()) {
                            if (PreviewController.this.activity.isMenuShowing || PreviewController.this.activity.isPopupShowing()) {
                                passThrough = true;
                            } else {
                                RoundViewController roundController = PreviewController.this.roundViewController;
                                switch (event.getActionMasked()) {
                                    case MotionEvent.ACTION_DOWN:
                                        // On down, lastPoint is seeded. For a single pointer,
                                        // moved is reset and the down time recorded, and a nonzero
                                        // corner code from getTouchedCorner starts a resize from
                                        // this point. The down always passes through, so swipe and
                                        // tap still see where the gesture began.
                                        roundController.lastPoint.x = event.getX();
                                        roundController.lastPoint.y = event.getY();
                                        if (event.getPointerCount() == 1) {
                                            roundController.moved = false;
                                            roundController.downTime = System.currentTimeMillis();
                                            if (roundController.getTouchedCorner(event) != 0) {
                                                roundController.resizing = true;
                                                roundController.resizeCorner = roundController.getTouchedCorner(event);
                                                roundController.lastResizeX = event.getX();
                                                roundController.lastResizeY = event.getY();
                                            }
                                        }
                                        passThrough = true;
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        // An up always ends a resize. A single-pointer up with no
                                        // movement moves the circle's center to the finger. After
                                        // movement, with the circle visible, the up refreshes the
                                        // overlay and is consumed, so it fires no tap or swipe.
                                        if (roundController.resizing) {
                                            roundController.resizing = false;
                                        }
                                        if (event.getPointerCount() == 1) {
                                            if (!roundController.moved) {
                                                roundController.center.x = event.getX();
                                                roundController.center.y = event.getY();
                                                roundController.startAnimation(roundController.roundView, roundController.alphaInAnimation, 4);
                                            } else if (roundController.roundView.getVisibility() == View.VISIBLE) {
                                                roundController.startAnimation(roundController.roundView, roundController.photoAlphaInAnimation, 1);
                                                roundController.refresh();
                                                passThrough = false;
                                                break;
                                            }
                                        }
                                        passThrough = true;
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        // Both coordinates at -1 is the mark left by
                                        // ACTION_POINTER_UP. This move reseeds lastPoint, so the
                                        // jump from the lifted finger to the remaining one does
                                        // not drag the circle.
                                        if (roundController.lastPoint.x == -1.0F && roundController.lastPoint.y == -1.0F) {
                                            roundController.lastPoint.x = event.getX();
                                            roundController.lastPoint.y = event.getY();
                                            passThrough = true;
                                            break;
                                        }
                                        if (event.getPointerCount() == 1) {
                                            roundController.currentPoint.x = event.getX();
                                            roundController.currentPoint.y = event.getY();
                                            // Corner codes 1 to 4 put the corner at the top-left,
                                            // top-right, bottom-left or bottom-right of the
                                            // circle's bounding square. The radius is scaled by
                                            // the corner's new distance from the center over its
                                            // old distance.
                                            if (roundController.resizing) {
                                                if (!roundController.moved) {
                                                    roundController.moved = true;
                                                    roundController.startAnimation(roundController.roundView, roundController.photoAlphaInAnimation, 2);
                                                }
                                                float centerX = roundController.center.x;
                                                float centerY = roundController.center.y;
                                                float cornerX = roundController.center.x;
                                                float cornerY = roundController.center.y;
                                                if (roundController.resizeCorner == 1) {
                                                    cornerX = roundController.center.x - roundController.radius;
                                                    cornerY = roundController.center.y - roundController.radius;
                                                } else if (roundController.resizeCorner == 2) {
                                                    cornerX = roundController.center.x + roundController.radius;
                                                    cornerY = roundController.center.y - roundController.radius;
                                                } else if (roundController.resizeCorner == 3) {
                                                    cornerX = roundController.center.x - roundController.radius;
                                                    cornerY = roundController.center.y + roundController.radius;
                                                } else if (roundController.resizeCorner == 4) {
                                                    cornerX = roundController.center.x + roundController.radius;
                                                    cornerY = roundController.center.y + roundController.radius;
                                                }
                                                float moveX = roundController.currentPoint.x - roundController.lastResizeX;
                                                float moveY = roundController.currentPoint.y - roundController.lastResizeY;
                                                // Example: center (500,500), radius 100, corner 4 at
                                                // (600,600), finger moves +20,+20. The old distance
                                                // is 141.4 and the new one is 169.7, so the scale is
                                                // 1.2 and the radius becomes 120.
                                                float oldDx = cornerX - centerX;
                                                float oldDy = cornerY - centerY;
                                                float newDx = moveX + cornerX - centerX;
                                                float newDy = moveY + cornerY - centerY;
                                                float oldDistance = (float) Math.sqrt(oldDx * oldDx + oldDy * oldDy);
                                                float scale = (float) Math.sqrt(newDx * newDx + newDy * newDy) / oldDistance;
                                                roundController.radius *= scale;
                                                // However far the corner is dragged inward, the
                                                // radius never goes below 40.
                                                roundController.radius = Math.max(roundController.radius, 40.0F);
                                                roundController.refresh();
                                                roundController.lastResizeX = roundController.currentPoint.x;
                                                roundController.lastResizeY = roundController.currentPoint.y;
                                                passThrough = false;
                                                break;
                                            }
                                            // A drag moves the circle only when x and y have both
                                            // changed since lastPoint and more than 100 ms have
                                            // passed since the down. A move along one axis alone
                                            // passes through. The center follows the finger delta
                                            // only while the circle is visible.
                                            if (Math.abs(roundController.currentPoint.x - roundController.lastPoint.x) > 1e-08
                                                    && Math.abs(roundController.currentPoint.y - roundController.lastPoint.y) > 1e-08
                                                    && System.currentTimeMillis() - roundController.downTime > 100L) {
                                                if (!roundController.moved) {
                                                    roundController.moved = true;
                                                    if (roundController.roundView.getVisibility() == View.VISIBLE) {
                                                        roundController.startAnimation(roundController.roundView, roundController.photoAlphaInAnimation, 2);
                                                    }
                                                }
                                                if (roundController.roundView.getVisibility() == View.VISIBLE) {
                                                    roundController.center.x += roundController.currentPoint.x - roundController.lastPoint.x;
                                                    roundController.center.y += roundController.currentPoint.y - roundController.lastPoint.y;
                                                    roundController.lastPoint.x = roundController.currentPoint.x;
                                                    roundController.lastPoint.y = roundController.currentPoint.y;
                                                    roundController.refresh();
                                                    passThrough = false;
                                                    break;
                                                }
                                            }
                                        }
                                        passThrough = true;
                                        break;
                                    case MotionEvent.ACTION_POINTER_UP:
                                        roundController.lastPoint.x = -1.0F;
                                        roundController.lastPoint.y = -1.0F;
                                        passThrough = true;
                                        break;
                                    default:
                                        passThrough = true;
                                        break;
                                }
                            }
                        } else if (!PreviewController.this.activity.isLineBlurMode() || PreviewController.this.activity.isMenuShowing
                                || PreviewController.this.activity.isPopupShowing()) {
                            passThrough = true;
                        } else {
                            LineViewController lineController = PreviewController.this.lineViewController;
                            int actionMasked = event.getActionMasked();
                            if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                                // Clears lastPoint to the -1 mark, as the round overlay does, so
                                // the next move reseeds it.
                                lineController.lastPoint.x = -1.0F;
                                lineController.lastPoint.y = -1.0F;
                                passThrough = true;
                            } else {
                                switch (actionMasked) {
                                    case MotionEvent.ACTION_DOWN:
                                        lineController.lastPoint.x = event.getX();
                                        lineController.lastPoint.y = event.getY();
                                        if (event.getPointerCount() == 1) {
                                            // downX and downY keep the spot where the single
                                            // finger went down, which the up uses to tell a short
                                            // touch from a drag.
                                            lineController.downX = event.getX();
                                            lineController.downY = event.getY();
                                            lineController.moved = false;
                                            lineController.downTime = System.currentTimeMillis();
                                            // A nonzero edge code starts a resize. In the move
                                            // branch, code 1 is the band's upper edge and code 2
                                            // its lower edge.
                                            if (lineController.getTouchedEdge(event) != 0) {
                                                lineController.resizing = true;
                                                lineController.resizeEdge = lineController.getTouchedEdge(event);
                                                lineController.lastResizeX = event.getX();
                                                lineController.lastResizeY = event.getY();
                                            }
                                        }
                                        passThrough = true;
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (lineController.resizing) {
                                            lineController.resizing = false;
                                        }
                                        // With no move, the up places the band's center half a
                                        // lineWidth below the finger, so the finger sits on the
                                        // upper edge. After a move, an up within 20 px of the down
                                        // point in both axes is placed the same way. Any longer
                                        // move consumes the up without repositioning.
                                        if (event.getPointerCount() == 1) {
                                            float x = event.getX();
                                            float y = event.getY();
                                            float distanceX = Math.abs(x - lineController.downX);
                                            float distanceY = Math.abs(y - lineController.downY);
                                            if (!lineController.moved) {
                                                lineController.center.x = x;
                                                lineController.center.y = y + lineController.lineWidth / 2.0F;
                                                lineController.startAnimation(lineController.lineView, lineController.alphaInLineAnimation, 1);
                                            } else {
                                                if (!(distanceX < 20.0F) || !(distanceY < 20.0F)) {
                                                    passThrough = false;
                                                    break;
                                                }
                                                lineController.center.x = x;
                                                lineController.center.y = y + lineController.lineWidth / 2.0F;
                                                lineController.startAnimation(lineController.lineView, lineController.alphaInLineAnimation, 1);
                                            }
                                        }
                                        passThrough = true;
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if (lineController.lastPoint.x == -1.0F && lineController.lastPoint.y == -1.0F) {
                                            lineController.lastPoint.x = event.getX();
                                            lineController.lastPoint.y = event.getY();
                                            passThrough = true;
                                            break;
                                        }
                                        if (event.getPointerCount() == 1) {
                                            lineController.currentPoint.x = event.getX();
                                            lineController.currentPoint.y = event.getY();
                                            if (lineController.resizing) {
                                                if (!lineController.moved) {
                                                    lineController.moved = true;
                                                    lineController.startAnimation(lineController.lineView, lineController.lineAlphaInAnimation, 2);
                                                }
                                                // Example: center.y 500, lineWidth 200, edge 2, so
                                                // edgeY is 600. A finger move of +30 gives newEdgeY
                                                // 630, offsets of 100 then 130, and a half change of
                                                // 15. The offset grew, so lineWidth rises by 30 to
                                                // 230.
                                                float centerY = lineController.center.y;
                                                float edgeY = lineController.center.y;
                                                if (lineController.resizeEdge == 1) {
                                                    edgeY = lineController.center.y - lineController.lineWidth / 2.0F;
                                                } else if (lineController.resizeEdge == 2) {
                                                    float currentCenterY = lineController.center.y;
                                                    edgeY = lineController.lineWidth / 2.0F + currentCenterY;
                                                }
                                                float newEdgeY = lineController.currentPoint.y - lineController.lastResizeY + edgeY;
                                                float oldOffset = edgeY - centerY;
                                                float newOffset = newEdgeY - centerY;
                                                float halfChange = (newOffset - oldOffset) / 2.0F;
                                                float change = (float) Math.sqrt(halfChange * halfChange);
                                                double newSquare = newOffset * newOffset;
                                                double newDistance = Math.sqrt(newSquare);
                                                double oldSquare = oldOffset * oldOffset;
                                                // When the dragged edge moves away from the center,
                                                // the width grows. When it moves toward the center,
                                                // the width shrinks. A move that keeps the distance
                                                // unchanged leaves the width alone.
                                                if (newDistance > Math.sqrt(oldSquare)) {
                                                    lineController.lineWidth += change * 2.0F;
                                                } else if (Math.sqrt(newSquare) < Math.sqrt(oldSquare)) {
                                                    lineController.lineWidth -= change * 2.0F;
                                                }
                                                // Clamps the width to between 20% and 60% of
                                                // maxWidth. With a maxWidth of 1000, that range is
                                                // 200 to 600.
                                                lineController.lineWidth = Math.max(lineController.lineWidth, lineController.maxWidth * 0.2F);
                                                lineController.lineWidth = Math.min(lineController.lineWidth, lineController.maxWidth * 0.6F);
                                                lineController.refresh();
                                                lineController.lastResizeX = lineController.currentPoint.x;
                                                lineController.lastResizeY = lineController.currentPoint.y;
                                                passThrough = false;
                                                break;
                                            }
                                            // A drag starts only once the finger is more than 5 px
                                            // above or below the band's center. After that, the
                                            // center follows the finger's delta from lastPoint.
                                            if (Math.abs(lineController.currentPoint.y - lineController.center.y) > 5.0F) {
                                                if (!lineController.moved) {
                                                    lineController.moved = true;
                                                    lineController.startAnimation(lineController.lineView, lineController.alphaInLineAnimation, 2);
                                                }
                                                lineController.currentPoint.x = event.getX();
                                                lineController.currentPoint.y = event.getY();
                                                lineController.center.x += lineController.currentPoint.x - lineController.lastPoint.x;
                                                lineController.center.y += lineController.currentPoint.y - lineController.lastPoint.y;
                                                lineController.lastPoint.x = lineController.currentPoint.x;
                                                lineController.lastPoint.y = lineController.currentPoint.y;
                                                lineController.refresh();
                                                passThrough = false;
                                                break;
                                            }
                                        }
                                        passThrough = true;
                                        break;
                                    default:
                                        passThrough = true;
                                        break;
                                }
                            }
                        }
                    } else {
                        passThrough = true;
                    }
                    // Only events with a single pointer reach swipe and tap detection, so a second
                    // finger's events do nothing here.
                    if (passThrough) {
                        if (event.getPointerCount() == 1) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    {
                                        // A new touch cancels any pending scroll broadcast from
                                        // the last swiped gesture.
                                        PreviewController.this.swipeHandler.removeCallbacks(PreviewController.this.scrollToCameraMoreRunnable);
                                        // A new gesture ends the suppression left by an earlier pinch.
                                        PreviewController.scaleGestureActive = false;
                                        PreviewController.this.touchDownX = event.getX();
                                        PreviewController.this.touchDownY = event.getY();
                                        PreviewController.this.touchDownTime = System.currentTimeMillis();
                                        break;
                                    }
                                case MotionEvent.ACTION_UP:
                                    if (PreviewController.this.swipeHandled) {
                                        PreviewController.this.swipeHandler.postDelayed(PreviewController.this.scrollToCameraMoreRunnable, 500L);
                                        PreviewController.this.swipeHandled = false;
                                    }
                                    if (!PreviewController.scaleGestureActive) {
                                        float x = event.getX();
                                        float y = event.getY();
                                        float deltaX = x - PreviewController.this.touchDownX;
                                        float deltaY = y - PreviewController.this.touchDownY;
                                        // The threshold is 124 dp in pixels, rounded: at density
                                        // 2.0 it is 248.5 px. Screen y grows downward, so a
                                        // positive deltaY is a swipe down.
                                        float swipeThreshold = CoolCameraApplication.getInstance().getResources().getDisplayMetrics().density
                                                * 31.0F * 4.0F + 0.5F;
                                        if (deltaY > 0.0F) {
                                            if (deltaY > swipeThreshold && PreviewController.this.swipeListener != null) {
                                                PreviewController.this.swipeListener.onSwipeDown();
                                            }
                                        } else if (-deltaY > swipeThreshold && PreviewController.this.swipeListener != null) {
                                            PreviewController.this.swipeListener.onSwipeUp();
                                        }
                                        // A tap is an up within 20 px of the down point on both
                                        // axes. It is checked separately from the vertical swipe.
                                        if (Math.abs(deltaX) < 20.0F && Math.abs(deltaY) < 20.0F && PreviewController.this.tapListener != null) {
                                            PreviewController.this.tapListener.onTap(event);
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Horizontal swipes are checked only before one has fired in
                                    // this gesture, only with no pinch active, and only outside
                                    // both blur modes. Every move that passes these checks sets
                                    // IndicatorState.frozen.
                                    if (!PreviewController.this.swipeHandled && !PreviewController.scaleGestureActive
                                            && !PreviewController.this.activity.isRoundBlurMode() && !PreviewController.this.activity.isLineBlurMode()) {
                                        IndicatorState.frozen = true;
                                        float x = event.getX();
                                        float y = event.getY();
                                        float deltaX = x - PreviewController.this.touchDownX;
                                        // Angle of the move from horizontal, in degrees. Example:
                                        // dx 40, dy 30 gives atan(0.75) = 36.9°, which counts. dx
                                        // 40, dy 50 gives 51.3°, which does not.
                                        double angle = Math.atan(Math.abs(y - PreviewController.this.touchDownY) / Math.abs(x - PreviewController.this.touchDownX))
                                                * 180.0 / Math.PI;
                                        // A swipe also needs IndicatorState.enabled and a
                                        // listener. swipeHandled is set only when a listener
                                        // actually receives the swipe.
                                        if (deltaX >= 30.0F && angle <= 50.0 && IndicatorState.enabled) {
                                            if (PreviewController.this.swipeListener != null) {
                                                PreviewController.this.swipeHandled = true;
                                                PreviewController.this.swipeListener.onSwipeRight();
                                            }
                                            break;
                                        }
                                        if (deltaX <= -30.0F && angle <= 50.0 && IndicatorState.enabled
                                                && PreviewController.this.swipeListener != null) {
                                            PreviewController.this.swipeHandled = true;
                                            PreviewController.this.swipeListener.onSwipeLeft();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (PreviewController.this.activity != null) {
                        // push the overlay geometry to the renderer in normalized coordinates
                        if (PreviewController.this.activity.isRoundBlurMode()) {
                            float centerX = PreviewController.this.roundViewController.center.x;
                            float centerY = PreviewController.this.roundViewController.center.y;
                            float radius = PreviewController.this.roundViewController.radius;
                            GLRender render = PreviewController.this.glRender;
                            // Converts the overlay from view pixels to 0..1 of the render view.
                            // Example: center y 300 in a viewHeight of 1200 gives 0.25, and the
                            // flip below gives 0.75, so 0 is the bottom edge.
                            float size = radius / render.viewWidth;
                            float x = centerX / render.viewWidth;
                            float y = centerY / render.viewHeight;
                            render.blurCenterX = x;
                            render.blurCenterY = 1.0F - y;
                            render.roundBlurRadius = size;
                            render.roundBlurFilter.setCenter(render.blurCenterX, render.blurCenterY);
                            render.roundBlurFilter.blurSize = render.roundBlurRadius;
                        } else if (PreviewController.this.activity.isLineBlurMode()) {
                            float centerX = PreviewController.this.lineViewController.center.x;
                            float centerY = PreviewController.this.lineViewController.center.y;
                            float lineWidth = PreviewController.this.lineViewController.lineWidth;
                            GLRender render = PreviewController.this.glRender;
                            // The line band's width is normalized by the view height, while the
                            // round blur radius is normalized by the view width.
                            float size = lineWidth / render.viewHeight;
                            float x = centerX / render.viewWidth;
                            float y = centerY / render.viewHeight;
                            render.blurCenterX = x;
                            render.blurCenterY = 1.0F - y;
                            render.lineBlurWidth = size;
                            render.lineBlurFilter.setCenter(render.blurCenterX, render.blurCenterY);
                            render.lineBlurFilter.blurSize = render.lineBlurWidth;
                        }
                    }
                    return true;
                }
            });
            glRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (PreviewController.this.scaleGestureDetector.isInProgress()) {
                        return;
                    }
                    if (PreviewController.this.tapListener != null) {
                        PreviewController.this.tapListener.onClick();
                    }
                }
            });
            glRootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    if (PreviewController.this.scaleGestureDetector.isInProgress()) {
                        return true;
                    }
                    return true;
                }
            });
        }
        try {
            cameraController.glRender = glRender;
        } catch (Exception ignored) {
        }
        try {
            // Takes the screen size from ScreenUtils and falls back to DisplaySize.
            int width;
            int height;
            try {
                width = ScreenUtils.getScreenWidth();
                height = ScreenUtils.getScreenHeight();
            } catch (Exception e) {
                try {
                    width = DisplaySize.getWidth();
                    height = DisplaySize.getHeight();
                } catch (Exception fallbackError) {
                    return;
                }
            }
            try {
                // Both overlay views cover the full screen size, are centered, and start GONE.
                // setRoundBlurEnabled and setLineBlurEnabled show them. If any step throws, the
                // exception is swallowed and the setup stops there.
                FrameLayout.LayoutParams roundViewParams = new FrameLayout.LayoutParams(width, height);
                // The round and line views are added after canvasView and collageMaskView, so they
                // draw above them, and the line view draws above the round view.
                roundViewParams.gravity = Gravity.CENTER;
                RoundView roundView = new RoundView(this.activity, width, height);
                roundView.setVisibility(View.GONE);
                roundView.setLayoutParams(roundViewParams);
                previewFrame.addView(roundView);
                roundViewController = new RoundViewController(this.activity);
                RoundViewController roundController = roundViewController;
                roundController.roundView = roundView;
                // Each loaded animation goes through initAnimation before startAnimation can use
                // it.
                roundController.alphaInAnimation = AnimationUtils.loadAnimation(roundController.context, R.anim.anim_alpha_in);
                roundController.photoAlphaOutAnimation = AnimationUtils.loadAnimation(roundController.context, R.anim.anim_photo_alpha_out);
                roundController.photoAlphaInAnimation = AnimationUtils.loadAnimation(roundController.context, R.anim.anim_photo_alpha_in);
                roundController.initAnimation(roundController.alphaInAnimation);
                roundController.initAnimation(roundController.photoAlphaOutAnimation);
                roundController.initAnimation(roundController.photoAlphaInAnimation);
                FrameLayout.LayoutParams lineViewParams = new FrameLayout.LayoutParams(width, height);
                lineViewParams.gravity = Gravity.CENTER;
                LineView lineView = new LineView(this.activity, width, height);
                lineView.setVisibility(View.GONE);
                lineView.setLayoutParams(lineViewParams);
                previewFrame.addView(lineView);
                lineViewController = new LineViewController(this.activity);
                LineViewController lineController = lineViewController;
                lineController.lineView = lineView;
                lineController.lineAlphaInAnimation = AnimationUtils.loadAnimation(lineController.context, R.anim.line_alpha_in);
                lineController.alphaInLineAnimation = AnimationUtils.loadAnimation(lineController.context, R.anim.alpha_in_line);
                lineController.lineAlphaOutAnimation = AnimationUtils.loadAnimation(lineController.context, R.anim.line_alpha_out);
                lineController.initAnimation(lineController.lineAlphaInAnimation);
                lineController.initAnimation(lineController.alphaInLineAnimation);
                lineController.initAnimation(lineController.lineAlphaOutAnimation);
            } catch (Exception ignored) {
            }
        } catch (OutOfMemoryError ignored) {
        }
    }

    /**
     * Does nothing when the guard blocks it or glRender is null. Otherwise it builds the output
     * path, sets up the controls, and starts either the muxer encoders or VideoRecorder. Any
     * exception during start is reported as an analytics event and ends in stopRecording. The
     * final broadcast and event are sent whether recording started, failed or was never tried.
     */
    public final void startRecording() {
        if (RecordFileHelper.isBlocked(com.blankj.utilcode.util.b.a())) {
            return;
        }
        // Below 10 in availableStorageMb, the method shows a toast, using the activity when it has
        // one and the application otherwise, and returns. Nothing has started at that point and
        // nothing is broadcast.
        if (CoolCameraMainActivity.availableStorageMb < 10L) {
            try {
                if (activity != null) {
                    ToastUtil.makeText(activity, "not enough storage space", Toast.LENGTH_SHORT).show();
                    return;
                }
                ToastUtil.makeText(CoolCameraApplication.getInstance(), "not enough storage space", Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                return;
            }
        }
        // Resetting totalPauseTime here keeps the pauses of an earlier recording out of this one's
        // duration.
        recordStartTime = System.currentTimeMillis();
        totalPauseTime = 0L;
        if (this.glRender != null) {
            GLRender render = this.glRender;
            boolean started = false;
            try {
                if (render.activity != null) {
                    // Saves to the folder from the activity's storage settings. Without an
                    // activity, it saves to DCIM/Camera on external storage.
                    render.outputPath = PhotoFolderHelper.getFolder(render.activity.storageSettings.getStoragePath()).getAbsolutePath()
                            + File.separator + RecordFileHelper.newFileName();
                } else if (StorageUtil.isExternalStorageWritable()) {
                    render.outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                            + "Camera" + File.separator + RecordFileHelper.newFileName();
                } else {
                    render.outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                            + "Camera" + File.separator + RecordFileHelper.newFileName();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The API 29+ branches below write through this descriptor of the output file.
                    render.outputDescriptor = new java.io.RandomAccessFile(render.outputPath, "rw").getFD();
                }
                if (render.activity != null) {
                    if (CoolCameraMainActivity.useEncoderRecording) {
                        CoolCameraMainActivity mainActivity = render.activity;
                        // Screen index 1 without a long press enables the take-photo and pause
                        // buttons during recording. Every other case disables both. The video
                        // speed button is hidden only when its preference is true.
                        if (IndicatorState.getCurrentIndex() == 1 && !CoolCameraApplication.isLongPressRecording) {
                            if (mainActivity.photoWhileRecordingButton != null) {
                                mainActivity.photoWhileRecordingButton.setImageResource(R.drawable.ic_takephoto_when_recording);
                            }
                            if (mainActivity.photoWhileRecordingButton != null) {
                                mainActivity.photoWhileRecordingButton.setEnabled(true);
                            }
                            if (mainActivity.pauseRecordButton != null) {
                                mainActivity.pauseRecordButton.setEnabled(true);
                            }
                        } else {
                            if (mainActivity.photoWhileRecordingButton != null) {
                                mainActivity.photoWhileRecordingButton.setEnabled(false);
                            }
                            if (mainActivity.pauseRecordButton != null) {
                                mainActivity.pauseRecordButton.setEnabled(false);
                            }
                        }
                        if (mainActivity.galleryButton != null) {
                            mainActivity.galleryButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.switchCameraButton != null) {
                            mainActivity.switchCameraButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.filterButton != null) {
                            mainActivity.filterButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.beautyButton != null) {
                            mainActivity.beautyButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.videoSpeedButton != null && PreferenceManager.getDefaultSharedPreferences(mainActivity)
                                .getBoolean("preference_video_speed_value", false)) {
                            mainActivity.videoSpeedButton.setVisibility(View.GONE);
                        }
                        mainActivity.startRecordTimer();
                        // The muxer gets the orientation tracker's value as an orientation hint
                        // before the encoders are created.
                        int orientation = render.activity.orientationTracker.orientation;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            render.muxer = new MediaMuxerWrapper(render.outputDescriptor);
                        } else {
                            render.muxer = new MediaMuxerWrapper(render.outputPath);
                        }
                        MediaMuxerWrapper muxer = render.muxer;
                        muxer.orientationHint = orientation;
                        muxer.mediaMuxer.setOrientationHint(muxer.orientationHint);
                        // the encoders register themselves with the muxer
                        new VideoEncoder(render.muxer, render.encoderListener, render.isFrontCamera);
                        new AudioEncoder(render.muxer, render.encoderListener);
                        MediaMuxerWrapper preparingMuxer = render.muxer;
                        if (preparingMuxer.videoEncoder != null) {
                            preparingMuxer.videoEncoder.prepare();
                        }
                        if (preparingMuxer.audioEncoder != null) {
                            preparingMuxer.audioEncoder.prepare();
                        }
                        MediaMuxerWrapper startingMuxer = render.muxer;
                        if (startingMuxer.videoEncoder != null) {
                            startingMuxer.videoEncoder.startRecording();
                        }
                        if (startingMuxer.audioEncoder != null) {
                            startingMuxer.audioEncoder.startRecording();
                        }
                        if (IndicatorState.getCurrentIndex() == 1 && !CoolCameraApplication.isLongPressRecording) {
                            LocalBroadcastManager.getInstance(CoolCameraApplication.getInstance())
                                    .sendBroadcast(new Intent("enable_pause_record_video"));
                        }
                    } else {
                        CoolCameraMainActivity mainActivity = render.activity;
                        if (IndicatorState.getCurrentIndex() == 1 && !CoolCameraApplication.isLongPressRecording) {
                            if (mainActivity.photoWhileRecordingButton != null) {
                                mainActivity.photoWhileRecordingButton.setImageResource(R.drawable.ic_takephoto_when_recording);
                            }
                            if (mainActivity.photoWhileRecordingButton != null) {
                                mainActivity.photoWhileRecordingButton.setEnabled(true);
                            }
                            if (mainActivity.pauseRecordButton != null) {
                                mainActivity.pauseRecordButton.setEnabled(true);
                            }
                        } else {
                            if (mainActivity.photoWhileRecordingButton != null) {
                                mainActivity.photoWhileRecordingButton.setEnabled(false);
                            }
                            if (mainActivity.pauseRecordButton != null) {
                                mainActivity.pauseRecordButton.setEnabled(false);
                            }
                        }
                        // The VideoRecorder path also hides the mode selector, settings and flash
                        // buttons, which the encoder path leaves as they are.
                        if (mainActivity.modeSelector != null) {
                            mainActivity.modeSelector.setVisibility(View.INVISIBLE);
                        }
                        if (mainActivity.settingsButton != null) {
                            mainActivity.settingsButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.flashButton != null) {
                            mainActivity.flashButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.galleryButton != null) {
                            mainActivity.galleryButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.switchCameraButton != null) {
                            mainActivity.switchCameraButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.filterButton != null) {
                            mainActivity.filterButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.beautyButton != null) {
                            mainActivity.beautyButton.setVisibility(View.GONE);
                        }
                        if (mainActivity.videoSpeedButton != null && PreferenceManager.getDefaultSharedPreferences(mainActivity)
                                .getBoolean("preference_video_speed_value", false)) {
                            mainActivity.videoSpeedButton.setVisibility(View.GONE);
                        }
                        mainActivity.startRecordTimer();
                        int orientation = render.activity.orientationTracker.orientation;
                        // The recorder's calls run in a fixed order: output target, video size for
                        // the camera facing, orientation, prepare, then start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            VideoRecorder.setOutputDescriptor(render.outputDescriptor);
                        } else {
                            VideoRecorder.setOutputPath(render.outputPath);
                        }
                        VideoRecorder.configureVideoSize(render.isFrontCamera);
                        VideoRecorder.setOrientation(orientation);
                        VideoRecorder.prepare();
                        VideoRecorder.startRecording();
                        if (IndicatorState.getCurrentIndex() == 1 && !CoolCameraApplication.isLongPressRecording) {
                            LocalBroadcastManager.getInstance(CoolCameraApplication.getInstance())
                                    .sendBroadcast(new Intent("enable_pause_record_video"));
                        }
                    }
                }
                // started becomes true only when no exception was thrown. Each catch records the
                // kind of exception under "mediaRecorder_start_para".
                started = true;
            } catch (IOException e) {
                MobclickAgent.onEvent(render.activity, "mediaRecorder_start_para", "IOException");
            } catch (RuntimeException e) {
                MobclickAgent.onEvent(render.activity, "mediaRecorder_start_para", "RuntimeException");
            } catch (Exception e) {
                MobclickAgent.onEvent(render.activity, "mediaRecorder_start_para", "Exception");
            }
            if (!started) {
                // Nothing records: what was started is stopped and the record screen goes back
                // as after a stop, without opening the video.
                if (render.activity != null) {
                    render.activity.isRecordingActive = false;
                }
                stopRecording();
            }
        }
        // The sleep timer is stopped and the analytics event sent even when recording failed or
        // glRender was null. The event tells a long-press start from a shutter click.
        LocalBroadcastManager.getInstance(CoolCameraApplication.getInstance()).sendBroadcast(new Intent("stop_sleep_timer"));
        if (!CoolCameraApplication.isLongPressRecording) {
            MobclickAgent.onEvent(CoolCameraApplication.getInstance(), "main_click_videoshutter");
            return;
        }
        MobclickAgent.onEvent(CoolCameraApplication.getInstance(), "main_longclick_shutter");
    }

    /**
     * Does nothing when its guard blocks it. Otherwise it clears the static isRecording flag and
     * recordDuration, broadcasts "end_record_video", stops GLRender's recording and restarts the
     * sleep timer. startRecording also calls this on failure.
     */
    public final void stopRecording() {
        if (RecordStopGuard.isBlocked(com.blankj.utilcode.util.b.a())) {
            return;
        }
        CoolCameraMainActivity.isRecording = false;
        recordDuration = 0L;
        LocalBroadcastManager.getInstance(CoolCameraApplication.getInstance()).sendBroadcast(new Intent("end_record_video"));
        if (glRender != null) {
            glRender.stopRecording();
        }
        LocalBroadcastManager.getInstance(CoolCameraApplication.getInstance()).sendBroadcast(new Intent("start_sleep_timer"));
    }

    /**
     * Pauses the GL view, stops the preview and releases the camera when it is open, and removes
     * the canvas view's pending invalidate task.
     */
    public final void onPause() {
        paused = true;
        if (glRootView != null) {
            glRootView.onPause();
        }
        if (this.glRender != null) {
            GLRender render = this.glRender;
            if (render.cameraHolder.opened) {
                render.cameraHolder.stopPreview();
                render.cameraHolder.release();
            }
        }
        if (canvasView != null) {
            CoolCanvasView view = canvasView;
            view.drawHandler.removeCallbacks(view.invalidateTask);
        }
    }

    /**
     * Releasing any open camera before opening again means a resume without a matching pause never
     * opens the camera twice. setupPreview gets true as its last argument only for the back
     * camera.
     */
    public final void onResume() {
        paused = false;
        if (glRootView != null) {
            glRootView.onResume();
        }
        if (this.glRender != null) {
            GLRender render = this.glRender;
            if (render.cameraHolder.opened) {
                render.cameraHolder.stopPreview();
                render.cameraHolder.release();
            }
            render.cameraHolder.open(render.isFrontCamera);
            render.cameraHolder.startPreview();
            if (!render.isFrontCamera) {
                render.setupPreview(render.cameraHolder.previewSize, render.isFrontCamera, true);
            } else {
                render.setupPreview(render.cameraHolder.previewSize, render.isFrontCamera, false);
            }
            render.previewStopped = false;
            LocalBroadcastManager.getInstance(CoolCameraApplication.getInstance())
                    .sendBroadcast(new Intent("show_camera_preview"));
        }
        if (canvasView != null) {
            // Runs the canvas invalidate task once right away, balancing the removal in onPause.
            canvasView.invalidateTask.run();
        }
    }

    /**
     * When reset is true, the state returns to idle and focusCompleteTime is kept. Otherwise the
     * result becomes focused or failed and is stamped with the current time. If the camera is in
     * "focus_mode_auto" and a mode has been chosen, a restore is posted 3000 ms later.
     */
    public final void onAutoFocusFinished(boolean success, boolean reset) {
        if (reset) {
            focusState = 3;
        } else {
            focusState = success ? 1 : 2;
            focusCompleteTime = System.currentTimeMillis();
        }
        if (getCurrentFocusMode() != null && cameraController.getFocusMode().equals("focus_mode_auto")) {
            // return to the chosen focus mode after a touch focus switched to auto
            restoreFocusRunnable = new Runnable() {
                @Override
                public final void run() {
                    PreviewController.this.restoreFocusRunnable = null;
                    PreviewController controller = PreviewController.this;
                    String focusMode = controller.getCurrentFocusMode();
                    // The restore switches modes only if the camera's mode differs from the chosen
                    // one, continuous-picture focus is supported, and autoFocus swapped the mode.
                    // Failure to set the mode is recorded as an analytics event instead of thrown.
                    if (controller.cameraController != null && focusMode != null && !controller.cameraController.getFocusMode().equals(focusMode)
                            && controller.supportsFocusMode("focus_mode_continuous_picture") && controller.switchedToAutoFocus) {
                        controller.switchedToAutoFocus = false;
                        controller.cameraController.cancelAutoFocus();
                        controller.focusState = 3;
                        try {
                            controller.cameraController.setFocusMode(focusMode);
                            return;
                        } catch (RuntimeException e) {
                            MobclickAgent.onEvent(CoolCameraApplication.getInstance(), "continuous_focus_value", e.getMessage());
                            return;
                        }
                    }
                }
            };
            focusHandler.postDelayed(restoreFocusRunnable, 3000L);
        }
        // While face detection runs, a finished focus is cancelled right away. A reset is left
        // alone.
        if (faceDetectionRunning && !reset && cameraController != null) {
            cameraController.cancelAutoFocus();
        }
    }

    /**
     * Drops any pending restore, returns focus to idle with no completion time, stops the moving
     * animation if it was on, and clears the indicator.
     */
    public final void cancelFocus() {
        removeRestoreFocusRunnable();
        focusCompleteTime = -1L;
        focusState = 3;
        if (focusMoving) {
            focusMoving = false;
            focusIndicator.setFocusMoving(false);
        }
        focusIndicator.clear();
    }

    /**
     * Maps camera focus coordinates to view pixels. Example on a 1080x1920 view, back camera,
     * rotation 90: the point (1000,0) rotates to (0,1000), scales to (0,960), and shifts to
     * (540,1920), so the camera's right edge lands at the view's bottom.
     */
    public final void updateFocusMatrix() {
        cameraToPreviewMatrix.reset();
        boolean frontFacing = glRender.isFrontCamera;
        // For the front camera, the y axis is mirrored before the rotation.
        cameraToPreviewMatrix.setScale(1.0F, frontFacing ? -1.0F : 1.0F);
        int rotation = cameraController.displayOrientation;
        cameraToPreviewMatrix.postRotate(rotation);
        if (glRootView != null) {
            // camera focus coordinates range from -1000 to 1000
            cameraToPreviewMatrix.postScale(glRootView.getWidth() / 2000.0F, glRootView.getHeight() / 2000.0F);
            cameraToPreviewMatrix.postTranslate(glRootView.getWidth() / 2.0F, glRootView.getHeight() / 2.0F);
        }
    }

    /**
     * Cancels any pending restore first. From a continuous mode, it switches to "focus_mode_auto"
     * when supported and records the swap for the later restore. With camera autofocus, the state
     * becomes focusing and the result comes back through onAutoFocusFinished. Without it, a set
     * focus area counts as focused at once.
     */
    public final void autoFocus() {
        if (cameraController != null) {
            removeRestoreFocusRunnable();
            if (cameraController.isContinuousFocusMode() && supportsFocusMode("focus_mode_auto")) {
                cameraController.setFocusMode("focus_mode_auto");
                switchedToAutoFocus = true;
            }
            if (cameraController.supportsAutoFocus()) {
                focusState = 0;
                this.focusCompleteTime = -1L;
                autoFocusStartTime = System.currentTimeMillis();
                // Cancelling before the new autoFocus call ends any focus still in progress, so
                // only this call's callback reports.
                cameraController.cancelAutoFocus();
                Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
                    @Override
                    public final void onAutoFocus(boolean success, Camera camera) {
                        PreviewController.this.onAutoFocusFinished(success, false);
                    }
                };
                cameraController.autoFocus(callback);
                return;
            }
            if (hasFocusArea) {
                focusState = 1;
                this.focusCompleteTime = System.currentTimeMillis();
            }
        }
    }

    public final boolean isFocusSucceeded() {
        return focusState == 1;
    }

    public final boolean isFocusFailed() {
        return focusState == 2;
    }

    public final boolean isFocusing() {
        return focusState == 0;
    }

    /**
     * Always stops the moving animation first. The move callback is installed only when the chosen
     * mode is "focus_mode_continuous_picture" and focus isn't manual. In every other case the
     * callback is removed.
     */
    public final void updateFocusMoveCallback() {
        if (focusMoving) {
            focusMoving = false;
            focusIndicator.setFocusMoving(false);
        }
        String focusMode;
        if (focusModeIndex != -1) {
            focusMode = supportedFocusModes.get(focusModeIndex);
        } else {
            focusMode = null;
        }
        if (cameraController != null && focusMode != null && focusMode.equals("focus_mode_continuous_picture") && !activity.isManualFocus) {
            cameraController.setFocusMoveCallback(new CameraController.FocusMoveCallback() {
                @Override
                public final void onFocusMoving(boolean moving) {
                    // Repeated reports of the same state are dropped, so the indicator changes
                    // only on a transition.
                    if (moving != PreviewController.this.focusMoving) {
                        PreviewController.this.focusMoving = moving;
                        if (PreviewController.this.focusIndicator != null) {
                            PreviewController.this.focusIndicator.setFocusMoving(moving);
                        }
                    }
                }
            });
            return;
        }
        if (cameraController != null) {
            cameraController.setFocusMoveCallback(null);
        }
    }

    /**
     * Returns false while supportedFocusModes is null, as before the camera's capabilities are
     * known.
     */
    final boolean supportsFocusMode(String focusMode) {
        if (supportedFocusModes != null) {
            return supportedFocusModes.indexOf(focusMode) != -1;
        }
        return false;
    }

    public final void stopFaceDetection() {
        if (faceDetectionRunning) {
            cameraController.stopFaceDetection();
            detectedFaces = null;
        }
    }

    private void removeRestoreFocusRunnable() {
        if (restoreFocusRunnable != null) {
            focusHandler.removeCallbacks(restoreFocusRunnable);
            restoreFocusRunnable = null;
        }
    }

    /**
     * Returns false while supportedFlashModes is null.
     */
    public final boolean supportsFlashMode(String flashMode) {
        if (supportedFlashModes != null) {
            return supportedFlashModes.indexOf(flashMode) != -1;
        }
        return false;
    }

    /**
     * Cancels any running focus, resets the state to idle, drops a pending restore, and clears the
     * swap flag before setting the mode. This keeps an old restore or callback from undoing the
     * new mode. "focus_mode_locked" never triggers autoFocus.
     */
    private void applyFocusMode(String focusMode, boolean autoFocus) {
        if (cameraController == null) {
            return;
        }
        cameraController.cancelAutoFocus();
        onAutoFocusFinished(false, true);
        removeRestoreFocusRunnable();
        switchedToAutoFocus = false;
        cameraController.setFocusMode(focusMode);
        updateFocusMoveCallback();
        clearFocusArea();
        if (autoFocus && !focusMode.equals("focus_mode_locked")) {
            autoFocus();
        }
    }

    /**
     * Returns false and changes nothing when the mode is unsupported or the list is null.
     */
    public final boolean setFocusMode(String focusMode, boolean silent, boolean autoFocus) {
        if (supportedFocusModes != null) {
            int indexOf = supportedFocusModes.indexOf(focusMode);
            if (indexOf != -1) {
                setFocusModeIndex(indexOf, silent, autoFocus);
                return true;
            }
        }
        return false;
    }

    /**
     * Choosing the index already selected does nothing, so focus is not restarted. The display
     * name is looked up only when silent is false.
     */
    public final void setFocusModeIndex(int focusModeIndex, boolean silent, boolean autoFocus) {
        if (supportedFocusModes != null && focusModeIndex != this.focusModeIndex) {
            this.focusModeIndex = focusModeIndex;
            String focusMode = supportedFocusModes.get(this.focusModeIndex);
            if (!silent) {
                getFocusModeDisplayName(focusMode);
            }
            applyFocusMode(focusMode, autoFocus);
        }
    }

    /**
     * R.array.focus_mode_entries and R.array.focus_mode_values are parallel arrays, so the entry
     * at the index of the matching value is returned. Returns null when the mode has no value.
     */
    private String getFocusModeDisplayName(String focusMode) {
        String[] entries = activity.getResources().getStringArray(R.array.focus_mode_entries);
        String[] values = activity.getResources().getStringArray(R.array.focus_mode_values);
        for (int index = 0; index < values.length; index++) {
            if (focusMode.equals(values[index])) {
                return entries[index];
            }
        }
        return null;
    }

    /**
     * Returns null with no camera controller, no list, no chosen index, or an index past the end
     * of the list.
     */
    public final String getCurrentFocusMode() {
        if (cameraController == null) {
            return null;
        }
        if (supportedFocusModes != null && focusModeIndex != -1 && supportedFocusModes.size() > focusModeIndex) {
            return supportedFocusModes.get(focusModeIndex);
        }
        return null;
    }

    /**
     * Clears the camera's focus areas and returns the focus state to idle. It does nothing without
     * a camera controller.
     */
    public final void clearFocusArea() {
        if (cameraController == null) {
            return;
        }
        cameraController.clearFocusAreas();
        hasFocusArea = false;
        focusState = 3;
    }

    public final Pair<Integer, Integer> getFocusPoint() {
        return new Pair<>(focusX, focusY);
    }

    /**
     * Returns -1 until some autoFocus call has used the camera's autofocus.
     */
    public final long getAutoFocusElapsed() {
        if (autoFocusStartTime != -1L) {
            return System.currentTimeMillis() - autoFocusStartTime;
        }
        return -1L;
    }

    /**
     * Flips the flag, resets any running focus to idle, then writes the new lock to the camera
     * parameters. Any exception is swallowed. Nothing happens when auto-exposure lock isn't
     * supported.
     */
    public final void toggleAutoExposureLock() {
        if (this.cameraController == null) {
            return;
        }
        try {
            if (autoExposureLockSupported) {
                autoExposureLocked ^= true;
                this.cameraController.cancelAutoFocus();
                onAutoFocusFinished(false, true);
                CameraController controller = this.cameraController;
                boolean locked = autoExposureLocked;
                if (controller.camera != null) {
                    Camera.Parameters parameters = controller.camera.getParameters();
                    parameters.setAutoExposureLock(locked);
                    controller.camera.setParameters(parameters);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * zoomRatios holds ratios times 100, so 150 gives 1.5. A zoom index past the end of the list
     * uses the last ratio, and a null list gives 1.0.
     */
    public final float getZoomRatio() {
        if (zoomRatios == null) {
            return 1.0F;
        }
        if (cameraController != null) {
            int zoomIndex = cameraController.zoomIndex;
            if (zoomRatios.size() > zoomIndex) {
                return zoomRatios.get(zoomIndex).intValue() / 100.0F;
            }
            return zoomRatios.get(zoomRatios.size() - 1).intValue() / 100.0F;
        }
        return 1.0F;
    }

    public final void setRoundBlurEnabled(boolean enabled) {
        try {
            if (enabled) {
                glRender.setRoundBlurEnabled(true);
                if (glRootView != null) {
                    RoundViewController roundController = roundViewController;
                    // Centers the circle on the display with a radius of 40% of the display width:
                    // 1080 px gives 432. The halving is integer division before the conversion to
                    // float.
                    float centerX = DisplaySize.getWidth() / 2;
                    float centerY = DisplaySize.getHeight() / 2;
                    float radius = DisplaySize.getWidth() * 0.4F;
                    roundController.center.x = centerX;
                    roundController.center.y = centerY;
                    roundController.radius = radius;
                    // The circle goes to the view and to the controller together, so the touch
                    // handling above starts from the same geometry.
                    roundController.roundView.setCircle(centerX, centerY, radius);
                    roundController.roundView.invalidate();
                    roundController.startAnimation(roundController.roundView, roundController.photoAlphaInAnimation, 1);
                }
            } else {
                glRender.setRoundBlurEnabled(false);
                RoundViewController roundController = roundViewController;
                roundController.roundView.clearAnimation();
                roundController.roundView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    public final void setLineBlurEnabled(boolean enabled) {
        try {
            if (enabled) {
                glRender.setLineBlurEnabled(true);
                if (glRootView != null) {
                    LineViewController lineController = lineViewController;
                    // The band is centered on the GL view, with a width of 40% of that view's
                    // width. The halving is integer division.
                    float centerX = glRootView.getWidth() / 2;
                    float centerY = glRootView.getHeight() / 2;
                    float lineWidth = glRootView.getWidth() * 0.4F;
                    lineController.center.x = centerX;
                    lineController.center.y = centerY;
                    lineController.lineWidth = lineWidth;
                    lineController.lineView.setLine(centerY, lineWidth);
                    lineController.lineView.invalidate();
                    lineController.startAnimation(lineController.lineView, lineController.lineAlphaInAnimation, 1);
                }
            } else {
                glRender.setLineBlurEnabled(false);
                LineViewController lineController = lineViewController;
                lineController.lineView.clearAnimation();
                lineController.lineView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The selected filter of the preview, switched off and on around a mode switch.
     */
    public final void setPrimaryEffectEnabled(boolean enabled) {
        if (glRender != null) {
            glRender.setFilterEnabled(enabled);
        }
    }

    /**
     * The stickers over the preview, switched off and on around a mode switch.
     */
    public final void setSecondaryEffectEnabled(boolean enabled) {
        if (activity != null && activity.stickerView != null) {
            activity.stickerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** The collage layout (CoolCameraMainActivity.collageFlag, 0 for none) the mask shows. */
    public final void setCollageFlag(int flag) {
        if (collageMaskView != null) {
            collageMaskView.setLayout(flag);
        }
    }

    /**
     * Returns true when at least one preview size has a width-to-height ratio within 0.05 of the
     * aspect. "4x3" means 1.333, "1x1" means 1.0, and "fs" takes either the screen's
     * height-to-width ratio or 16:9. An unknown aspect or a null list gives false.
     */
    public final boolean hasSizeForAspect(String aspect) {
        int screenWidth = DisplaySize.getWidth();
        int screenHeight = DisplaySize.getHeight();
        if (supportedPreviewSizes != null) {
            List<Camera.Size> matchingSizes = new ArrayList<>();
            for (Camera.Size size : supportedPreviewSizes) {
                double width = size.width;
                double height = size.height;
                double ratio = width / height;
                switch (aspect) {
                    case "4x3":
                        if (Math.abs(ratio - 1.3333333333333333) < 0.05) {
                            matchingSizes.add(size);
                        }
                        break;
                    case "1x1":
                        if (Math.abs(ratio - 1.0) < 0.05) {
                            matchingSizes.add(size);
                        }
                        break;
                    case "fs":
                        {
                            double screenHeightValue = screenHeight;
                            double screenWidthValue = screenWidth;
                            // Example for "fs": 1920x1080 gives 1.778, which matches 16:9. On a
                            // 1080x2340 screen, a size near 2.167 also matches.
                            if (!(Math.abs(ratio - screenHeightValue / screenWidthValue) < 0.05) && !(Math.abs(ratio - 1.7777777777777777) < 0.05)) {
                                break;
                            }
                            matchingSizes.add(size);
                            break;
                        }
                    default:
                        break;
                }
            }
            return matchingSizes.size() != 0;
        }
        return false;
    }

    /**
     * Copies the reported faces into the static detectedFaces, so replacing the array later cannot
     * change the stored faces.
     */
    public static final class FaceListener implements CameraController.FaceDetectionListener {
        @Override
        public final void onFacesDetected(CameraController.FaceData[] faces) {
            PreviewController.detectedFaces = new CameraController.FaceData[faces.length];
            System.arraycopy(faces, 0, PreviewController.detectedFaces, 0, faces.length);
        }
    }

    /**
     * The touch listener fires up or down on ACTION_UP past the dp threshold, and left or right on
     * ACTION_MOVE after 30 px within 50° of horizontal.
     */
    public interface SwipeListener {
        void onSwipeUp();

        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeRight();
    }

    /**
     * onTap receives the ACTION_UP of a short single-finger touch. onClick comes from the view's
     * click listener and never runs during a pinch.
     */
    public interface TapListener {
        void onClick();

        void onTap(MotionEvent event);
    }

    public interface PreviewViewListener {}

    /**
     * CameraController calls this with the new preview size, and the handler above moves the work
     * to the UI thread.
     */
    public interface PreviewSizeListener {
        void onPreviewSizeChanged(int width, int height);
    }

    /**
     * Set on CameraController so it can ask the GL view to draw a new frame.
     */
    public interface RenderRequestListener {
        void requestRender();
    }
}
