package com.ixlalor.camerax.main.util;

import android.content.Context;

/**
 * Drops clicks that follow the previous one too quickly.
 */
public class ClickDebouncer {

    private static final long MIN_CLICK_INTERVAL = 500L;

    private static int lastViewId;
    private static long lastViewClickTime;
    private static long lastClickTime;

    /** True when the same view was clicked less than 500 ms ago. */
    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        if (viewId == lastViewId && now - lastViewClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastViewId = viewId;
        lastViewClickTime = now;
        return false;
    }

    /** True when any click guarded this way came less than 500 ms ago. */
    public static boolean isFastClick(Context context) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
