package com.ixlalor.camerax.main.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of new video files, and the guard checked before a recording starts.
 */
public final class RecordFileHelper {
    private RecordFileHelper() {}

    /**
     * True when the app is disabled (see CameraUtils.isBlocked); recording then does not start.
     */
    public static boolean isBlocked(Context context) {
        return CameraUtils.isBlocked(context);
    }

    public static String newFileName() {
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
    }
}
