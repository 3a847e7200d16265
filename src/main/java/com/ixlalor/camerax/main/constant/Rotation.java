package com.ixlalor.camerax.main.constant;

/**
 * Rotation of a camera frame, in quarter turns.
 */
public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
