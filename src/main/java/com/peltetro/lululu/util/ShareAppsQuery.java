/*
 * Static helpers for the app: building a list of user-facing installed apps, reading an image's
 * EXIF rotation in degrees, which rotateBitmap then applies, checking network, manufacturer and
 * SDK level, and throttling a "show_prime_view" prompt. The prompt step keeps its count, day and
 * year in the default SharedPreferences and signals listeners through a LocalBroadcastManager
 * broadcast. The public static fields are shared mutable state with no locking. Only
 * faceDetectFinished is volatile.
 */
package com.peltetro.lululu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peltetro.lululu.AppInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShareAppsQuery {
    public static boolean flag;
    public static int counter;
    public static final String key1 = StringCodec.decode("");
    public static final String key2 = StringCodec.decode("");
    public static final String key3 = StringCodec.decode("");
    public static final String key4 = StringCodec.decode("");
    public static final String key5 = StringCodec.decode("");
    public static final String key6 = StringCodec.decode("");
    public static final String key7 = StringCodec.decode("");
    public static final String key8 = StringCodec.decode("");
    public static final String key9 = StringCodec.decode("");
    public static final String key10 = StringCodec.decode("");
    public static final String key11 = StringCodec.decode("");
    /**
     * getInstalledApps builds and returns a new list and never writes this field.
     */
    public static ArrayList<AppInfo> installedApps = new ArrayList<>();
    public static boolean flag1 = false;
    public static boolean flag2 = false;
    public static boolean flag3 = false;
    public static boolean flag4 = false;
    public static boolean flag5 = false;
    public static boolean flag6 = false;
    /**
     * Volatile, so a write made on one thread is seen by readers on other threads.
     */
    public static volatile boolean faceDetectFinished = false;
    public static boolean flag8 = false;

    /**
     * Runs under the class lock, so concurrent callers scan packages one at a time. Failures are
     * swallowed, returning the apps gathered so far or an empty list.
     */
    public static ArrayList<AppInfo> getInstalledApps(final Context context) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        try {
            synchronized (ShareAppsQuery.class) {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

                final List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES);
                for (ApplicationInfo packageInfo : packages) {
                    try {
                        // Updated system apps and non-system apps are listed.
                        boolean isUserApp = (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ||
                                (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;

                        if (isUserApp) {
                            AppInfo app = new AppInfo();
                            app.icon = packageInfo.loadIcon(packageManager);
                            app.label = packageInfo.loadLabel(packageManager).toString();
                            app.packageName = packageInfo.packageName;
                            apps.add(app);
                        }
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
        } catch (Exception e) {
        }
        return apps;
    }

    /**
     * Returns a new bitmap rotated by degree with filtering, or the input unchanged if creation
     * throws or runs out of memory.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return bitmap;
        } catch (OutOfMemoryError e2) {
            return bitmap;
        }
    }

    /**
     * Maps EXIF orientation 180, 90 and 270 to those degrees. Normal, missing, flipped and
     * transposed values give 0, and so do read failures.
     */
    public static int getImageRotation(Context context, String url) {
        int degree = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ParcelFileDescriptor descriptor = null;
            try {
                // From Android Q the file is opened through a content URI built by FileUtil. Older
                // versions read the path directly.
                descriptor = context.getApplicationContext().getContentResolver().openFileDescriptor(FileUtil.getImageContentUri(context, url), "r");
                if (!(descriptor == null || descriptor.getFileDescriptor() == null)) {
                    ExifInterface exifInterface = new ExifInterface(descriptor.getFileDescriptor());
                    switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                    }
                }
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e2) {
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (Exception e3) {
                    }
                }
            } catch (Throwable th) {
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (Exception e4) {
                    }
                }
                throw th;
            }
        } else {
            try {
                switch (new ExifInterface(url).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            } catch (Exception e5) {
            }
        }
        return degree;
    }

    /**
     * A null context, or no active network, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
            return false;
        }
        return false;
    }

    /**
     * Compares Build.MANUFACTURER with one fixed manufacturer string. The comparison is case
     * sensitive.
     */
    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * True from API 29 on, matching the branch choice in getImageRotation.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Does nothing if any of the three purchase or ad flags is set. Otherwise it broadcasts at
     * most twice per window, and the window restarts two days after the stored day or when the
     * year advances. For example, calls on day 100 broadcast and store count 1, then broadcast
     * again with count 2. Day 101 does nothing. Day 102 resets and broadcasts.
     */
    public static void showPrimeViewIfNeeded(Context context) {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ad_load_succee", false)) {
            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_YEAR);
            int year = c.get(Calendar.YEAR);
            // An unset day defaults to today, so a first run gives a difference of 0 and no reset.
            int day1 = PreferenceManager.getDefaultSharedPreferences(context).getInt("show_prime_view_day", day);
            // On a new year the day difference would be negative, so this resets instead. Stored
            // day 364, today day 2: the count is reset and a broadcast follows.
            if (year > PreferenceManager.getDefaultSharedPreferences(context).getInt("show_prime_view_year", year)) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_prime_view_count", 0).apply();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_prime_view_day", c.get(Calendar.DAY_OF_YEAR)).apply();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_prime_view_year", c.get(Calendar.YEAR)).apply();
            }
            if (day - day1 >= 2) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_prime_view_count", 0).apply();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_prime_view_day", c.get(Calendar.DAY_OF_YEAR)).apply();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_prime_view_year", c.get(Calendar.YEAR)).apply();
            }
            // apply updates the in-memory preferences at once, so these reads see the resets made
            // just above.
            if (PreferenceManager.getDefaultSharedPreferences(context).getInt("show_prime_view_count", 0) == 0) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_prime_view_count", 1).putInt("show_prime_view_day", day).putInt("show_prime_view_year", year).apply();
            } else if (PreferenceManager.getDefaultSharedPreferences(context).getInt("show_prime_view_count", 0) == 1) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                // The day is not rewritten here, so the window still starts from the first
                // broadcast.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_prime_view_count", 2).apply();
            }
        }
    }
}
