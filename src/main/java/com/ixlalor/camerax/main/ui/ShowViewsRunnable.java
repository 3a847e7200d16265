/*
 * When run, makes the capture button, thumbnail, camera switch button, bottom bar and indicator
 * layout visible again.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;

final class ShowViewsRunnable implements Runnable {

    final CoolCameraMainActivity activity;

    ShowViewsRunnable(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.takePhotoButton != null) {
            this.activity.takePhotoButton.setVisibility(View.VISIBLE);
        }
        if (this.activity.thumbnailView != null) {
            this.activity.thumbnailView.setVisibility(View.VISIBLE);
        }
        if (this.activity.switchCameraButton != null) {
            this.activity.switchCameraButton.setVisibility(View.VISIBLE);
        }
        if (this.activity.bottomBar != null) {
            this.activity.bottomBar.setVisibility(View.VISIBLE);
        }
        // Unlike the four fields above, the indicator layout is looked up by id on each run with
        // no null check, so it has to exist in the activity's current layout.
        this.activity.findViewById(R.id.indicator_layout).setVisibility(View.VISIBLE);
    }
}
