/*
 * Runs one camera mode switch as a chain of hops between threads. The calling thread grabs and
 * blurs the current frame, and the UI thread makes blurView visible. After 400 ms a camera reopen
 * and a follow-up callback go onto the render's event queue, and that callback returns to the UI
 * thread to rebuild the layout and wait for five frames before teardown. State is shared only
 * through the activity: photoMode is read afresh at each step, switchStartTime sets the minimum
 * cover time, and the static canCapture flag ends up true. Each step is scheduled from inside the
 * previous one, so nesting fixes the order.
 */
package com.ixlalor.camerax.main.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.camera.CameraController;
import com.ixlalor.camerax.main.glessential.GLRender;
import com.ixlalor.camerax.main.glessential.ReopenCameraTask;

/**
 * Mode-switch transition. It captures the current preview frame and shows it blurred as a cover
 * while the camera is reset behind it. The cover is removed once five new frames are drawn and at
 * least one second has passed since switchStartTime.
 */
final class ModeSwitchTask implements Runnable {
    /**
     * Every view, controller and flag the switch touches is reached through this reference when
     * each step runs, so a field replaced on the activity mid-switch is seen by later steps.
     */
    final CoolCameraMainActivity activity;
    /**
     * Used only in the first UI-thread step to decide whether showBlurFrame is called; later steps
     * choose between photo and video from activity.photoMode, not from this value.
     */
    final int mode;

    ModeSwitchTask(CoolCameraMainActivity coolCameraMainActivity, int mode) {
        this.activity = coolCameraMainActivity;
        this.mode = mode;
    }

