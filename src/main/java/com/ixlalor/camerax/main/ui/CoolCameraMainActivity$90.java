package com.ixlalor.camerax.main.ui;

import android.view.View;

final class CoolCameraMainActivity$90 implements View.OnClickListener {
    final /* synthetic */ CoolCameraMainActivity activity;

    CoolCameraMainActivity$90(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Acts only while the bottom bar is hidden. It slides the bar and the pro mode strip up by
        // the bar's height over 200 ms and restores full opacity.
        float height = (float) activity.bottomLayout.getHeight();
        if (activity.isBottomHidden) {
            activity.bottomLayout.animate().translationYBy(-height).alpha(1.0f).setDuration(200).start();
            activity.proModeHideShowLayout.animate().translationYBy(-height).alpha(1.0f).setDuration(200).start();
            activity.blurImage.setVisibility(8);
            activity.isBottomHidden = false;
        }
    }
}
