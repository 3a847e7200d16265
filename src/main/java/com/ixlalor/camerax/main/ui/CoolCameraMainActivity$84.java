package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class CoolCameraMainActivity$84 implements View.OnClickListener {
    final /* synthetic */ CoolCameraMainActivity activity;
    final /* synthetic */ SharedPreferences preferences;

    CoolCameraMainActivity$84(CoolCameraMainActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    /**
     * Toggles the white balance panel. Unlike the scene handler, the scroll and the final call
     * below run whether the panel was opened or closed.
     */
    @Override
    public final void onClick(View view) {
        if (activity.whiteBalanceContainer.isSelected()) {
            activity.resetWhiteBalancePanel();
            activity.proValueText.setVisibility(4);
            activity.proValueLayout.setVisibility(4);
        } else {
            MobclickAgent.onEvent(activity, "pro_click_wb");
            activity.whiteBalanceContainer.setSelected(true);
            activity.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
            activity.blurImage.setVisibility(8);
            activity.whiteBalanceList.setVisibility(0);
            activity.proValueLayout.setVisibility(0);
            activity.whiteBalanceText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
            activity.proValueText.setVisibility(4);
            // With no saved value, the label text falls back to "auto".
            String string = preferences.getString("preference_white_balance", "auto");
            activity.proValueText.setText(CameraUtils.toDisplayName(string));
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
        activity.onWhiteBalanceToggled();
    }
}
