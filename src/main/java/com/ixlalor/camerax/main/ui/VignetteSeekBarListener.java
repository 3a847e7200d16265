/*
 * Applies the vignette seek bar position to the GL render. Each change builds a new vignette
 * filter with the mapped strength and stores that strength on the render. It then swaps the filter
 * into the pipeline slot of the current filter.
 */
package com.ixlalor.camerax.main.ui;

import android.widget.SeekBar;

import com.ixlalor.camerax.main.filter.gpu.effect.VignetteFilter;
import com.ixlalor.camerax.main.filter.helper.FilterFactory;
import com.ixlalor.camerax.main.filter.helper.FilterType;
import com.ixlalor.camerax.main.glessential.GLRender;

final class VignetteSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CoolCameraMainActivity activity;

    VignetteSeekBarListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        GLRender render = activity.glRender;
        // Progress is shifted by one so that zero still gives a vignette: 0 gives 0.1 and 9 gives
        // 1.0.
        float strength = (progress + 1) / 10.0f;
        VignetteFilter vignetteFilter = (VignetteFilter) FilterFactory.create(FilterType.VIGNETTE_FILTER);
        vignetteFilter.strength = strength;
        render.vignetteStrength = strength;
        int index = render.filterList.indexOf(render.currentFilter);
        // If currentFilter is not in filterList, only vignetteStrength changes.
        if (index != -1) {
            render.filterPipeline.setFilter(vignetteFilter, index);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
