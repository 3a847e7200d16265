package com.ixlalor.camerax.main.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts the values chosen in the pro-mode panels.
 */
public class ProStatsUtil {

    public static void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
