/*
 * Clicking the pro mode strip brings a hidden bottom area back: the bottom layout and the pro
 * strip slide up by the bottom layout's height and fade to full alpha over 200 ms, and the blur
 * image is hidden.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

final class ProModeStripClickListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    ProModeStripClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        float height = activity.bottomLayout.getHeight();
        // The height is read before the check; when nothing is hidden the click has no effect.
        if (activity.isBottomHidden) {
            activity.bottomLayout.animate().translationYBy(-height).alpha(1.0f).setDuration(200).start();
            activity.proModeHideShowLayout.animate().translationYBy(-height).alpha(1.0f).setDuration(200).start();
            activity.blurImage.setVisibility(View.GONE);
            activity.isBottomHidden = false;
        }
    }
}
