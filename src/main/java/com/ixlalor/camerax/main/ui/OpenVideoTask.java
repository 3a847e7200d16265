/*
 * Opens the video preview screen for a file that has just been saved. It passes the file path and
 * the recording length in whole seconds, measured from recordStartTime up to the moment the task
 * runs.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Intent;

import com.ixlalor.camerax.R;
import com.umeng.analytics.MobclickAgent;

final class OpenVideoTask implements Runnable {
    final CoolCameraMainActivity mainActivity;
    final String savedMediaFile;

    OpenVideoTask(CoolCameraMainActivity coolCameraMainActivity, String savedMediaFile) {
        this.mainActivity = coolCameraMainActivity;
        this.savedMediaFile = savedMediaFile;
    }

    @Override
    public final void run() {
        // The time is taken when the task runs, so any delay in posting the task is counted in the
        // length.
        long elapsedMillis = System.currentTimeMillis() - this.mainActivity.recordStartTime;
        Intent intent = new Intent(this.mainActivity, CoolCameraShowVideoActivity.class);
        // Rounded to the nearest second: 2900 ms gives 3.
        intent.putExtra("video_time", Math.round(elapsedMillis / 1000.0f));
        intent.putExtra("saved_media_file", this.savedMediaFile);
        // If a preview activity is already in the task, the activities above it are cleared rather
        // than stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.mainActivity.startActivity(intent);
        this.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
        MobclickAgent.onEvent(this.mainActivity, "main_click_shortvideo");
    }
}
