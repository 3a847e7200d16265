/*
 * Toggles the exposure panel among the pro controls. Closing resets it and hides both value views.
 * Opening marks the container selected, shows the seek bar and value layout, labels the value from
 * the seek bar, resets the other five panels and schedules an ExposurePanelTask. Both paths may
 * scroll the strip and then call onExposureToggled.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;
import com.umeng.analytics.MobclickAgent;

final class ExposurePanelToggleListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    ExposurePanelToggleListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.exposureContainer.isSelected()) {
            activity.resetExposurePanel();
            activity.proValueText.setVisibility(View.INVISIBLE);
            activity.proValueLayout.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(activity, "pro_click_exposure");
            activity.exposureContainer.setSelected(true);
            activity.exposureButton.setImageResource(R.drawable.ic_exposure_btn_slt);
            activity.blurImage.setVisibility(View.GONE);
            activity.bubbleSeekBar.setVisibility(View.VISIBLE);
            activity.proValueLayout.setVisibility(View.VISIBLE);
            activity.bsbExposureLayout.setVisibility(View.VISIBLE);
            activity.exposureText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
            // The value text is filled in below but left invisible at this point.
            activity.proValueText.setVisibility(View.INVISIBLE);
            String label = String.valueOf(activity.bubbleSeekBar.getProgressFloat());
            // String.valueOf on a float gives "0.0" for zero, which is shown as "0"; other values
            // keep their decimals, so 1.5 stays "1.5".
            if (label.equals("0.0")) {
                label = "0";
            }
            activity.proValueText.setText(label);
            activity.resetIsoPanel();
            activity.resetScenePanel();
            activity.resetColorPanel();
            activity.resetWhiteBalancePanel();
            activity.resetFocusPanel();
            activity.schedulePanelClose(activity.new ExposurePanelTask());
        }
        // The strip scrolls right by one container width only while exposureScrolled is false.
        if (!activity.exposureScrolled) {
            activity.horizontalScrollView.smoothScrollBy(activity.exposureContainer.getWidth(), 0);
        }
        activity.onExposureToggled();
    }
}
