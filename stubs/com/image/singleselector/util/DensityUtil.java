// Stands in for com.image.singleselector.util.DensityUtil of the maker's selector module (not
// available): dp to pixels by the display density.
package com.image.singleselector.util;

import android.content.Context;

public class DensityUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
