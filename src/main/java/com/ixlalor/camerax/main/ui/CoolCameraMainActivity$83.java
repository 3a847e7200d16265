package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class CoolCameraMainActivity$83 implements View.OnClickListener {
    final /* synthetic */ CoolCameraMainActivity activity;
    final /* synthetic */ SharedPreferences preferences;

    CoolCameraMainActivity$83(CoolCameraMainActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    /**
     * Toggles the scene panel. A second click closes it and hides both countdown views. Opening it
     * closes the other five panels.
     */
    @Override
    public final void onClick(View view) {
        if (activity.sceneContainer.isSelected()) {
            activity.resetScenePanel();
            activity.proValueText.setVisibility(4);
            activity.proValueLayout.setVisibility(4);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_scn");
        activity.sceneContainer.setSelected(true);
        activity.sceneButton.setImageResource(R.drawable.ic_scene_slt);
        activity.blurImage.setVisibility(8);
        activity.sceneList.setVisibility(0);
        activity.proValueLayout.setVisibility(0);
        activity.sceneText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
        // The label is set to the saved scene name but stays hidden, since 4 is INVISIBLE. It
        // falls back to "auto" when nothing is saved.
        activity.proValueText.setVisibility(4);
        String string = preferences.getString("preference_scene", "auto");
        activity.proValueText.setText(CameraUtils.toDisplayName(string));
        activity.resetIsoPanel();
        activity.resetColorPanel();
        activity.resetWhiteBalancePanel();
        activity.resetExposurePanel();
        activity.resetFocusPanel();
        activity.schedulePanelClose(activity.new ScenePanelTask());
    }
}
