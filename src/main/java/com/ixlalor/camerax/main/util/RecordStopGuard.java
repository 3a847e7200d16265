package com.ixlalor.camerax.main.util;

import android.content.Context;

/**
 * The guard checked before a recording is stopped.
 */
public final class RecordStopGuard {
    private RecordStopGuard() {}

    /**
     * True when the app is disabled (see CameraUtils.isBlocked); the stop is then skipped.
     */
    public static boolean isBlocked(Context context) {
        return CameraUtils.isBlocked(context);
    }
}
