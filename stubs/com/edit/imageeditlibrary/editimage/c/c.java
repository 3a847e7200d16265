// Stands in for com.edit.imageeditlibrary.editimage.c.c of the maker's image editor module (not
// available; its name is shrunk): a(Context, dp) gives dp in pixels by the display density.
package com.edit.imageeditlibrary.editimage.c;

import android.content.Context;

public class c {
    public static float a(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
