/*
 * Routes swipes on the preview to the activity: vertical swipes switch the camera and horizontal
 * swipes step the mode indicator by one. Every vertical swipe first counts as user activity and
 * hides the hint text, even when it is then ignored; horizontal swipes do neither.
 */
package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.main.glessential.PreviewController;
import com.ixlalor.camerax.main.indicator.IndicatorState;

final class PreviewSwipeListener implements PreviewController.SwipeListener {
    final CoolCameraMainActivity activity;

    PreviewSwipeListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwipeUp() {
        this.activity.handleUserAction();
        this.activity.hideHintText();
        // Swipes are ignored during pinch scaling and while isRecordingVideo is set. Up passes 1 to
        // switchCamera and down passes 2.
        if (!PreviewController.scaleGestureActive && !this.activity.isRecordingVideo) {
            try {
                // When canCapture is false the swipe does nothing, and any exception from
                // switchCamera is dropped.
                if (CoolCameraMainActivity.canCapture) {
                    this.activity.switchCamera(1);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onSwipeDown() {
        this.activity.handleUserAction();
        this.activity.hideHintText();
        if (!PreviewController.scaleGestureActive && !this.activity.isRecordingVideo) {
            try {
                if (CoolCameraMainActivity.canCapture) {
                    this.activity.switchCamera(2);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onSwipeLeft() {
        // The indicator has positions 0 to 2. A left swipe moves forward only below 2, and a right
        // swipe moves back only above 0.
        if (IndicatorState.getCurrentIndex() < 2 && !this.activity.isLowerPanelOpen && !this.activity.isRecordingVideo) {
            // Horizontal swipes are also blocked while the lower panel is open, and
            // applyCameraMode runs before the indicator scrolls.
            this.activity.applyCameraMode();
            this.activity.indicatorView.scrollToNext(1);
        }
    }

    @Override
    public final void onSwipeRight() {
        // Mirrors the left swipe with the same gates, stepping back one position.
        if (IndicatorState.getCurrentIndex() > 0 && !this.activity.isLowerPanelOpen && !this.activity.isRecordingVideo) {
            this.activity.applyCameraMode();
            this.activity.indicatorView.scrollToPrevious(1);
        }
    }
}
