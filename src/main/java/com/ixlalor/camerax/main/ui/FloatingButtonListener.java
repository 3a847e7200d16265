/*
 * Forwards a click on the floating camera button to the activity's takePhoto method, with no
 * checks of its own.
 */
package com.ixlalor.camerax.main.ui;

final class FloatingButtonListener implements CoolFloatingCameraButton.FloatingClickListener {

    final CoolCameraMainActivity activity;

    FloatingButtonListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFloatingButtonClick() {
        this.activity.takePhoto();
    }
}
