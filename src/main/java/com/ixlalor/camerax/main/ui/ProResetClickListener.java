package com.ixlalor.camerax.main.ui;

import android.view.View;

/**
 * The pro-mode reset button: passes the click straight to handleResetClick() on the activity.
 */
final class ProResetClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    ProResetClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleResetClick();
    }
}
