package com.ixlalor.camerax.main.indicator;

/**
 * Shared state of the mode indicator: 0 = photo, 1 = video, 2 = the third mode.
 */
public class IndicatorState {

    private static int currentIndex = 0;

    // A button (ratio, video size) started the switch, so the scroll update is skipped.
    public static boolean clicked = false;
    // Horizontal swipes on the preview may switch modes.
    public static boolean enabled = true;
    // Set by a horizontal move on the preview.
    public static boolean frozen = false;
    // The index the camera was last set up for.
    public static int pendingIndex = 0;
    // The index the strip last scrolled to.
    public static int cachedIndex = 0;

    public static int getCurrentIndex() {
        return currentIndex;
    }

    static void setCurrentIndex(int index) {
        currentIndex = index;
    }
}
