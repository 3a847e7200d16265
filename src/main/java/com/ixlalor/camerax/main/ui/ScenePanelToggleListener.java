package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class ScenePanelToggleListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;
    final SharedPreferences preferences;

    ScenePanelToggleListener(CoolCameraMainActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    /**
     * Toggles the scene panel. A second click closes it and hides both value views. Opening it
     * closes the other five panels.
     */
    @Override
    public final void onClick(View view) {
        if (activity.sceneContainer.isSelected()) {
            activity.resetScenePanel();
            activity.proValueText.setVisibility(View.INVISIBLE);
            activity.proValueLayout.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_scn");
        activity.sceneContainer.setSelected(true);
        activity.sceneButton.setImageResource(R.drawable.ic_scene_slt);
        activity.blurImage.setVisibility(View.GONE);
        activity.sceneList.setVisibility(View.VISIBLE);
        activity.proValueLayout.setVisibility(View.VISIBLE);
        activity.sceneText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
        // The label is set to the saved scene name but stays hidden. It falls back to "auto" when
        // nothing is saved.
        activity.proValueText.setVisibility(View.INVISIBLE);
        String scene = preferences.getString("preference_scene", "auto");
        activity.proValueText.setText(CameraUtils.toDisplayName(scene));
        activity.resetIsoPanel();
        activity.resetColorPanel();
        activity.resetWhiteBalancePanel();
        activity.resetExposurePanel();
        activity.resetFocusPanel();
        activity.schedulePanelClose(activity.new ScenePanelTask());
    }
}
