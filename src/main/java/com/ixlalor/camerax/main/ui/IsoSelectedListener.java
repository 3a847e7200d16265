/*
 * Handles a pick in the ISO list. It saves the chosen isoItems entry as "preference_iso" and logs
 * it. It shows its display name in both labels, reschedules the ISO panel task and asks the camera
 * controller to update its parameters.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;

import com.ixlalor.camerax.main.ui.adapter.ISOAdapter;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.ixlalor.camerax.main.util.ProStatsUtil;

final class IsoSelectedListener implements ISOAdapter.OnIsoSelectedListener {
    final CoolCameraMainActivity activity;
    final SharedPreferences.Editor editor;

    IsoSelectedListener(CoolCameraMainActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onIsoSelected(int i) {
        // i indexes isoItems directly, so an index outside the list throws.
        String iso = activity.isoItems.get(i);
        editor.putString("preference_iso", iso);
        editor.apply();
        ProStatsUtil.logEvent(activity, "pro_click_iso_para", iso);
        String label = CameraUtils.toDisplayName(iso);
        activity.isoText.setText(label);
        activity.proValueText.setText(label);
        activity.schedulePanelClose(activity.new IsoPanelTask());
        activity.essentialController.cameraController.updateParameters();
    }
}
