package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class CoolCameraMainActivity$86 implements View.OnClickListener {
    final /* synthetic */ CoolCameraMainActivity activity;
    final /* synthetic */ SharedPreferences preferences;

    CoolCameraMainActivity$86(CoolCameraMainActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        // Toggles the ISO panel. A second click closes it and hides both countdown views. Opening
        // it closes the other five panels.
        if (activity.isoContainer.isSelected()) {
            activity.resetIsoPanel();
            activity.proValueText.setVisibility(4);
            activity.proValueLayout.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_iso");
        activity.isoContainer.setSelected(true);
        activity.isoButton.setImageResource(R.drawable.ic_iso_slt);
        activity.blurImage.setVisibility(8);
        activity.isoList.setVisibility(0);
        activity.proValueLayout.setVisibility(0);
        activity.isoText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
        activity.proValueText.setVisibility(4);
        // With no saved ISO, the label falls back to "auto".
        String string = preferences.getString("preference_iso", "auto");
        activity.proValueText.setText(CameraUtils.toDisplayName(string));
        activity.resetScenePanel();
        activity.resetColorPanel();
        activity.resetWhiteBalancePanel();
        activity.resetExposurePanel();
        activity.resetFocusPanel();
        activity.schedulePanelClose(activity.new IsoPanelTask());
    }
}
