/*
 * Applies a scene picked in pro mode. The raw value is saved under preference_scene and logged.
 * Its display name is then set on both the scene label and the shared value label, a scene panel
 * close is scheduled, and the controller updates its parameters.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;

import com.ixlalor.camerax.main.ui.adapter.SceneAdapter;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.ixlalor.camerax.main.util.ProStatsUtil;

final class SceneSelectedListener implements SceneAdapter.OnSceneSelectedListener {
    final CoolCameraMainActivity mainActivity;
    final SharedPreferences.Editor editor;

    SceneSelectedListener(CoolCameraMainActivity coolCameraMainActivity, SharedPreferences.Editor editor) {
        this.mainActivity = coolCameraMainActivity;
        this.editor = editor;
    }

    @Override
    public final void onSceneSelected(int position) {
        // position indexes sceneValues directly, so it must lie inside that list's range.
        String sceneValue = this.mainActivity.sceneValues.get(position);
        this.editor.putString("preference_scene", sceneValue);
        this.editor.apply();
        // The raw value is logged as it is, without the "none" to "standard" substitution the
        // colour listener makes.
        ProStatsUtil.logEvent(this.mainActivity, "pro_click_scn_para", sceneValue);
        sceneValue = CameraUtils.toDisplayName(sceneValue);
        this.mainActivity.sceneText.setText(sceneValue);
        this.mainActivity.proValueText.setText(sceneValue);
        this.mainActivity.schedulePanelClose(this.mainActivity.new ScenePanelTask());
        // There is no null check here, so essentialController and its cameraController must both
        // exist.
        this.mainActivity.essentialController.cameraController.updateParameters();
    }
}
