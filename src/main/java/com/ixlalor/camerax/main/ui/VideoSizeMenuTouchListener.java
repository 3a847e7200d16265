package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

// Touch to dismiss the video size menu
final class VideoSizeMenuTouchListener implements View.OnTouchListener {
    final CoolCameraMainActivity mainActivity;

    VideoSizeMenuTouchListener(CoolCameraMainActivity activity) {
        mainActivity = activity;
    }

    /**
     * Every event, including moves and ups, hides the video size menu and cancels a pending show. The touch is
     * always consumed.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        mainActivity.hideVideoSizeLayout();
        if (mainActivity.tipShowPending) {
            mainActivity.tipShowPending = false;
        }
        return true;
    }
}
