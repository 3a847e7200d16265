// Stand-in for the short-named status-bar helper of com.blankj:utilcode (served as BarUtils);
// hands on to the real BarUtils.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.view.View;

public final class c {

    /** Colours the status bar of the activity. */
    public static View a(Activity activity, int color) {
        return BarUtils.setStatusBarColor(activity, color);
    }

    /** Status bar height in px. */
    public static int b() {
        return BarUtils.getStatusBarHeight();
    }
}
