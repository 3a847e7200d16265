/*
 * Tests the daily photo notification job and its service against a provider, registered under the
 * MediaStore authority, that returns four fixed rows. clockAt picks the local hour by replacing
 * the default time zone, and restoreZone puts the saved zone back after each test. Background
 * AsyncTask work runs inline and the main looper is idled, so results exist before each assertion.
 * The tests cover the posting hour window, the count text, the scheduled job, the actions the
 * service answers, and clearing the sent flag once the window ends.
 */
package com.ixlalor.camerax.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnetix.ad.MixAdManager;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CoolNotificationJobServiceTest {
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Captured when the test instance is built, so restoreZone can undo any clockAt call.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The device's photos: two taken now in the Camera folder, one a year ago, one elsewhere. */
    public static class Photos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            long now = System.currentTimeMillis() / 1000;
            Calendar yearAgo = Calendar.getInstance();
            yearAgo.add(Calendar.YEAR, -1);
            // Each row holds two values and the cursor uses the caller's projection, so the query
            // must ask for exactly two columns: path first, then a time in seconds.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", now});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg", now - 60});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/old.jpg", yearAgo.getTimeInMillis() / 1000});
            cursor.addRow(new Object[]{"/sdcard/Pictures/c.jpg", now});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the local clock now reads hour:30. */
    private static void clockAt(int hour) {
        long now = System.currentTimeMillis();
        // The inner remainder can be negative in Java, so DAY is added and the remainder taken
        // again. At 10:00 UTC, hour 21 gives 77,400,000 minus 36,000,000, which is 41,400,000
        // (+11.5 h); hour 0 gives 52,200,000.
        long offset = ((hour * 3600000L + 1800000L - now % DAY) % DAY + DAY) % DAY;
        // Offsets over half a day are made negative, so hour 0 at 10:00 UTC becomes -34,200,000
        // (-9.5 h). This keeps the zone within twelve hours either side.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "test"));
    }

    private static NotificationManager runJob() {
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        // With the executor replaced, AsyncTask background work runs inside onStartJob, and the
        // idle then delivers what it posted to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildService(CoolNotificationJobService.class).create().get().onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void eveningJobPostsTodaysCountAndNoneOutsideTheWindow() {
        clockAt(15);
        assertEquals(0, shadowOf(runJob()).getAllNotifications().size());

        clockAt(21);
        // Clearing the instance before and after means the non-null check below only reflects this
        // run, and later tests start without an instance.
        MixAdManager.clearInstance();
        NotificationManager manager = runJob();
        // Notification id 1 carries the count, and the expected 2 matches the two Camera-folder
        // rows dated today in the provider.
        Notification posted = shadowOf(manager).getNotification(1);
        assertEquals("com_s20_camera_push", posted.getChannelId());
        assertNotNull(manager.getNotificationChannel("com_s20_camera_push"));
        assertEquals("2 New photos of today >>", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(MixAdManager.instance); // then a free user's ads are loaded
        MixAdManager.clearInstance();
    }

    @Test
    public void appStartSchedulesJobAndServiceOpensCameraAndStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // No call here schedules the job, so it must already be pending from application startup
        // under id 1001.
        assertEquals(1001, scheduler.getAllPendingJobs().get(0).getId());

        ServiceController<CoolNotificationJobService> controller = Robolectric.buildService(CoolNotificationJobService.class).create();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("start_main_activity"));
        assertEquals(CoolCameraMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        controller.get().onStartCommand(new Intent("update_version"), 0, 1);
        // The update_version action starts an activity whose data URI ends with the app's own
        // package name.
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().endsWith("id=" + app.getPackageName()));
        // A destroyed service no longer answers the broadcast.
        controller.destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("start_main_activity"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startedServiceChecksAgainInsideTheWindowSoTheFlagIsClearedAfterIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        clockAt(21);
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The started service is used here rather than the job; at 21:30 it posts and stores
        // is_send_notification as true.
        Robolectric.buildService(CoolNotificationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("is_send_notification", false));

        clockAt(23);
        // After the clock moves to 23:30, running thirty minutes of posted work lets the service's
        // next check see a time outside the window and clear the flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertFalse(prefs.getBoolean("is_send_notification", true));
    }
}
