/*
 * Holds process-wide state for the camera app: on creation it stores itself and its context in
 * static fields, sets up the utility library and hands itself to
 * CoolNotificationJobService.scheduleJob. The static flags below are plain fields that the camera
 * screens read and write, and nothing here synchronises them. Total memory is read from the
 * activity manager on first request and then cached.
 */
package com.ixlalor.camerax.main.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.ixlalor.camerax.main.service.CoolNotificationJobService;

/**
 * The app's Application: keeps the app context and the camera screen's shared flags.
 */
public class CoolCameraApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static CoolCameraApplication instance;

    public static Context appContext;
    // Handed to PhotoFolderHelper.isBusy; the app context.
    public static Context photoPath;

    public static boolean backgroundTaskRunning = false;
    public static boolean backgroundTaskPending = false;
    /**
     * Set by the camera screen's onCreate from the saved front flash mode, true only for
     * front_flash_on; capturePhotoNow lights the screen when it is set on the front camera.
     */
    public static boolean frontFlashOn = false;
    /**
     * Set true by the camera screen's onResume once the camera permission is held.
     */
    public static boolean isCameraEnabled = false;
    public static boolean isCapturing = false;
    public static boolean isFilterDisabled = false;
    public static boolean isLongPressRecording = false;
    public static boolean isLongPressing = false;
    public static boolean isRecordPressed = false;
    public static boolean isSessionIdle = false;
    public static boolean isSessionPaused = false;
    public static boolean isSkinSmoothOff = false;
    public static boolean isSquareReady = false;
    public static boolean isVideoMode = false;
    // A scenes effect is on; it is removed when the preview leaves full mode.
    public static boolean scenesEffectEnabled = false;

    /**
     * 0 means not read yet.
     */
    private static long totalMemoryMb;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        photoPath = appContext;
        Utils.init(this);
        CoolNotificationJobService.scheduleJob(this);
    }

    public static CoolCameraApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static long getTotalMemoryMb() {
        // While appContext is null the method returns 0 and the cache stays 0, so a later call
        // still reads the real value.
        if (totalMemoryMb == 0 && appContext != null) {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Bytes to MiB by integer division: 3,221,225,472 bytes give 3072, and any remainder
            // is dropped.
            totalMemoryMb = memoryInfo.totalMem / (1024 * 1024);
        }
        return totalMemoryMb;
    }
}
