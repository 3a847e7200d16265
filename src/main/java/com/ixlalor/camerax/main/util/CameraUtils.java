package com.ixlalor.camerax.main.util;

import android.content.Context;

import java.util.Locale;

/**
 * Small camera-screen helpers: display names of camera values, durations, and the app-disabled
 * guard the camera controls check before acting.
 */
public final class CameraUtils {
    private CameraUtils() {}

    /**
     * True when the app is disabled (its components are switched off): the controls then do
     * nothing.
     */
    public static boolean isBlocked(Context context) {
        return context != null && !context.getApplicationInfo().enabled;
    }

    /**
     * The same app-disabled guard, checked by the preview tap, sticker and more-menu controls.
     */
    public static boolean isCameraBusy(Context context) {
        return isBlocked(context);
    }

    /**
     * "cloudy-daylight" gives "Cloudy Daylight", "continuous_picture" gives "Continuous Picture".
     */
    public static String toDisplayName(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder name = new StringBuilder();
        for (String word : value.split("[-_ ]")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(word.substring(0, 1).toUpperCase(Locale.US)).append(word.substring(1));
        }
        return name.toString();
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }
}
