/*
 * Closes the effect panel when clicked, unless CameraUtils.isBlocked reports true for the context
 * returned by b.a(), in which case nothing changes.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.main.util.CameraUtils;

final class EffectPanelClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    EffectPanelClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (CameraUtils.isBlocked(com.blankj.utilcode.util.b.a())) {
            return;
        }
        this.activity.resetEffects();
        this.activity.effectPanel.setVisibility(View.INVISIBLE);
        // The compare button is hidden first and shown again only if a filter was applied or
        // beauty is on, so it ends up visible exactly when one of those flags holds.
        this.activity.compareButton.setVisibility(View.INVISIBLE);
        if ((this.activity.hasAppliedFilter) || (this.activity.beautyEnabled)) {
            this.activity.compareButton.setVisibility(View.VISIBLE);
        }
    }
}
