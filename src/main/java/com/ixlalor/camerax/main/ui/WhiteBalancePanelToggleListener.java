/*
 * Toggles the white balance panel among the pro controls. A second click resets it and hides both
 * value views. Opening highlights the button and text and shows the list and value layout. It
 * fills the hidden value text with the saved white balance, resets the other five panels and
 * schedules a WhiteBalancePanelTask. Both paths end in onWhiteBalanceToggled.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class WhiteBalancePanelToggleListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;
    /**
     * Only read here, for the saved "preference_white_balance" value.
     */
    final SharedPreferences preferences;

    WhiteBalancePanelToggleListener(CoolCameraMainActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        if (activity.whiteBalanceContainer.isSelected()) {
            activity.resetWhiteBalancePanel();
            activity.proValueText.setVisibility(View.INVISIBLE);
            activity.proValueLayout.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(activity, "pro_click_wb");
            activity.whiteBalanceContainer.setSelected(true);
            activity.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
            activity.blurImage.setVisibility(View.GONE);
            activity.whiteBalanceList.setVisibility(View.VISIBLE);
            activity.proValueLayout.setVisibility(View.VISIBLE);
            activity.whiteBalanceText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
            activity.proValueText.setVisibility(View.INVISIBLE);
            // Falls back to "auto" when no white balance has been saved; the name is shown through
            // toDisplayName.
            String whiteBalance = preferences.getString("preference_white_balance", "auto");
            activity.proValueText.setText(CameraUtils.toDisplayName(whiteBalance));
            activity.resetIsoPanel();
            activity.resetScenePanel();
            activity.resetColorPanel();
            activity.resetExposurePanel();
            activity.resetFocusPanel();
            activity.schedulePanelClose(activity.new WhiteBalancePanelTask());
        }
        // The strip scrolls by one container width only while whiteBalanceScrolled is false.
        if (!activity.whiteBalanceScrolled) {
            activity.horizontalScrollView.smoothScrollBy(activity.whiteBalanceContainer.getWidth(), 0);
        }
        // Runs on both paths, after any scroll.
        activity.onWhiteBalanceToggled();
    }
}
