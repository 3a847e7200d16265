package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.PhotoFolderHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * Toggles the colour temperature seek bar using the selected state of colorTemperatureButton.
 */
final class ColorTemperatureClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    ColorTemperatureClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (PhotoFolderHelper.isBusy(CoolCameraApplication.photoPath)) {
            return;
        }

        // A selected colorTemperatureButton means the seek bar is open. This click resets colour temperature
        // and shows the bottom panel again unless isLowerPanelOpen is set.
        if (activity.colorTemperatureButton.isSelected()) {
            activity.resetColorTemperature();
            if (activity.bottomPanel != null && !activity.isLowerPanelOpen) {
                activity.bottomPanel.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        MobclickAgent.onEvent(activity, "food_click_wb");
        if (activity.isControlsHidePending()) {
            activity.cancelControlsHide();
        }

        // This selected state is what the check above reads on the next click.
        activity.colorTemperatureButton.setSelected(true);

        activity.colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature_slt);
        activity.findViewById(R.id.sb_color_temperature).setVisibility(View.VISIBLE);
        // bottomPanel may be null. It is hidden while the seek bar is visible.
        if (activity.bottomPanel != null) {
            activity.bottomPanel.setVisibility(View.INVISIBLE);
        }

    }
}
