/*
 * Reports whether shared external storage is mounted read-write, which MEDIA_MOUNTED stands for.
 */
package com.peltetro.lululu.storage;

import android.os.Environment;

public class StorageUtil {
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
