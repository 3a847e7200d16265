package com.ixlalor.camerax.main.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The folder photos and videos are saved to, and the guards checked by the photo controls.
 */
public class PhotoFolderHelper {
    private final Context context;

    public PhotoFolderHelper(Context context) {
        this.context = context;
    }

    /**
     * The storage root the app saves under: the public DCIM folder.
     */
    public String getSavingPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /**
     * The Camera folder under the storage path, created when missing.
     */
    public static File getFolder(String storagePath) {
        File folder = new File(storagePath, "Camera");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * True when the app is disabled (see CameraUtils.isBlocked).
     */
    public static boolean isBlocked(Context context) {
        return CameraUtils.isBlocked(context);
    }

    /**
     * True when the app is disabled (see CameraUtils.isBlocked).
     */
    public static boolean isBusy(Context context) {
        return CameraUtils.isBlocked(context);
    }
}
