/*
 * Maps the colour-temperature slider position to a renderer value and, outside pro mode, saves the
 * raw position.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixlalor.camerax.main.ui.module.ColorTemperatureSeekBar;

final class ColorTemperatureChangeListener implements ColorTemperatureSeekBar.OnColorTemperatureChangeListener {
    final CoolCameraMainActivity mainActivity;

    ColorTemperatureChangeListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onColorTemperatureChanged(int param) {
        // 50 is neutral; the lower half of the slider changes the value at half the rate of the upper half
        if (param < 50) {
            // For example, 0 gives (0 − 50) × 3 / 500 = −0.3. On the other branch 100 gives 50 × 3
            // / 250 = 0.6, and 50 gives 0.
            this.mainActivity.glRender.setColorTemperature((param - 50) * 3.0f / 500.0f);
        } else {
            this.mainActivity.glRender.setColorTemperature((param - 50) * 3.0f / 250.0f);
        }
        // In pro mode the renderer still changes, but preference_color_temperature_value is left
        // untouched.
        if (!this.mainActivity.isProMode) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.mainActivity).edit();
            edit.putInt("preference_color_temperature_value", param);
            edit.apply();
        }
    }
}
