/*
 * Opens or closes the focus panel of the pro controls. Opening highlights the focus button and
 * text and shows the focus list and value layout. It loads the saved focus mode, defaulting to
 * "focus_mode_auto", and writes its display name into the hidden value text. It then schedules a
 * FocusPanelTask through schedulePanelClose.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class FocusPanelToggleListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;
    /**
     * Only read here, to fetch the saved focus mode when the panel opens.
     */
    final SharedPreferences preferences;

    FocusPanelToggleListener(CoolCameraMainActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        // Toggles the focus panel. A second click closes it and hides both value views.
        // Opening it closes the other five panels.
        if (activity.focusContainer.isSelected()) {
            activity.resetFocusPanel();
            activity.proValueText.setVisibility(View.INVISIBLE);
            activity.proValueLayout.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_focus");
        activity.focusContainer.setSelected(true);
        activity.focusButton.setImageResource(R.drawable.ic_focus_slt);
        activity.blurImage.setVisibility(View.GONE);
        activity.focusList.setVisibility(View.VISIBLE);
        activity.proValueLayout.setVisibility(View.VISIBLE);
        activity.focusText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
        // The value text is set below but kept invisible at this point.
        activity.proValueText.setVisibility(View.INVISIBLE);
        String focusMode = preferences.getString("preference_focus_mode", "focus_mode_auto");
        // strip the "focus_mode_" prefix
        String modeName = focusMode.substring(11);
        // The stripped name, such as "auto" from "focus_mode_auto", goes through toDisplayName. A
        // saved value shorter than 11 characters would make substring throw.
        activity.proValueText.setText(CameraUtils.toDisplayName(modeName));
        activity.resetIsoPanel();
        activity.resetScenePanel();
        activity.resetColorPanel();
        activity.resetWhiteBalancePanel();
        activity.resetExposurePanel();
        activity.schedulePanelClose(activity.new FocusPanelTask());
    }
}
