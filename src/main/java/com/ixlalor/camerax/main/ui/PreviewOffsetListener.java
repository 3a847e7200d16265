/*
 * Moves the activity's preview container sideways to follow the GL root view's offset, by setting
 * its left margin to the negated offset.
 */
package com.ixlalor.camerax.main.ui;

import android.widget.RelativeLayout;

import com.ixlalor.camerax.main.glessential.GLRootView;

final class PreviewOffsetListener implements GLRootView.OnOffsetListener {
    final CoolCameraMainActivity mainActivity;

    PreviewOffsetListener(CoolCameraMainActivity coolCameraMainActivity) {
        this.mainActivity = coolCameraMainActivity;
    }

    @Override
    public final void onOffsetChanged(int offset) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mainActivity.previewContainer.getLayoutParams();
        // An offset of 30 gives a margin of -30, shifting the container left. The cast requires
        // RelativeLayout parameters.
        layoutParams.leftMargin = -offset;
        this.mainActivity.previewContainer.setLayoutParams(layoutParams);
    }
}
