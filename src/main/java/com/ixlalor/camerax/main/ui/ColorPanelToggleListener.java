/*
 * Toggles the pro-mode colour picker. A first click opens the colour list and fills the value
 * label from the saved colour; a second click, seen through the container's selected state, closes
 * it again. It reads the same preferences object whose editor the colour selection listener writes
 * to, and it leaves the timed close to the activity's ColorPanelTask.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class ColorPanelToggleListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;
    /**
     * Only read here; the colour picked in the list is written through an editor of these same
     * preferences.
     */
    final SharedPreferences preferences;

    ColorPanelToggleListener(CoolCameraMainActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        // Toggles the color panel. A second click closes it and hides both value views.
        // Opening it closes the other five panels.
        if (activity.colorContainer.isSelected()) {
            // resetColorPanel clears the container's selected state, so the click after this one
            // opens the panel again.
            activity.resetColorPanel();
            activity.proValueText.setVisibility(View.INVISIBLE);
            activity.proValueLayout.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_color");
        // This selected state is what the next click tests to choose between opening and closing.
        activity.colorContainer.setSelected(true);
        activity.colorButton.setImageResource(R.drawable.ic_color_slt);
        activity.blurImage.setVisibility(View.GONE);
        activity.colorList.setVisibility(View.VISIBLE);
        activity.proValueLayout.setVisibility(View.VISIBLE);
        activity.colorText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
        activity.proValueText.setVisibility(View.INVISIBLE);
        String color = preferences.getString("preference_color", "none");
        // A saved "none" is shown as "standard". An unset preference also shows "standard",
        // because its default is "none".
        if (color.equals("none")) {
            color = "standard";
        }
        activity.proValueText.setText(CameraUtils.toDisplayName(color));
        activity.resetIsoPanel();
        activity.resetScenePanel();
        activity.resetWhiteBalancePanel();
        activity.resetExposurePanel();
        activity.resetFocusPanel();
        // Starts the three-second close; schedulePanelClose first removes whatever close was
        // pending, for this panel or another, and each touch on the colour list posts it again.
        activity.schedulePanelClose(activity.new ColorPanelTask());
    }
}
