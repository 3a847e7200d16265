/*
 * Deferred form of the record listener's stop. When run, it clears the pause state, cancels and
 * resets the progress bar, and, if the activity has a controller, stops recording and re-enables
 * the more button. These are the same steps as the listener's immediate stop path.
 */
package com.ixlalor.camerax.main.ui;

final class RecordStopTask implements Runnable {

    final RecordButtonListener listener;

    RecordStopTask(RecordButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        CoolCameraMainActivity.resetRecordPause();
        this.listener.activity.cancelRecordProgress();
        this.listener.activity.resetProgressBar();
        if (this.listener.activity.essentialController != null) {
            this.listener.activity.essentialController.stopRecording();
            this.listener.activity.enableMoreButton();
        }
    }
}
