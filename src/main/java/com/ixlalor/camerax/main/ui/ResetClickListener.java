/*
 * On click it resets the focus buttons, hides the hint text and resets the capture state, in that
 * order and with no checks first.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    ResetClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.resetFocusButtons();
        activity.hideHintText();
        activity.resetCaptureState();
    }
}
