package com.peltetro.lululu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.ixlalor.camerax.R;

public class RateDialogHelper {
    /** Counts the clicks between two rate-dialog checks, shared by every adapter. */
    public static int clickCount = 0;

    /**
     * Asks the user to rate the app. Rating opens the store page and ends the asking: the
     * adapters only count clicks while "prime_is_need_to_show_rate_dialog" is true.
     */
    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.lululu_rate_title)
                .setMessage(R.string.lululu_rate_message)
                .setPositiveButton(R.string.lululu_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
                        AppStoreNavigator.openStorePage(context, context.getPackageName());
                    }
                })
                .setNegativeButton(R.string.lululu_rate_later, null)
                .show();
    }
}
