package com.ixlalor.camerax.main.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * Keeps a bottom tool layout of the activity clear of the navigation bar: whatever part of
     * the bar covers the window is added to the layout's bottom padding.
     */
    public static void adaptLayout(View view, Activity activity) {
        final int bottomPadding = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                        bottomPadding + insets.getSystemWindowInsetBottom());
                return insets;
            }
        });
        view.requestApplyInsets();
    }
}
