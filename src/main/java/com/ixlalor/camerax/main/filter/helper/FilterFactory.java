/*
 * Maps a filter type to a new GL filter, so each call gives a fresh instance that the pipeline
 * initialises on its next draw.
 */
package com.ixlalor.camerax.main.filter.helper;

import com.ixlalor.camerax.main.filter.gpu.GPUImageFilter;
import com.ixlalor.camerax.main.filter.gpu.effect.ColorMatrixFilter;
import com.ixlalor.camerax.main.filter.gpu.effect.VignetteFilter;

/**
 * Builds the GL filter for a filter type.
 */
public final class FilterFactory {
    private FilterFactory() {}

    public static GPUImageFilter create(FilterType type) {
        // These three and null all get the plain copy filter.
        if (type == null || type == FilterType.STORE || type == FilterType.ORIGINAL) {
            return new GPUImageFilter();
        }
        if (type == FilterType.VIGNETTE_FILTER) {
            return new VignetteFilter();
        }
        // Every other type gets the colour-matrix look built from its own fields.
        return new ColorMatrixFilter(type.brightness, type.contrast, type.saturation, type.red, type.green, type.blue, type.tone);
    }
}
