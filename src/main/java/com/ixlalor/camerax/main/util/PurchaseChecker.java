package com.ixlalor.camerax.main.util;

import android.content.Context;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ixlalor.camerax.main.ui.CoolCameraApplication;

/**
 * The purchase state, and the screen size the camera layouts are worked out from.
 */
public class PurchaseChecker {

    // Tint the status bar to the bar colour of the 4:3 and 1:1 layouts.
    public static boolean tintStatusBar = false;

    /** True once the billing client reported a purchase (remove-ad or prime subscription). */
    public static boolean isPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);
    }

    /** True when the app is disabled (see CameraUtils.isBlocked): the settings entry then does nothing. */
    public static boolean isRestricted(Context context) {
        return CameraUtils.isBlocked(context);
    }

    /** The same guard, checked by the beauty button. */
    public static boolean isBlocked(Context context) {
        return CameraUtils.isBlocked(context);
    }

    public static int getScreenWidth() {
        return displayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics().heightPixels;
    }

    /**
     * True when the screen is taller than the area the app gets, that is a navigation bar takes
     * room that an immersive full-screen preview can use.
     */
    public static boolean isImmersiveSupported(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        return realSize.y > size.y;
    }

    private static DisplayMetrics displayMetrics() {
        return CoolCameraApplication.getAppContext().getResources().getDisplayMetrics();
    }
}
