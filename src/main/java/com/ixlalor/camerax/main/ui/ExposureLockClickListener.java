/*
 * Toggles the exposure lock from its button. If the button is not selected, it shows the locked
 * icon, marks the button selected, hides the exposure seek bar and both brightness icons, asks the
 * controller to toggle auto-exposure lock and shows a message. If it is already selected,
 * showExposureLock on the activity handles the click.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;

final class ExposureLockClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    ExposureLockClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.exposureLockButton.isSelected()) {
            this.activity.exposureLockButton.setImageResource(R.drawable.exposure_locked);
            this.activity.exposureLockButton.setSelected(true);
            if (!this.activity.glRender.hasExposureControl) {
                // Only when the renderer lacks exposure control is a pending auto-hide of the
                // controls cancelled before the views are hidden.
                if (this.activity.isControlsHidePending()) {
                    this.activity.cancelControlsHide();
                }
                this.activity.exposureSeekBar.setVisibility(View.INVISIBLE);
                this.activity.brightnessLowIcon.setVisibility(View.INVISIBLE);
                this.activity.brightnessHighIcon.setVisibility(View.INVISIBLE);
            } else {
                this.activity.exposureSeekBar.setVisibility(View.INVISIBLE);
                this.activity.brightnessLowIcon.setVisibility(View.INVISIBLE);
                this.activity.brightnessHighIcon.setVisibility(View.INVISIBLE);
            }
            // The button is marked selected before this call, so the next click takes the
            // showExposureLock path.
            this.activity.essentialController.toggleAutoExposureLock();
            this.activity.showMessage(this.activity.getResources().getString(R.string.exposure_lock));
            return;
        }
        this.activity.showExposureLock();
    }
}
