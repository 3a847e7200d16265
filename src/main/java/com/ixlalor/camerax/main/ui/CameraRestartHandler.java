/*
 * Handles two messages on the looper passed in. What 0 clears zoom, rebuilds the camera parameters
 * while carrying over the HDR flag, then triggers an orientation task on the UI thread and a
 * follow-up task 350 ms later. What 1 pauses the preview controller and sends a local broadcast so
 * the UI can update its status. Any other what value is ignored.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlalor.camerax.main.camera.CameraController;

// Inner handler for scroll-related camera restart
final class CameraRestartHandler extends Handler {
    final CoolCameraMainActivity activity;

    CameraRestartHandler(CoolCameraMainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Reset state and reapply parameters
            CameraController cc = activity.essentialController.cameraController;
            cc.zoomIndex = 0;
            cc.zoomValue = 0.0;
            // The HDR flag is read before resetParameters and applyDefaults run, so applySettings
            // receives the value from before those calls.
            boolean savedHdr = cc.settings.isHdrMode;
            cc.resetParameters();
            cc.applyDefaults();
            cc.applySettings(savedHdr);
            cc.commitParameters();

            activity.runOnUiThread(new CameraRestartOrientationTask(this));
            // The follow-up task is posted on the decor view to run 350 ms from now; the
            // orientation task goes straight to the UI thread.
            activity.getWindow().getDecorView().postDelayed(new CameraRestartFollowUpTask(this), 350);
        } else if (msg.what == 1) {
            activity.essentialController.onPause();
            LocalBroadcastManager.getInstance(CoolCameraApplication.getAppContext())
                    .sendBroadcast(new Intent("update_ui_status_by_scroll_restart_camera"));
        }
    }
}
