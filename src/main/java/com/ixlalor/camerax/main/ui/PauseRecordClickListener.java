/*
 * Handles clicks in three situations. When the application flag isVideoMode is set, each click
 * toggles pause. Pausing stamps the start time, pauses either the muxer's video and audio encoders
 * or VideoRecorder (chosen by useEncoderRecording), swaps the thumbnail icon and blinks the time
 * display. Resuming adds the pause length to totalPauseTime, resumes the same path and stops the
 * blink. Without video mode, a click stops an active recording, or, if none is active, shows a
 * "generating" toast.
 */
package com.ixlalor.camerax.main.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.encoder.MediaMuxerWrapper;
import com.ixlalor.camerax.main.encoder.VideoRecorder;
import com.ixlalor.camerax.main.glessential.GLRender;
import com.ixlalor.camerax.main.glessential.PreviewController;
import com.ixlalor.camerax.main.util.PurchaseChecker;
import com.peltetro.lululu.util.ToastUtil;

final class PauseRecordClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    PauseRecordClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (CoolCameraApplication.isVideoMode) {
            // The static flag is flipped first, so the next click takes the resume branch even
            // when the controller or renderer is null and nothing was actually paused.
            if (!CoolCameraMainActivity.isRecordPaused) {
                CoolCameraMainActivity.isRecordPaused = true;
                if (this.activity.essentialController != null) {
                    PreviewController controller = this.activity.essentialController;
                    // The wall-clock start of this pause is stored here, and the resume branch
                    // subtracts it. Both branches store it only when the controller is non-null.
                    controller.pauseTime = System.currentTimeMillis();
                    if (controller.glRender != null) {
                        GLRender render = controller.glRender;
                        // pause the running encoders
                        if (CoolCameraMainActivity.useEncoderRecording) {
                            if (render.muxer != null) {
                                MediaMuxerWrapper muxerWrapper = render.muxer;
                                // Each encoder is null-checked and paused on its own, so a muxer
                                // holding only one of them still pauses that one.
                                if (muxerWrapper.videoEncoder != null) {
                                    muxerWrapper.videoEncoder.pauseRecording();
                                }
                                if (muxerWrapper.audioEncoder != null) {
                                    muxerWrapper.audioEncoder.pauseRecording();
                                }
                            }
                        } else {
                            // The resume branch reads the same useEncoderRecording flag, so pause
                            // and resume take the same path only if the flag is unchanged between
                            // them.
                            VideoRecorder.pause();
                        }
                    }
                }
                this.activity.thumbnailView.setImageResource(R.drawable.ic_video_pause);
                View videoTime = activity.findViewById(R.id.ll_video_time);
                if (this.activity.recordAnimator == null) {
                    // Blinks the timer from alpha 0 to 1 to 0 each second, restarting forever
                    // until the resume branch cancels it. It is built once and reused.
                    this.activity.recordAnimator = ObjectAnimator.ofFloat(videoTime, "alpha", new float[] { 0.0F, 1.0F, 0.0F });
                    this.activity.recordAnimator.setRepeatMode(ValueAnimator.RESTART);
                    this.activity.recordAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    this.activity.recordAnimator.setDuration(1000L);
                }
                // The blink restarts on every pause. Cancelling it leaves the view at whatever
                // alpha it had reached, which is why the resume branch sets alpha back to 1.
                this.activity.recordAnimator.start();
                return;
            }
            CoolCameraMainActivity.isRecordPaused = false;
            if (this.activity.essentialController != null) {
                PreviewController controller = this.activity.essentialController;
                // pauseTime turns from the pause start into the length of this pause
                controller.pauseTime = System.currentTimeMillis() - controller.pauseTime;
                // Example: a pause that started at 10,000 ms and ends at 13,500 ms gives pauseTime
                // 3,500, which is added to totalPauseTime. Repeated pauses add up.
                controller.totalPauseTime += controller.pauseTime;
                if (controller.glRender != null) {
                    GLRender render = controller.glRender;
                    // resume the paused encoders
                    if (CoolCameraMainActivity.useEncoderRecording) {
                        if (render.muxer != null) {
                            MediaMuxerWrapper muxerWrapper = render.muxer;
                            if (muxerWrapper.videoEncoder != null) {
                                muxerWrapper.videoEncoder.resumeRecording();
                            }
                            if (muxerWrapper.audioEncoder != null) {
                                muxerWrapper.audioEncoder.resumeRecording();
                            }
                        }
                    } else {
                        VideoRecorder.resume();
                    }
                }
            }
            this.activity.thumbnailView.setImageResource(R.drawable.ic_video_play);
            activity.findViewById(R.id.ll_video_time).setAlpha(1.0F);
            if (this.activity.recordAnimator != null) {
                this.activity.recordAnimator.cancel();
            }
            return;
        }
        // Outside video mode, an active recording is stopped only while the static canCapture flag
        // allows it. Then the more button is re-enabled and the recording UI is reset.
        if (this.activity.isRecordingActive) {
            if (CoolCameraMainActivity.canCapture) {
                this.activity.stopVideoRecording();
                this.activity.enableMoreButton();
                this.activity.resetRecordUi();
            }
        } else {
            try {
                // Any exception thrown while building or showing the toast is caught below, and
                // the click then does nothing further.
                int screenHeight = PurchaseChecker.getScreenHeight();
                ToastUtil toast = ToastUtil.makeText(this.activity, "", Toast.LENGTH_SHORT);
                View toastView = View.inflate(this.activity, R.layout.toast_generating_view, null);
                TextView textView = toastView.findViewById(R.id.text);
                // The text depends on the activity's videoModeOn, not on the application-level
                // isVideoMode checked above.
                if (this.activity.videoModeOn) {
                    textView.setText("Generating video");
                } else {
                    textView.setText(this.activity.getResources().getString(R.string.generating_image));
                }
                toast.setView(toastView);
                toast.setDuration(Toast.LENGTH_SHORT);
                // The toast sits a third of the height value above the bottom, so a height of
                // 2400 gives 800.
                toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 3);
                toast.show();
                return;
            } catch (Exception e) {
            }
        }
    }
}
