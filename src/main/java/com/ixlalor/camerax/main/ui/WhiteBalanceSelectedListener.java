/*
 * Applies a white-balance value picked in pro mode. The raw value is saved under
 * preference_white_balance and logged. Its display name is then set on both the white-balance
 * label and the shared value label, a white-balance panel close is scheduled, and the controller
 * updates its parameters.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;

import com.ixlalor.camerax.main.ui.adapter.WhiteBalanceAdapter;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.ixlalor.camerax.main.util.ProStatsUtil;

final class WhiteBalanceSelectedListener implements WhiteBalanceAdapter.OnWhiteBalanceSelectedListener {
    final CoolCameraMainActivity mainActivity;
    final SharedPreferences.Editor editor;

    WhiteBalanceSelectedListener(CoolCameraMainActivity coolCameraMainActivity, SharedPreferences.Editor editor) {
        this.mainActivity = coolCameraMainActivity;
        this.editor = editor;
    }

    @Override
    public final void onWhiteBalanceSelected(int i) {
        // i indexes whiteBalanceValues directly, so it must lie inside that list's range.
        String whiteBalanceValue = this.mainActivity.whiteBalanceValues.get(i);
        this.editor.putString("preference_white_balance", whiteBalanceValue);
        this.editor.apply();
        // The raw value is logged as it is, without the "none" to "standard" substitution the
        // colour listener makes.
        ProStatsUtil.logEvent(this.mainActivity, "pro_click_wb_para", whiteBalanceValue);
        whiteBalanceValue = CameraUtils.toDisplayName(whiteBalanceValue);
        this.mainActivity.whiteBalanceText.setText(whiteBalanceValue);
        this.mainActivity.proValueText.setText(whiteBalanceValue);
        this.mainActivity.schedulePanelClose(this.mainActivity.new WhiteBalancePanelTask());
        // There is no null check here, so essentialController and its cameraController must both
        // exist.
        this.mainActivity.essentialController.cameraController.updateParameters();
    }
}
