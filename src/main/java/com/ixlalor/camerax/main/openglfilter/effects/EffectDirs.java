/*
 * Resolves the folders that effect files are unpacked into, each under S20Camera in the app's
 * storage. The three getters pick the external app files directory while external storage is
 * mounted, and the internal files directory otherwise or when resolving throws. They recompute the
 * path on every call, so the answer follows the current storage state. The three constants always
 * point at internal storage and are computed once when the class initializes, which needs
 * CoolCameraApplication.getInstance() to be available by then. No method here creates the folders;
 * EffectUnpacker does that.
 */
package com.ixlalor.camerax.main.openglfilter.effects;

import android.os.Environment;

import com.ixlalor.camerax.main.ui.CoolCameraApplication;

import java.io.File;

/**
 * 文件存放的路径全部来自这里
 */
public final class EffectDirs {

    public static String getLocalEffectDir() {
        try {
            // When mounted, this yields <external files dir>/S20Camera/LocalEffect, otherwise
            // <files dir>/S20Camera/LocalEffect.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? CoolCameraApplication.getInstance().getExternalFilesDir(null) + File.separator + "S20Camera" + File.separator + "LocalEffect" : CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "LocalEffect";
        } catch (Exception error) {
            // Both catch branches fall back to the internal path, so any failure while resolving
            // still returns a usable path string.
            return CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "LocalEffect";
        } catch (ExceptionInInitializerError error2) {
            return CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "LocalEffect";
        }
    }

    public static String getOnlineEffectDir() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? CoolCameraApplication.getInstance().getExternalFilesDir(null) + File.separator + "S20Camera" + File.separator + "OnlineEffect" : CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "OnlineEffect";
        } catch (Exception error) {
            return CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "OnlineEffect";
        } catch (ExceptionInInitializerError error2) {
            return CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "OnlineEffect";
        }
    }

    public static String getStickerDir() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? CoolCameraApplication.getInstance().getExternalFilesDir(null) + File.separator + "S20Camera" + File.separator + "Sticker" : CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "Sticker";
        } catch (Exception error) {
            return CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "Sticker";
        } catch (ExceptionInInitializerError error2) {
            return CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "Sticker";
        }
    }

    /**
     * Built only from the internal files directory, so while external storage is mounted it
     * differs from getLocalEffectDir().
     */
    public static final String localEffectPath = CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "LocalEffect";

    public static final String onlineEffectPath = CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "OnlineEffect";

    public static final String stickerPath = CoolCameraApplication.getInstance().getFilesDir() + File.separator + "S20Camera" + File.separator + "Sticker";
}
