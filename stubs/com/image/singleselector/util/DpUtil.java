// Stands in for com.image.singleselector.util.DpUtil of the maker's selector module (not
// available): dp to pixels by the display density.
package com.image.singleselector.util;

import android.content.Context;

public class DpUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