    /**
     * run() itself only does the capture and blur; every later step is posted or enqueued, so it
     * returns once the blurred bitmap exists.
     */
    @Override
    public final void run() {
        // The frame is captured and blurred before anything is posted to the UI thread, so the
        // cover shows the last frame from before the switch.
        this.activity.glRender.captureFrame();
        Bitmap frame = this.activity.glRender.getFrameBitmap();
        // blurred is final because the UI-thread Runnable below captures it; frame itself is not
        // used after this line.
        final Bitmap blurred = this.activity.glRender.blurBitmap(frame);
        // runOnUiThread runs the block at once if the caller is already the UI thread, otherwise
        // it is posted to the main looper; either way the cover work below happens on the UI
        // thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity.blurView.setVisibility(View.VISIBLE);
                // Modes 0, 1 and 2 take the same call. Any other mode makes the blur view visible
                // without it.
                if (mode == 1 || mode == 0) {
                    // showBlurFrame gets the bitmap already blurred on the caller's thread; no
                    // blurring happens here.
                    activity.showBlurFrame(blurred);
                } else if (mode == 2) {
                    activity.showBlurFrame(blurred);
                }
                // Reset work starts 400 ms after the overlay is made visible.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // The reopen is enqueued from the UI thread after the 400 ms delay, so the
                        // blurred cover is on screen before the camera is reset behind it.
                        GLRender render = activity.glRender;
                        // onQueued is enqueued on this same event queue after this task.
                        render.eventQueue.enqueue(new ReopenCameraTask(render));
                        // cancelFocus runs on the UI thread right after enqueuing, without waiting
                        // for the reopen task to run on the render queue.
                        activity.essentialController.cancelFocus();
                        // glRender is read from the same field as render above, so both tasks go
                        // onto the same event queue.
                        GLRender render1 = activity.glRender;
                        // onQueued does nothing itself except post back to the UI thread; it
                        // exists so the layout rebuild waits until the render queue reaches it.
                        Runnable onQueued = new Runnable() {
                            @Override
                            public final void run() {
                                // The callback returns to the UI thread because everything that
                                // follows touches views.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // adjustLayout and resetPreviewState run in both modes
                                        // before any mode-specific setup.
                                        activity.adjustLayout();
                                        activity.resetPreviewState();
                                        // Only photo mode sets the indicator here, following
                                        // glRender.indicatorHidden. Video setup happens at
                                        // teardown instead.
                                        if (activity.photoMode) {
                                            // In photo mode updatePhotoRatio always precedes
                                            // setupPhotoMode.
                                            activity.updatePhotoRatio();
                                            activity.setupPhotoMode();
                                            if (activity.glRender.indicatorHidden) {
                                                // GONE rather than INVISIBLE frees the indicator's
                                                // layout space.
                                                activity.modeIndicatorView.setVisibility(View.GONE);
                                            } else {
                                                activity.modeIndicatorView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Video mode only updates the recording time layout here;
                                        // setupVideoMode waits until the cover is removed.
                                        if (!activity.photoMode) {
                                            activity.updateVideoTimeLayout();
                                        }
                                        // Teardown waits for 5 rendered frames after the new
                                        // setup.
                                        activity.glRender.runAfterFrames(5, new Runnable() {
                                            @Override
                                            public final void run() {
                                                // switchStartTime is set outside this class; elapsed
                                                // counts the whole switch, including the 400 ms
                                                // delay and the five-frame wait, so a slow reopen
                                                // can push elapsed past 1000 ms and skip the extra
                                                // wait.
                                                final long elapsed = System.currentTimeMillis() - activity.switchStartTime;
                                                // Keep the blur overlay up for at least one second
                                                if (elapsed < 1000L) {
                                                    // Example: an elapsed time of 650 ms delays teardown
                                                    // by 350 ms. At 1000 ms or more, the branch below
                                                    // tears down at once.
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            // The remaining wait is posted on the decor view so
                                                            // the teardown runs on the UI thread once 1000 -
                                                            // elapsed ms have passed.
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                @Override
                                                                public final void run() {
                                                                    // cameraController is read at teardown time and may
                                                                    // be null, in which case preview is not resumed but
                                                                    // the cover is still removed.
                                                                    CameraController cameraController = activity.essentialController.cameraController;
                                                                    if (cameraController != null) {
                                                                        cameraController.resumePreview();
                                                                    }
                                                                    // Cancelling switchAnimator and hiding blurView
                                                                    // happen in the same UI-thread turn as the preview
                                                                    // resume above.
                                                                    activity.switchAnimator.cancel();
                                                                    activity.blurView.setVisibility(View.GONE);
                                                                    if (!activity.photoMode) {
                                                                        // setupVideoMode runs only after the cover is gone,
                                                                        // which is why video mode skipped it in the layout
                                                                        // step.
                                                                        activity.setupVideoMode();
                                                                    }
                                                                    // Each active effect is switched off and back on 200
                                                                    // ms later. The null check is repeated because the
                                                                    // controller can be cleared during the delay.
                                                                    if (activity.hasPrimaryEffect() && activity.essentialController != null) {
                                                                        // The effect is disabled now and re-enabled 200 ms
                                                                        // later on the UI thread; the pair only runs when
                                                                        // hasPrimaryEffect is true at teardown.
                                                                        activity.essentialController.setPrimaryEffectEnabled(false);
                                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public final void run() {
                                                                                if (activity.essentialController != null) {
                                                                                    activity.essentialController.setPrimaryEffectEnabled(true);
                                                                                }
                                                                            }
                                                                        }, 200L);
                                                                    }
                                                                    if (activity.hasSecondaryEffect() && activity.essentialController != null) {
                                                                        // Same off-then-on cycle for the secondary effect,
                                                                        // with its own 200 ms post, so both effects come
                                                                        // back at roughly the same time.
                                                                        activity.essentialController.setSecondaryEffectEnabled(false);
                                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public final void run() {
                                                                                if (activity.essentialController != null) {
                                                                                    activity.essentialController.setSecondaryEffectEnabled(true);
                                                                                }
                                                                            }
                                                                        }, 200L);
                                                                    }
                                                                    // applyFlashMode runs after the effect cycles are
                                                                    // scheduled, not after they finish, since those are
                                                                    // delayed posts.
                                                                    activity.applyFlashMode();
                                                                    // 200 ms after teardown, photo mode shows the
                                                                    // pro-mode button or its panel. Controls are
                                                                    // restored in every mode.
                                                                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public final void run() {
                                                                            if (activity.photoMode) {
                                                                                if (!activity.proModeActive) {
                                                                                    // Without an active pro mode the pro_mode view is
                                                                                    // made fully opaque; with one, proModePanel is shown
                                                                                    // instead if it exists.
                                                                                    activity.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                                                } else if (activity.proModePanel != null) {
                                                                                    activity.proModePanel.setVisibility(View.VISIBLE);
                                                                                }
                                                                            }
                                                                            // restoreControls runs in every mode, 200 ms after
                                                                            // teardown, at about the same time the effects are
                                                                            // re-enabled.
                                                                            activity.restoreControls();
                                                                        }
                                                                    }, 200L);
                                                                }
                                                            }, 1000L - elapsed);
                                                        }
                                                    });
                                                    // Returning keeps the immediate teardown below from
                                                    // also running; without it the cover would be torn
                                                    // down twice, once now and once after the delay.
                                                    return;
                                                }
                                                // This is the same teardown as the delayed branch
                                                // above, without the wait. The two copies must be
                                                // kept in step.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        // Resume, animator cancel, cover hide and video
                                                        // setup happen in one UI-thread turn here too.
                                                        CameraController cameraController = activity.essentialController.cameraController;
                                                        if (cameraController != null) {
                                                            cameraController.resumePreview();
                                                        }
                                                        activity.switchAnimator.cancel();
                                                        activity.blurView.setVisibility(View.GONE);
                                                        if (!activity.photoMode) {
                                                            activity.setupVideoMode();
                                                        }
                                                        // As above, each effect is switched off now and back
                                                        // on after 200 ms, with the controller checked again
                                                        // inside the delayed block.
                                                        if (activity.hasPrimaryEffect() && activity.essentialController != null) {
                                                            activity.essentialController.setPrimaryEffectEnabled(false);
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                @Override
                                                                public final void run() {
                                                                    if (activity.essentialController != null) {
                                                                        activity.essentialController.setPrimaryEffectEnabled(true);
                                                                    }
                                                                }
                                                            }, 200L);
                                                        }
                                                        if (activity.hasSecondaryEffect() && activity.essentialController != null) {
                                                            activity.essentialController.setSecondaryEffectEnabled(false);
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                @Override
                                                                public final void run() {
                                                                    if (activity.essentialController != null) {
                                                                        activity.essentialController.setSecondaryEffectEnabled(true);
                                                                    }
                                                                }
                                                            }, 200L);
                                                        }
                                                        // Flash mode is reapplied once the effect cycles are
                                                        // queued.
                                                        activity.applyFlashMode();
                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                            @Override
                                                            public final void run() {
                                                                if (activity.photoMode) {
                                                                    // The pro-mode button or panel is shown only in
                                                                    // photo mode, 200 ms after this teardown.
                                                                    if (!activity.proModeActive) {
                                                                        activity.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                                    } else if (activity.proModePanel != null) {
                                                                        activity.proModePanel.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                                // restoreControls runs in every mode, closing the
                                                                // switch sequence.
                                                                activity.restoreControls();
                                                            }
                                                        }, 200L);
                                                    }
                                                });
                                            }
                                        }, null);
                                        // These run as soon as the five-frame wait is registered,
                                        // not when it fires. So canCapture turns true while the
                                        // overlay is still up.
                                        activity.resetFocusButtons();
                                        // These refreshes run while blurView still covers the
                                        // preview, so their visual changes happen under the cover.
                                        activity.refreshSettings();
                                        activity.resetExposure();
                                        activity.refreshThumbnail();
                                        activity.refreshFloatingButton();
                                        // canCapture is a static field of CoolCameraMainActivity,
                                        // so the flag is shared across instances rather than held
                                        // per activity.
                                        CoolCameraMainActivity.canCapture = true;
                                    }
                                });
                            }
                        };
                        // Nothing in this block waits for the render queue; the UI thread returns
                        // right after enqueuing, and the rest of the switch continues from
                        // onQueued.
                        render1.eventQueue.enqueue(onQueued);
                    }
                }, 400);
            }
        });
    }
}
