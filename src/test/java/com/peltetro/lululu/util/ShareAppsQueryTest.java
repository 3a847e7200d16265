/*
 * Checks two helpers against Robolectric's package manager and preferences. The installed-app list
 * keeps user apps and updated system apps but not plain system apps. The prime-view broadcast is
 * sent at most twice, and not at all for prime users. Packages are added through install, and
 * broadcasts are counted by a local receiver.
 */
package com.peltetro.lululu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peltetro.lululu.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAppsQueryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void installedAppsAreUserAndUpdatedSystemAppsOnly() {
        install("com.user.app", 0);
        install("com.system.app", ApplicationInfo.FLAG_SYSTEM);
        install("com.updated.app", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        List<String> names = new ArrayList<>();
        for (AppInfo app : ShareAppsQuery.getInstalledApps(context)) {
            names.add(app.packageName);
        }
        assertTrue(names.contains("com.user.app"));
        assertTrue(names.contains("com.updated.app"));
        assertFalse(names.contains("com.system.app"));
    }

    @Test
    public void primeViewIsAskedForAtMostTwiceAndNeverForPrimeUsers() {
        // A one-element array lets the anonymous receiver change the count, since a captured local
        // must be effectively final.
        final int[] sent = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent[0]++;
            }
        }, new IntentFilter("show_prime_view"));
        for (int i = 0; i < 3; i++) {
            ShareAppsQuery.showPrimeViewIfNeeded(context);
        }
        // Local broadcasts are delivered through the main looper, so they are counted only after
        // it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Three calls yield two broadcasts: the third is held back by the limit.
        assertEquals(2, sent[0]);
        // The first broadcast starts the 2-day window, so the count can be reset after it.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
                PreferenceManager.getDefaultSharedPreferences(context).getInt("show_prime_view_day", -1));

        // apply() updates the in-memory preferences at once, so the next call sees a zero count
        // with the prime flag set.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("show_prime_view_count", 0).putBoolean("is_prime_month", true).apply();
        ShareAppsQuery.showPrimeViewIfNeeded(context);
        shadowOf(Looper.getMainLooper()).idle();
        // Still two: even with the count reset, a prime user gets no broadcast.
        assertEquals(2, sent[0]);
    }

    private void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // These flags decide whether the package counts as a plain, system or updated system app
        // in the filter.
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
