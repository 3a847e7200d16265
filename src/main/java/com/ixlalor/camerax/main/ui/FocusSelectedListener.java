package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;

import com.ixlalor.camerax.main.glessential.PreviewController;
import com.ixlalor.camerax.main.ui.adapter.FocusAdapter;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.ixlalor.camerax.main.util.ProStatsUtil;

final class FocusSelectedListener implements FocusAdapter.OnFocusSelectedListener {
    final CoolCameraMainActivity activity;
    final SharedPreferences.Editor editor;

    FocusSelectedListener(CoolCameraMainActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    /**
     * Saves the chosen focus mode and shows it without its prefix. The controller gets the new
     * mode at once unless captureState is 2; the choice is still saved in that case.
     */
    @Override
    public final void onFocusSelected(int i) {
        String focusMode = activity.focusItems.get(i);
        editor.putString("preference_focus_mode", focusMode);
        PreviewController controller = activity.essentialController;
        if (controller.captureState != 2) {
            controller.setFocusMode(focusMode, false, true);
        }
        // strip the "focus_mode_" prefix
        String modeName = focusMode.substring(11);
        // Index 11 is the length of "focus_mode_", so "focus_mode_auto" is tracked and shown as
        // "auto". An item shorter than 11 characters would throw.
        ProStatsUtil.logEvent(activity, "pro_click_focus_para", modeName);
        String label = CameraUtils.toDisplayName(modeName);
        activity.focusText.setText(label);
        activity.proValueText.setText(label);
        activity.schedulePanelClose(activity.new FocusPanelTask());
        editor.apply();
    }
}
