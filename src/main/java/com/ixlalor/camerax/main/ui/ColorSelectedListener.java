/*
 * Applies a colour effect picked from the pro-mode list. The raw value at the picked position is
 * saved under preference_color and logged. It is then turned into a display name for the colour
 * label and the shared value label. Finally a colour panel close is scheduled and the camera
 * controller is asked to update its parameters.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.ixlalor.camerax.main.ui.adapter.ColorAdapter;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.ixlalor.camerax.main.util.ProStatsUtil;

final class ColorSelectedListener implements ColorAdapter.OnColorSelectedListener {
    final CoolCameraMainActivity mainActivity;
    final SharedPreferences.Editor editor;

    ColorSelectedListener(CoolCameraMainActivity coolCameraMainActivity, SharedPreferences.Editor editor) {
        this.mainActivity = coolCameraMainActivity;
        this.editor = editor;
    }

    @Override
    public final void onColorSelected(int position) {
        // position indexes colorValues directly, so it must lie inside that list's range.
        String colorValue = this.mainActivity.colorValues.get(position);
        this.editor.putString("preference_color", colorValue);
        this.editor.apply();
        // The saved preference keeps "none"; only the logged and displayed text use "standard" in
        // its place.
        if (colorValue.equals("none")) {
            colorValue = "standard";
        }
        ProStatsUtil.logEvent(this.mainActivity, "pro_click_color_para", colorValue);
        colorValue = CameraUtils.toDisplayName(colorValue);
        this.mainActivity.colorText.setText(colorValue);
        // Unlike scene and white balance, the value label is hidden before its text is set.
        this.mainActivity.proValueText.setVisibility(View.INVISIBLE);
        this.mainActivity.proValueText.setText(colorValue);
        this.mainActivity.schedulePanelClose(this.mainActivity.new ColorPanelTask());
        // There is no null check here, so essentialController and its cameraController must both
        // be set.
        this.mainActivity.essentialController.cameraController.updateParameters();
    }
}
