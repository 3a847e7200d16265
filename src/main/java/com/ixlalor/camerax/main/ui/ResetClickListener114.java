package com.ixlalor.camerax.main.ui;

import android.view.View;

/**
 * Passes the click straight to handleResetClick() on the activity.
 */
final class ResetClickListener114 implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    ResetClickListener114(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleResetClick();
    }
}
