package com.ixlalor.camerax.main.ui;

import android.view.View;

final class HdrClickListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    HdrClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // All handling is delegated to the activity's toggleHdr.
        this.activity.toggleHdr();
    }
}
