package com.ixlalor.camerax.main.openglfilter.common.io;

import java.io.Closeable;

public final class IoUtils {

    /**
     * Closes quietly; a null stream or a failing close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
