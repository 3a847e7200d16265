package com.ixlalor.camerax.testeffect.effect;

/**
 * GPUImage class holding an enum.
 */
public final class GPUImage {
    public enum ScaleType {
        CENTER_INSIDE,
        CENTER_CROP
    }
}
