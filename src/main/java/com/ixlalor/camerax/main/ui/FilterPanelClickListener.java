/*
 * Returns early when CameraUtils.isBlocked is true for the application context. Otherwise it
 * resets the filter, hides the panel, sets the compare button, and consumes the scroll-to-top flag
 * that the random filter click sets.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.main.util.CameraUtils;

/**
 * Closes the filter panel. The compare button stays visible only while an effect or beauty is
 * active.
 */
final class FilterPanelClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    FilterPanelClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (CameraUtils.isBlocked(CoolCameraApplication.appContext)) {
            return;
        }
        this.activity.resetFilter();
        this.activity.filterPanel.setVisibility(View.INVISIBLE);
        this.activity.compareButton.setVisibility(View.INVISIBLE);
        if ((this.activity.effectActive) || (this.activity.beautyEnabled)) {
            this.activity.compareButton.setVisibility(View.VISIBLE);
        }
        // The flag is cleared before scrolling, so the scroll runs once per random pick. The list
        // first jumps to position 6 and then smooth-scrolls to 0, so the animation starts near the
        // top rather than from wherever the list was.
        if (this.activity.scrollToTopOnClose) {
            this.activity.scrollToTopOnClose = false;
            this.activity.filterRecyclerView.scrollToPosition(6);
            this.activity.filterRecyclerView.smoothScrollToPosition(0);
        }
    }
}
