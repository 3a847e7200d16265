// Stands in for com.edit.imageeditlibrary.editimage.utils.DensityUtil of the maker's image editor module (not
// available): dp to pixels by the display density.
package com.edit.imageeditlibrary.editimage.utils;

import android.content.Context;

public class DensityUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
