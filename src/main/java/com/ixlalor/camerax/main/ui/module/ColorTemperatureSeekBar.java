/*
 * A SeekBar fixed to the range 0 to 100 that reports only user-made changes through its own
 * listener interface.
 */
package com.ixlalor.camerax.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Colour temperature slider from 0 to 100; 50 is neutral.
 */
public class ColorTemperatureSeekBar extends SeekBar {

    public interface OnColorTemperatureChangeListener {
        void onColorTemperatureChanged(int value);
    }

    public ColorTemperatureSeekBar(Context context) {
        this(context, null);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        // Starts at the neutral midpoint.
        setProgress(50);
    }

    public void setOnColorTemperatureChangeListener(final OnColorTemperatureChangeListener listener) {
        // The listener is wrapped in a SeekBar change listener, so it replaces one set earlier
        // with setOnSeekBarChangeListener, and a later such call drops it.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set in code is not reported; only changes made by the user are.
                if (fromUser && listener != null) {
                    listener.onColorTemperatureChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
