// Stand-in for the short-named size helper of com.blankj:utilcode (served as SizeUtils);
// hands on to the real SizeUtils.
package com.blankj.utilcode.util;

public final class d {

    /** dp to px. */
    public static int a(float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }
}
