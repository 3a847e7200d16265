/*
 * Applies zoom gestures from the capture button. Each change sets the camera zoom, shows the
 * resulting ratio as a message, and hides the thumbnail and camera switch button. When zooming
 * ends, those views are shown again unless a lower panel is open.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.main.camera.CameraController;
import com.ixlalor.camerax.main.ui.module.TakePhotoButton;
import com.ixlalor.camerax.main.util.ZoomTextFormatter;

final class ZoomControlListener implements TakePhotoButton.ZoomListener {

    final CoolCameraMainActivity activity;

    ZoomControlListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoomChanged(float zoomRatio) {
        activity.resetFocusButtons();
        // The message reads the ratio back from the controller rather than using zoomRatio, so it
        // shows the value the controller holds. With no camera controller, no zoom or message
        // happens, but the views below are still hidden.
        CameraController controller = activity.essentialController.cameraController;
        if (controller != null) {
            controller.setZoom(zoomRatio);
            activity.showMessage("x " + ZoomTextFormatter.format(this.activity.essentialController.getZoomRatio()));
        }
        activity.thumbnailView.setVisibility(View.INVISIBLE);
        activity.switchCameraButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onZoomFinished() {
        // While isLowerPanelOpen is set, the views are left hidden.
        if (!activity.isLowerPanelOpen) {
            activity.thumbnailView.setVisibility(View.VISIBLE);
            activity.switchCameraButton.setVisibility(View.VISIBLE);
        }
    }
}
