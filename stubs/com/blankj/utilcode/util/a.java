// Stand-in for the short-named activity-stack helper of com.blankj:utilcode (served as ActivityUtils);
// hands on to the real ActivityUtils.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class a {

    /** Whether an activity of the given class is in the app's activity stack. */
    public static boolean a(Class<? extends Activity> clz) {
        return ActivityUtils.isActivityExistsInStack(clz);
    }

    /** Finishes every activity of the app (used on exit). */
    public static void b() {
        ActivityUtils.finishAllActivities();
    }
}
