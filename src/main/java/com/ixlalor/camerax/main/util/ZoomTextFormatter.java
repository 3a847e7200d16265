package com.ixlalor.camerax.main.util;

import java.util.Locale;

/**
 * Zoom ratio text for the zoom hint: one decimal, "1.5".
 */
public final class ZoomTextFormatter {
    private ZoomTextFormatter() {}

    public static String format(float zoomRatio) {
        return String.format(Locale.US, "%.1f", zoomRatio);
    }
}
