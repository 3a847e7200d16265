/*
 * Applies mode-specific setup after a camera restart, keyed on IndicatorState.getCurrentIndex(). A
 * pending restart runs first, then HDR handling depends on foodPending. Index 2 updates the
 * reduction item and food mode, index 0 completes a pending switch to pro mode or enables food
 * mode, and index 1 leaves pro mode. Each change to itemNames is followed by notifyDataSetChanged
 * so moreAdapter redraws.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.indicator.IndicatorState;
import com.ixlalor.camerax.main.util.PurchaseChecker;
import com.peltetro.lululu.util.ToastUtil;

final class CameraRestartModeTask implements Runnable {
    final CameraRestartFollowUpTask parent;

    CameraRestartModeTask(CameraRestartFollowUpTask outer) {
        this.parent = outer;
    }

    @Override
    public final void run() {
        // The flag is cleared before restartCamera, so one pending flag leads to one restart.
        if (parent.parent.activity.isPendingRestart) {
            parent.parent.activity.isPendingRestart = false;
            parent.parent.activity.restartCamera();
        }
        // Indices 0 and 2 enable HDR when foodPending is set; any other index calls updateHdrState
        // instead.
        if (IndicatorState.getCurrentIndex() == 0 || IndicatorState.getCurrentIndex() == 2) {
            if (parent.parent.activity.foodPending) {
                parent.parent.activity.enableHdr();
            }
        } else if (parent.parent.activity.foodPending) {
            parent.parent.activity.updateHdrState();
        }
        if (IndicatorState.getCurrentIndex() == 2) {
            if (parent.parent.activity.collageSelected) {
                // Slot 7 of itemNames follows collageSelected, as "reduction_on" or
                // "reduction_off".
                parent.parent.activity.itemNames.set(7, "reduction_on");
                parent.parent.activity.moreAdapter.notifyDataSetChanged();
            } else {
                parent.parent.activity.itemNames.set(7, "reduction_off");
                parent.parent.activity.moreAdapter.notifyDataSetChanged();
            }
            // orientationHelper may be null at this point, so reset is guarded.
            if (parent.parent.activity.orientationHelper != null) {
                parent.parent.activity.orientationHelper.reset();
            }
            if (parent.parent.activity.foodActive) {
                parent.parent.activity.resetFoodMode();
                parent.parent.activity.refreshFilter();
                parent.parent.activity.itemNames.set(12, "food_on");
                parent.parent.activity.moreAdapter.notifyDataSetChanged();
                parent.parent.activity.showFoodControls();
                parent.parent.activity.foodPendingB = true;
            }
            // This broadcast goes out on every index 2 pass, whether or not food mode was active,
            // and it stays inside this app's process.
            LocalBroadcastManager.getInstance(parent.parent.activity).sendBroadcast(new Intent("update_hdr_state"));
        } else if (parent.parent.activity.effectActive) {
            if (parent.parent.activity.effectPanel != null) {
                parent.parent.activity.effectPanel.performClick();
            }
        }
        if (IndicatorState.getCurrentIndex() == 0) {
            if (parent.parent.activity.isProModePending) {
                // Posting with zero delay runs CameraRestartProModeTask on a later pass of the
                // main loop, after the buttons below are hidden and switchToProMode has run.
                parent.parent.activity.getWindow().getDecorView().postDelayed(new CameraRestartProModeTask(this), 0);
                parent.parent.activity.compareButton.setVisibility(View.INVISIBLE);
                parent.parent.activity.beautyButton.setVisibility(View.INVISIBLE);
                parent.parent.activity.filterButton.setVisibility(View.GONE);
                parent.parent.activity.collageButton.setVisibility(View.GONE);
                parent.parent.activity.ratioButton.setVisibility(View.GONE);
                parent.parent.activity.stickerButton.setVisibility(View.INVISIBLE);
                parent.parent.activity.bottomPanel.setVisibility(View.INVISIBLE);
                parent.parent.activity.cancelProModeLayout.setVisibility(View.VISIBLE);
                parent.parent.activity.switchToProMode();
                // Clearing the flag makes the switch happen once. Index 1 sets it again when it
                // leaves an active pro mode.
                parent.parent.activity.isProModePending = false;
            }
            if (parent.parent.activity.foodActive) {
                // The default of true shows the tip on the first food mode entry. The flag is then
                // stored as false, so later entries skip it.
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parent.parent.activity);
                if (preferences.getBoolean("preference_first_open_color_temperature", true)) {
                    int screenHeight = PurchaseChecker.getScreenHeight();
                    try {
                        Toast toast = ToastUtil.makeText(parent.parent.activity, parent.parent.activity.getResources().getString(R.string.first_open_food_mode_tip), Toast.LENGTH_SHORT);
                        // The tip sits at the bottom. Screens with a ratio above 1.9 raise the tip by a
                        // third of the screen height, others by the height divided by 3.6. A 2340
                        // px screen gives 780 or 650 px.
                        if (CoolCameraMainActivity.screenAspectRatio > 1.9) {
                            toast.setGravity(Gravity.BOTTOM, 0, Math.round(screenHeight / 3.0f));
                        } else {
                            toast.setGravity(Gravity.BOTTOM, 0, Math.round(screenHeight / 3.6f));
                        }
                        toast.show();
                    } catch (Exception e) {
                        // the tip is optional; a failure to show it is ignored
                    }
                    // The flag is cleared even if showing the toast failed.
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("preference_first_open_color_temperature", false);
                    edit.apply();
                }
                parent.parent.activity.enableFoodMode();
                parent.parent.activity.showFoodControls();
                return;
            }
        } else if (IndicatorState.getCurrentIndex() == 1) {
            // Leaving pro mode on index 1 shows the filter button again and sets isProModePending,
            // so a later index 0 pass re-enters pro mode.
            if (parent.parent.activity.proModeActive) {
                parent.parent.activity.exitProMode();
                parent.parent.activity.filterButton.setVisibility(View.VISIBLE);
                parent.parent.activity.isProModePending = true;
            }
            if (parent.parent.activity.isFilterApplied()) {
                parent.parent.activity.refreshFilter();
                parent.parent.activity.foodPendingB = true;
            }
        }
    }
}
