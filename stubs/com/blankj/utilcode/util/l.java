// Stand-in for the short-named screen helper of com.blankj:utilcode (served as ScreenUtils);
// hands on to the real ScreenUtils.
package com.blankj.utilcode.util;

public final class l {

    /** Screen width in px. */
    public static int a() {
        return ScreenUtils.getScreenWidth();
    }

    /** Screen height in px. */
    public static int b() {
        return ScreenUtils.getScreenHeight();
    }
}
