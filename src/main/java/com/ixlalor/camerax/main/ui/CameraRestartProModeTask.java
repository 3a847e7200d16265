/*
 * Shows the pro mode view after a restart, then matches the bottom controls to isBottomHidden. If
 * the bottom is shown, the bottom layout is reset and the blur hidden. If it is hidden, the pro
 * strip gets full alpha and the blur image is shown.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;

final class CameraRestartProModeTask implements Runnable {
    final CameraRestartModeTask parent;

    CameraRestartProModeTask(CameraRestartModeTask outer) {
        this.parent = outer;
    }

    @Override
    public final void run() {
        parent.parent.parent.activity.findViewById(R.id.pro_mode).setVisibility(View.VISIBLE);
        if (!parent.parent.parent.activity.isBottomHidden) {
            // Zero duration applies the translation at once, with no visible animation.
            parent.parent.parent.activity.bottomLayout.animate().translationY(0.0f).setDuration(0).start();
            parent.parent.parent.activity.blurImage.setVisibility(View.GONE);
            return;
        }
        parent.parent.parent.activity.proModeHideShowLayout.animate().alpha(1.0f).setDuration(0).start();
        parent.parent.parent.activity.blurImage.setVisibility(View.VISIBLE);
    }
}
