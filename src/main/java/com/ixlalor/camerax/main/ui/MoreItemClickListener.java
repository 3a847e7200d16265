/*
 * Dispatches a tap on the more-options grid by position. Position 0 opens settings, and positions
 * 1 to 11 call the activity's matching toggle or enter pro mode. Position 12 switches food mode
 * and rewrites the item-name list so that the HDR entry reflects whether it can be used, then
 * notifies the adapter. Some positions also log an analytics event.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Intent;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.adapter.MoreAdapter;
import com.ixlalor.camerax.main.util.PurchaseChecker;
import com.umeng.analytics.MobclickAgent;

final class MoreItemClickListener implements MoreAdapter.OnItemClickListener {
    final CoolCameraMainActivity mainActivity;

    MoreItemClickListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onMoreItemClick(int position) {
        // Stops the grid's parent views from intercepting the rest of this touch sequence.
        this.mainActivity.moreRecyclerView.requestDisallowInterceptTouchEvent(true);
        Intent intent;
        switch (position) {
            case 0:
                // Before settings opens, the self-timer is cancelled and any recording is
                // stopped.
                if (this.mainActivity.isSelfTimerRunning()) {
                    this.mainActivity.cancelSelfTimer();
                }
                this.mainActivity.stopVideoRecording();
                MobclickAgent.onEvent(this.mainActivity, "main_click_setting");
                // When PurchaseChecker reports the app path as restricted, settings does not open,
                // even though the timer and recording have already been stopped.
                if (!PurchaseChecker.isRestricted(this.mainActivity.appPath)) {
                    intent = new Intent(this.mainActivity, CoolCameraSettingsActivity.class);
                    // The camera facing and the collage indicator state go to settings as extras;
                    // glRender must be non-null at this point.
                    intent.putExtra("isCameraFacingFront", this.mainActivity.glRender.isFrontCamera);
                    intent.putExtra("isCollageMode", this.mainActivity.collageIndicatorVisible);
                    // If a settings activity is already in the task, the activities above it are
                    // cleared rather than another copy being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.mainActivity.startActivity(intent);
                    this.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    return;
                }
                return;
            case 1:
                this.mainActivity.toggleHdr();
                return;
            case 2:
                this.mainActivity.enterProMode();
                return;
            case 3:
                this.mainActivity.toggleTouchShot();
                return;
            case 4:
                this.mainActivity.toggleGrid();
                return;
            case 5:
                this.mainActivity.toggleLevel();
                return;
            case 6:
                this.mainActivity.toggleRoundBlur();
                MobclickAgent.onEvent(this.mainActivity, "main_click_blur");
                return;
            case 7:
                this.mainActivity.toggleLineBlur();
                MobclickAgent.onEvent(this.mainActivity, "main_click_reduction");
                return;
            case 8:
                this.mainActivity.toggleFocusShoot();
                return;
            case 9:
                this.mainActivity.toggleShutterSound();
                return;
            case 10:
                this.mainActivity.toggleNightScene();
                return;
            case 11:
                this.mainActivity.toggleVignette();
                return;
            case 12:
                MobclickAgent.onEvent(this.mainActivity, "main_click_food");
                // HDR is unavailable while food mode is on
                if (this.mainActivity.itemNames.get(12).equals("food_off")) {
                    this.mainActivity.enableFoodMode();
                    this.mainActivity.foodPendingB = true;
                    // Item 1's name becomes "hdr_useless" while food mode is on and goes back to
                    // "hdr_off" when it is turned off, so HDR reads as off afterwards either way.
                    this.mainActivity.itemNames.set(1, "hdr_useless");
                    this.mainActivity.moreAdapter.notifyDataSetChanged();
                    return;
                }
                this.mainActivity.disableFoodMode();
                // The pending flag is cleared only if it is set; the outcome is the same as
                // clearing it outright.
                if (this.mainActivity.foodPendingB) {
                    this.mainActivity.foodPendingB = false;
                }
                this.mainActivity.itemNames.set(1, "hdr_off");
                this.mainActivity.moreAdapter.notifyDataSetChanged();
                return;
            // Positions past 12 are ignored.
            default:
                return;
        }
    }
}
