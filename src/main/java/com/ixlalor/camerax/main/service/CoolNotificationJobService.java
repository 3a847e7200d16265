/*
 * Runs an hourly background job that counts today's images in the app's photo folder and, inside
 * an evening window, posts one notification per window that opens ImageProductionActivity, after
 * which it may start ad loading. scheduleJob replaces any pending job with id 1001 by a persisted
 * periodic one, and cancelJob removes it. Each onStartJob starts a PhotoCountJobTask: its
 * background step queries MediaStore, and its main-thread step finishes the job, applies the time
 * window and the shared "is_send_notification" preference, and posts through the manager and
 * channel set up in onCreate. The service also turns a local "start_main_activity" broadcast into
 * a launch of CoolCameraMainActivity.
 */
package com.ixlalor.camerax.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.b;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.entry.Image;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;
import com.ixlalor.camerax.main.util.PhotoFolderHelper;
import com.ixlalor.camerax.main.util.PurchaseChecker;
import com.peltetro.lululu.util.AppStoreNavigator;
import com.evnetix.ad.MixAdManager;
import com.evnetix.ad.service.MixAdIntentService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * JobScheduler and JobService exist from API 21, so the class is limited to that level and up.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CoolNotificationJobService extends JobService
{
    /**
     * Count task of the latest run; a new run cancels it before replacing it, so only the newest
     * task is meant to reach onPostExecute.
     */
    private PhotoCountJobTask countTask;

    /**
     * Assigned in onCreate, which runs before any onStartJob, and used by onPostExecute to post
     * notification id 1.
     */
    private NotificationManager notificationManager;

    /**
     * Parameters of the latest run, handed back through jobFinished once the count is done; each
     * new run overwrites them.
     */
    private JobParameters runningJob;

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older count still
        // in progress can no longer post.
        if (this.countTask != null)
        {
            this.countTask.cancel(true);
        }

        // runningJob is stored before execute because onPostExecute reads it to finish this run.
        this.runningJob = jobParameters;
        this.countTask = new PhotoCountJobTask();
        this.countTask.execute();
        // Returning true keeps the job running until the count task has finished and called
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        // Returning false tells the scheduler not to retry this run; the count task is not
        // cancelled here, so it can still finish and post.
        return false;
    }

    /**
     * 启动任务
     */
    public static void scheduleJob(Context context)
    {
        // Every Exception and Error below is swallowed, so a failed lookup or schedule gives the
        // caller no signal.
        try
        {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);

            if (null == jobScheduler)
            {
                return;
            }

            // The pending jobs are searched for id 1001 so that an existing schedule is cancelled
            // before the new one is made, leaving one job with the settings below.
            boolean jobExists = false;

            List<JobInfo> jobList = jobScheduler.getAllPendingJobs();

            if (null != jobList && jobList.size() > 0)
            {
                for (JobInfo info : jobList)
                {
                    if (info.getId() == 1001)
                    {
                        jobExists = true;
                        break;
                    }
                }
            }

            if (jobExists)
            {
                jobScheduler.cancel(1001);
            }

            JobInfo.Builder builder = new JobInfo.Builder(1001,
                    new ComponentName(context, CoolNotificationJobService.class));

            // No idle or charging constraint applies; NETWORK_TYPE_ANY still requires some network
            // connection before a run.
            builder.setRequiresDeviceIdle(false);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setPersisted(true); // 支持设备重启后任务是否继续执行
            builder.setRequiresCharging(false);
            // 3600 * 1000 ms is one hour; the system may run a periodic job at any point inside
            // each period, not on the hour.
            builder.setPeriodic(3600 * 1000); // 时间间隔（以毫秒为单位）

            JobInfo jobInfo = builder.build();
            jobScheduler.schedule(jobInfo);
        }
        catch (Exception e)
        {
        }
        catch (Error err)
        {
        }
    }

    /**
     * 关闭任务
     */
    public static void cancelJob(Context context)
    {
        try
        {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);

            if (null == jobScheduler)
            {
                return;
            }

            // Cancels only when a pending job with id 1001 is found; otherwise nothing changes.
            boolean jobExists = false;

            List<JobInfo> jobList = jobScheduler.getAllPendingJobs();

            if (null != jobList && jobList.size() > 0)
            {
                for (JobInfo info : jobList)
                {
                    if (info.getId() == 1001)
                    {
                        jobExists = true;
                        break;
                    }
                }
            }

            if (jobExists)
            {
                jobScheduler.cancel(1001);
            }
        }
        catch (Exception e)
        {
        }
        catch (Error err)
        {
        }
    }

    /**
     * Raw AsyncTask: doInBackground hands the Integer from countTodayPhotos back as an Object, and
     * onPostExecute casts it on the main thread.
     */
    public final class PhotoCountJobTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] objects)
        {
            return countTodayPhotos();
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            // countTodayPhotos returns a non-null Integer on every path, so the cast and the
            // unboxing below cannot meet null.
            Integer todayCount = (Integer) obj;
            super.onPostExecute(todayCount);
            // jobFinished comes first, before any notification or ad work, so the run ends even
            // when a later step returns early or throws; false asks for no retry.
            jobFinished(runningJob, false);

            long currentMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentMillis);
            // HOUR_OF_DAY runs from 0 to 23, and AM_PM is PM from 12:00 on. At 21:30 hour is 21
            // and apm is PM, so both window checks pass; at 10:15 apm is AM and the first check
            // returns.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int apm = calendar.get(Calendar.AM_PM);

            // The window checks run for every count, so the flag is also cleared on a day without
            // photos; only a positive count goes on past the flag check.
            if (todayCount >= 0)
            {
                try
                {
                    if (Calendar.PM != apm)
                    {
                        PreferenceManager.getDefaultSharedPreferences(CoolNotificationJobService.this)
                                .edit().putBoolean("is_send_notification", false).apply();
                        return;
                    }

                    // Only PM times reach this test, so hour is 12 to 23 here, and of the two
                    // ranges only hours 21 and 22 let the run go on.
                    if (!((hour >= 9 && hour <= 10) || (hour >= 21 && hour <= 22)))
                    {
                        PreferenceManager.getDefaultSharedPreferences(CoolNotificationJobService.this)
                                .edit().putBoolean("is_send_notification", false).apply();
                        return;
                    }

                    // The flag set after a post stops a second notification in the same window:
                    // the next hourly run inside 21 to 22 returns here, and the first run outside
                    // the window clears it.
                    if (todayCount == 0 || PreferenceManager.getDefaultSharedPreferences(CoolNotificationJobService.this)
                            .getBoolean("is_send_notification", false))
                    {
                        return;
                    }

                    // From API 26 a notification needs a channel; the id given to the builder must
                    // match the one created in onCreate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        Intent myIntent = new Intent(CoolNotificationJobService.this, ImageProductionActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.putExtra("notification", "notification");

                        // Request code 0 without an update flag reuses an existing matching
                        // PendingIntent as it is. Changes to the extras would not reach it.
                        PendingIntent pendingIntent = PendingIntent.getActivity(CoolNotificationJobService.this,
                                0, myIntent, PendingIntent.FLAG_IMMUTABLE);

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(CoolNotificationJobService.this,
                                "com_s20_camera_push");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            builder.setSmallIcon(R.drawable.notification_status_bar_icon);
                            // The full-screen intent and the content intent share one
                            // PendingIntent, so both open ImageProductionActivity in a new,
                            // cleared task.
                            builder.setFullScreenIntent(pendingIntent, true);
                            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                        }

                        builder.setWhen(System.currentTimeMillis());
                        builder.setAutoCancel(true);
                        builder.setContentTitle("Camera");

                        // Singular text for exactly one photo, plural otherwise: a count of 3
                        // gives "3 New photos of today >>".
                        if (todayCount == 1)
                        {
                            builder.setTicker("New photo of today");
                            builder.setContentText(todayCount + " New photo of today >>");
                        }
                        else
                        {
                            builder.setTicker("New photos of today");
                            builder.setContentText(todayCount + " New photos of today >>");
                        }

                        builder.setContentIntent(pendingIntent);
                        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

                        Notification notification = builder.build();
                        // Id 1 is fixed, so each post replaces the previous notification instead
                        // of adding another.
                        notificationManager.notify(1, notification);

                        // The flag is set only after notify returns, so a failure while building
                        // leaves it false and a later run in the window tries again.
                        PreferenceManager.getDefaultSharedPreferences(CoolNotificationJobService.this)
                                .edit().putBoolean("is_send_notification", true).apply();
                    }
                    else
                    {
                        Intent myIntent = new Intent(CoolNotificationJobService.this, ImageProductionActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.putExtra("notification", "notification");

                        PendingIntent pendingIntent = PendingIntent.getActivity(CoolNotificationJobService.this,
                                0, myIntent, PendingIntent.FLAG_IMMUTABLE);

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                                CoolNotificationJobService.this
                        );

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            builder.setSmallIcon(R.drawable.notification_status_bar_icon);
                            builder.setFullScreenIntent(pendingIntent, true);
                            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                        }

                        builder.setWhen(System.currentTimeMillis());
                        builder.setAutoCancel(true);
                        builder.setContentTitle("Camera");

                        if (todayCount == 1)
                        {
                            builder.setTicker("New photo of today");
                            builder.setContentText(todayCount + " New photo of today >>");
                        }
                        else
                        {
                            builder.setTicker("New photos of today");
                            builder.setContentText(todayCount + " New photos of today >>");
                        }

                        builder.setContentIntent(pendingIntent);
                        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                        // Below API 26 there are no channels, so PRIORITY_MAX is what raises this
                        // notification; the branch above relies on the channel's IMPORTANCE_HIGH
                        // instead.
                        builder.setPriority(NotificationCompat.PRIORITY_MAX);

                        Notification notification = builder.build();
                        notificationManager.notify(1, notification);

                        PreferenceManager.getDefaultSharedPreferences(CoolNotificationJobService.this)
                                .edit().putBoolean("is_send_notification", true).apply();
                    }

                    // Ad work is reached only after a notification was posted in this run, and is
                    // skipped when PurchaseChecker reports a purchase.
                    if (PurchaseChecker.isPurchased(b.a()))
                    {
                        return;
                    }

                    try
                    {
                        // Either stored preference being true also ends the run before any ad
                        // work.
                        if (PreferenceManager.getDefaultSharedPreferences(CoolNotificationJobService.this)
                                .getBoolean("is_remove_ad", false) ||
                                PreferenceManager.getDefaultSharedPreferences(CoolNotificationJobService.this)
                                        .getBoolean("is_prime_month", false))
                        {
                            return;
                        }

                        // The static configUrl is assigned first, so it is already in place when
                        // start is called.
                        MixAdIntentService.configUrl = getString(R.string.ad_config_url);
                        MixAdIntentService.start(CoolNotificationJobService.this);

                        MixAdManager.getInstance(getApplicationContext());
                        // Three placements are requested in turn from the instance getInstance
                        // returns, with the service as the context.
                        MixAdManager.getInstance(getApplicationContext()).loadAds(CoolNotificationJobService.this, "chaye3");
                        MixAdManager.getInstance(getApplicationContext()).loadAds(CoolNotificationJobService.this, "chaye2");
                        MixAdManager.getInstance(getApplicationContext()).loadAds(CoolNotificationJobService.this, "chaye");
                    }
                    catch (Exception e)
                    {
                    }
                    catch (Error err)
                    {
                    }
                }
                catch (Exception e)
                {
                }
            }
        }

        /**
         * Returns how many images in the saving folder have a DATE_ADDED on today's date.
         * It returns 0 for an empty folder, a null cursor, a missing storage permission or any
         * other exception.
         */
        private Integer countTodayPhotos()
        {
            try
            {
                PhotoFolderHelper photoHelper = new PhotoFolderHelper(CoolNotificationJobService.this);

                ArrayList<Image> totalImageList = new ArrayList<>();
                totalImageList.clear();

                ArrayList<Image> imageList = new ArrayList<>();
                File savingFolder = PhotoFolderHelper.getFolder(photoHelper.getSavingPath());
                String folderPath = savingFolder.getPath();
                // The last path segment is taken as the album name: for a path ending in
                // "/DCIM/Camera" folderName is "Camera"; with no separator lastIndexOf gives -1
                // and the whole path is kept.
                String folderName = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
                // Only rows whose bucket display name equals folderName are returned, ordered by
                // DATE_ADDED, which MediaStore stores in seconds.
                Cursor imageCursor = getApplicationContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_ADDED}, MediaStore.Images
                                .ImageColumns.BUCKET_DISPLAY_NAME + " =?", new String[]
                                {folderName},
                        MediaStore.Images.ImageColumns.DATE_ADDED);

                if (imageCursor != null)
                {
                    while (imageCursor.moveToNext())
                    {
                        String path = imageCursor.getString(imageCursor.getColumnIndex(
                                MediaStore.Images.ImageColumns.DATA));
                        long time = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images
                                .ImageColumns.DATE_ADDED));
                        imageList.add(new Image(path, time, null, 0L));
                    }
                    imageCursor.close();
                }

                //对图片排序
                Collections.sort(imageList, new Image());

                for (Image image : imageList)
                {
                    // A row is kept only when it has a path and that path contains folderName;
                    // rows with a null DATA value are dropped.
                    if (image.path != null && image.path.contains(folderName))
                    {
                        totalImageList.add(image);
                    }
                }

                ArrayList<Integer> indexList = new ArrayList<>();
                // Year, month and day, both sides in the default time zone.
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy MM dd");
                // today is formatted once, so a count that runs across midnight compares every
                // image against the day the loop began.
                String today = dayFormat.format(new Date());

                if (totalImageList.size() > 0)
                {
                    for (int i = 0; i < totalImageList.size(); i++)
                    {
                        // DATE_ADDED is in seconds and Date expects milliseconds, so it is
                        // multiplied by 1000 in long arithmetic.
                        String imgDay = dayFormat.format(new Date(totalImageList.get(i).time * 1000L));

                        if (imgDay.equals(today))
                        {
                            indexList.add(i);
                        }
                    }
                }

                // Only the number of matching images is used; the stored indexes are not read.
                return indexList.size();
            }
            catch (SecurityException e)
            {
            }
            catch (Exception e)
            {
            }

            return 0;
        }
    }

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so only
     * broadcasts sent inside this process reach it.
     */
    private BroadcastReceiver startMainReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getAction().equals("start_main_activity"))
            {
                try
                {
                    Intent myIntent = new Intent(CoolNotificationJobService.this, CoolCameraMainActivity.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The activity is started only when the package manager resolves the intent,
                    // so a missing component is skipped instead of throwing.
                    if (null != getPackageManager().resolveActivity(myIntent, 0))
                    {
                        startActivity(myIntent);
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
    };

    /**
     * Sets up what onPostExecute needs: the notification manager and, from API 26, the
     * high-importance channel; an exception here is swallowed and leaves the later steps undone.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        try
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("start_main_activity");
            LocalBroadcastManager.getInstance(CoolNotificationJobService.this)
                    .registerReceiver(startMainReceiver, filter);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Creating a channel that already exists does not change its importance, so
                // repeated onCreate calls keep any user changes to it.
                NotificationChannel channel = new NotificationChannel(
                        "com_s20_camera_push", "New photo push",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Handles only the "update_version" action, which opens the app's store page through
     * AppStoreNavigator; every other start goes straight to the default handling.
     */
    @Override
    public int onStartCommand(Intent intent, int flag, int startId)
    {
        if (intent != null)
        {
            String action = intent.getAction();

            if (action != null)
            {
                if (action.equals("update_version"))
                {
                    AppStoreNavigator.openStorePage(this, this.getPackageName());
                }
            }
        }

        return super.onStartCommand(intent, flag, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the registration made in onCreate so the local broadcast manager no longer
        // holds this service's receiver.
        LocalBroadcastManager.getInstance(CoolNotificationJobService.this).unregisterReceiver(startMainReceiver);
    }
}
