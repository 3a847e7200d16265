/*
 * Both sizes come from the system-level Resources, so they can be read without any Context.
 */
package com.ixlalor.camerax.main.util;

import android.content.res.Resources;

/**
 * Size of the device display in pixels.
 */
public final class DisplaySize {
    private DisplaySize() {}

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
