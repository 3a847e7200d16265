/*
 * Handles taps and clicks on the camera preview. A tap first settles UI state by closing the video
 * size menu or the lower panel. Otherwise it captures a photo, in touch-to-shoot mode or for a tap
 * inside the stored capture target, or it focuses at the tapped point. Focusing maps the screen
 * point into camera coordinates through the PreviewController's inverted matrix, builds a clamped
 * focus area and starts autofocus while holding the CameraController's lock. After focusing, and
 * also on onClick, the bottom layout slides down out of view, the pro panels are reset and the
 * hide/show layout moves with it. A slide listener then shows blurImage.
 */
package com.ixlalor.camerax.main.ui;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.ixlalor.camerax.main.camera.CameraController;
import com.ixlalor.camerax.main.glessential.PreviewController;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

final class PreviewTapListener implements PreviewController.TapListener {
    final CoolCameraMainActivity activity;

    PreviewTapListener(CoolCameraMainActivity coolCameraMainActivity) {
        this.activity = coolCameraMainActivity;
    }

    @Override
    public final void onTap(MotionEvent event) {
        // The whole tap is ignored while the camera is busy.
        if (!CameraUtils.isCameraBusy(this.activity.appPath)) {
            this.activity.handleUserAction();
            this.activity.hideHintText();
            // If the video size menu is visible, the tap only hides it. No focus, capture or panel
            // change happens.
            if (this.activity.videoSizeLayout == null || this.activity.videoSizeLayout.getVisibility() != View.VISIBLE) {
                // An open lower panel is closed and the tap goes no further.
                if (this.activity.isLowerPanelOpen) {
                    this.activity.showBottomControls();
                    if (this.activity.moreClosePending) {
                        this.activity.moreClosePending = false;
                    }
                } else if (this.activity.itemNames.get(3).equals("touch_on")) {
                    this.activity.takePhoto();
                } else {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // The capture target comes from four static fields. After a capture they are
                    // set to zero, which gives an empty rect that contains no point, so the next
                    // tap focuses instead.
                    this.activity.focusRect.set(CoolCameraMainActivity.captureTargetLeft, CoolCameraMainActivity.captureTargetTop, CoolCameraMainActivity.captureTargetRight, CoolCameraMainActivity.captureTargetBottom);
                    if (this.activity.focusRect.contains(touchX, touchY)) {
                        if (!this.activity.videoModeOn) {
                            this.activity.capturePhotoNow();
                            CoolCameraMainActivity.captureTargetLeft = 0.0f;
                            CoolCameraMainActivity.captureTargetTop = 0.0f;
                            CoolCameraMainActivity.captureTargetRight = 0.0f;
                            CoolCameraMainActivity.captureTargetBottom = 0.0f;
                            MobclickAgent.onEvent(this.activity, "focus_click_photo");
                        }
                        // A tap inside the target never falls through to focusing or hiding the
                        // panel, even when videoModeOn stops the capture.
                        return;
                    }
                    // With no controller, focusing is skipped and the tap goes straight to the
                    // slide-down step.
                    CameraController controller = this.activity.essentialController.cameraController;
                    if (controller != null) {
                        // Focus and exposure work runs while holding the controller's lock, and
                        // only when the controller reports isPreviewing.
                        synchronized (controller) {
                            if (controller.isPreviewing) {
                                MobclickAgent.onEvent(this.activity, "main_click_screen");
                                try {
                                    // Any running focus is cancelled before the new area is set.
                                    this.activity.essentialController.cancelFocus();
                                    PreviewController preview = this.activity.essentialController;
                                    if (preview.cameraController != null) {
                                        // hasFocusArea is cleared first, so it stays false if
                                        // setFocusAreas fails.
                                        preview.hasFocusArea = false;
                                        float[] points = {event.getX(), event.getY()};
                                        // The matrix is refreshed and inverted on every tap, so
                                        // the mapping follows the current camera-to-preview
                                        // transform.
                                        preview.updateFocusMatrix();
                                        preview.cameraToPreviewMatrix.invert(preview.previewToCameraMatrix);
                                        preview.previewToCameraMatrix.mapPoints(points);
                                        float pointX = points[0];
                                        float pointY = points[1];
                                        // 100x100 focus area kept inside the camera's -1000..1000 coordinate space
                                        Rect focusArea = new Rect();
                                        int centerX = (int) pointX;
                                        focusArea.left = centerX - 50;
                                        focusArea.right = centerX + 50;
                                        int centerY = (int) pointY;
                                        focusArea.top = centerY - 50;
                                        focusArea.bottom = centerY + 50;
                                        // Example: a point mapped to (980, -1020) gives left 930,
                                        // right 1030, top -1070 and bottom -970. Right is pulled
                                        // to 1000 and left to 900, then top to -1000 and bottom to
                                        // -900.
                                        if (focusArea.left < -1000) {
                                            focusArea.left = -1000;
                                            focusArea.right = focusArea.left + 100;
                                        } else if (focusArea.right > 1000) {
                                            focusArea.right = 1000;
                                            focusArea.left = focusArea.right - 100;
                                        }
                                        if (focusArea.top < -1000) {
                                            focusArea.top = -1000;
                                            focusArea.bottom = focusArea.top + 100;
                                        } else if (focusArea.bottom > 1000) {
                                            focusArea.bottom = 1000;
                                            focusArea.top = focusArea.bottom - 100;
                                        }
                                        ArrayList<Camera.Area> focusAreas = new ArrayList<>();
                                        // The single focus area gets a weight of 1000.
                                        focusAreas.add(new Camera.Area(focusArea, 1000));
                                        // focusX and focusY keep the screen position of the tap,
                                        // not the mapped camera coordinates.
                                        if (preview.cameraController.setFocusAreas(focusAreas)) {
                                            preview.hasFocusArea = true;
                                            preview.focusX = (int) event.getX();
                                            preview.focusY = (int) event.getY();
                                        }
                                        // autoFocus runs whether or not the controller accepted
                                        // the focus area.
                                        preview.autoFocus();
                                    }
                                } catch (RuntimeException e) {
                                    // A runtime failure while focusing is sent as an analytics
                                    // event with its message. It does not stop the exposure step
                                    // or the slide-down.
                                    MobclickAgent.onEvent(this.activity, "camera_release_focus", e.getMessage());
                                }
                                // Exposure is reset only on the rear camera, and only outside
                                // an open lower panel, pro mode, exposure lock and food mode.
                                if (!this.activity.glRender.isFrontCamera) {
                                    // Failures while resetting exposure are caught with no action,
                                    // so the tap still reaches the slide-down below.
                                    try {
                                        if (!(this.activity.isLowerPanelOpen || this.activity.isProMode || this.activity.essentialController.autoExposureLocked || this.activity.isFoodMode())) {
                                            this.activity.resetExposureAfterFocus();
                                        }
                                    } catch (RuntimeException e) {
                                    }
                                }
                            }
                        }
                    }
                    // The slide-down runs only when all three views exist and the bar is not
                    // already hidden. Setting isBottomHidden below keeps a later tap from
                    // animating the bar again.
                    if (!(this.activity.bottomLayout == null || this.activity.proModeHideShowLayout == null || this.activity.blurImage == null || this.activity.isBottomHidden)) {
                        // The bar moves down by its own height, starting from translationY 0, over
                        // 300 ms.
                        float offset = this.activity.bottomLayout.getHeight();
                        ObjectAnimator transY = ObjectAnimator.ofFloat(this.activity.bottomLayout, "translationY", 0.0f, offset);
                        transY.setDuration(300);
                        transY.start();
                        // The end listener makes blurImage visible once the slide has finished.
                        transY.addListener(new PreviewTapSlideListener(this));
                        // Each pro setting panel is reset, and the mode label and value are hidden
                        // along with the bar.
                        this.activity.resetIsoPanel();
                        this.activity.resetScenePanel();
                        this.activity.resetColorPanel();
                        this.activity.resetWhiteBalancePanel();
                        this.activity.resetExposurePanel();
                        this.activity.resetFocusPanel();
                        this.activity.modeLabelView.setVisibility(View.INVISIBLE);
                        this.activity.modeValueView.setVisibility(View.INVISIBLE);
                        this.activity.isBottomHidden = true;
                        // The hide/show layout moves down by the same offset and fades to full
                        // opacity over 100 ms.
                        this.activity.proModeHideShowLayout.animate().translationYBy(offset).alpha(1.0f).setDuration(100).start();
                    }
                }
            } else {
                // Closing the menu this way also clears a pending more-close flag.
                this.activity.videoSizeLayout.setVisibility(View.GONE);
                if (this.activity.moreClosePending) {
                    this.activity.moreClosePending = false;
                }
            }
        }
    }

    @Override
    public final void onClick() {
        // Repeats the tap path's slide-down step with no focusing or capture, and uses
        // PreviewClickSlideListener as the end listener.
        if (this.activity.bottomLayout != null && this.activity.proModeHideShowLayout != null && this.activity.blurImage != null && !this.activity.isBottomHidden) {
            float offset = this.activity.bottomLayout.getHeight();
            ObjectAnimator transY = ObjectAnimator.ofFloat(this.activity.bottomLayout, "translationY", 0.0f, offset);
            transY.setDuration(300);
            transY.start();
            transY.addListener(new PreviewClickSlideListener(this));
            this.activity.resetIsoPanel();
            this.activity.resetScenePanel();
            this.activity.resetColorPanel();
            this.activity.resetWhiteBalancePanel();
            this.activity.resetExposurePanel();
            this.activity.resetFocusPanel();
            this.activity.modeLabelView.setVisibility(View.INVISIBLE);
            this.activity.modeValueView.setVisibility(View.INVISIBLE);
            this.activity.isBottomHidden = true;
            this.activity.proModeHideShowLayout.animate().translationYBy(offset).alpha(1.0f).setDuration(100).start();
        }
    }
}
