/*
 * Click handler for the ISO control: the selected state of isoContainer marks the panel as open,
 * so a click either resets the ISO panel or opens it, reads the saved ISO from the preferences
 * passed in to fill the value label, and then schedules the close task.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class IsoPanelToggleListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;
    /**
     * Only read here, under the key preference_iso that IsoSelectedListener writes.
     */
    final SharedPreferences preferences;

    IsoPanelToggleListener(CoolCameraMainActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        // Toggles the ISO panel. A second click closes it and hides both value views. Opening
        // it closes the other five panels.
        if (activity.isoContainer.isSelected()) {
            activity.resetIsoPanel();
            activity.proValueText.setVisibility(View.INVISIBLE);
            activity.proValueLayout.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_iso");
        // Marking the container selected is what sends the next click into the closing branch
        // above.
        activity.isoContainer.setSelected(true);
        activity.isoButton.setImageResource(R.drawable.ic_iso_slt);
        activity.blurImage.setVisibility(View.GONE);
        activity.isoList.setVisibility(View.VISIBLE);
        activity.proValueLayout.setVisibility(View.VISIBLE);
        activity.isoText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
        // The value text is filled but stays invisible; only proValueLayout is made visible.
        activity.proValueText.setVisibility(View.INVISIBLE);
        // With no saved ISO, the label falls back to "auto".
        String iso = preferences.getString("preference_iso", "auto");
        activity.proValueText.setText(CameraUtils.toDisplayName(iso));
        activity.resetScenePanel();
        activity.resetColorPanel();
        activity.resetWhiteBalancePanel();
        activity.resetExposurePanel();
        activity.resetFocusPanel();
        activity.schedulePanelClose(activity.new IsoPanelTask());
    }
}
