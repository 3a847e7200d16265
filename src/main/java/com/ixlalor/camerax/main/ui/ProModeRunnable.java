/*
 * Makes the activity's pro_mode view visible when run, looking the view up by id on each run.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;

final class ProModeRunnable implements Runnable {

    final CoolCameraMainActivity activity;

    ProModeRunnable(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.pro_mode).setVisibility(View.VISIBLE);
    }
}
