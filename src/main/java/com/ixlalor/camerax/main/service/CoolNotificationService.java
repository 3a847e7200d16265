/*
 * Runs as a started service whose self-rescheduling Handler loop counts today's images in the
 * app's photo folder and posts one notification per evening window that opens
 * ImageProductionActivity. Each check reads the clock: inside the window it queues the next check
 * in 30 minutes and starts a PhotoCountTask unless the "is_send_notification" preference, the same
 * key CoolNotificationJobService uses, shows a post was already made. Outside the window it clears
 * that preference and waits 30 minutes after noon or 120 minutes before it. onStartCommand starts
 * the loop, and onDestroy stops it and clears the app's notifications.
 */
package com.ixlalor.camerax.main.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.entry.Image;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;
import com.ixlalor.camerax.main.util.PhotoFolderHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * onBind returns null, so the service is driven by start and stop calls rather than by binding.
 */
public class CoolNotificationService extends Service
{
    private NotificationManager notificationManager;

    /**
     * Downsampled launcher icon decoded once in onCreate and used as the large icon only below API
     * 21.
     */
    private Bitmap largeIcon;

    /**
     * Count task in flight, if any; a new check cancels it before replacing it, and onDestroy
     * cancels it too.
     */
    private PhotoCountTask photoCountTask;

    /**
     * onCreate sets inSampleSize to 3 on these options so the launcher icon is decoded at reduced
     * size.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Created without a Looper argument, so it runs on the thread that builds the service, the
     * main thread. Message 0 queues the next check in 30 minutes (1,800,000 ms), message 1 in 120
     * minutes; any other what value does nothing.
     */
    private Handler handler = new Handler()
    {
        public final void handleMessage(Message message)
        {
            super.handleMessage(message);

            if (message.what == 0)
            {
                handler.postDelayed(checkRunnable, 30 * 60 * 1000L);
            }
            else if (message.what == 1)
            {
                handler.postDelayed(checkRunnable, 120 * 60 * 1000L);
            }
        }
    };

    /**
     * One check: it always queues the next check through the handler, so the loop keeps going
     * until onDestroy removes it. Example: at 14:00 AM_PM is PM but the hour is outside the
     * window, so the flag is cleared and the next check comes at 14:30.
     */
    private Runnable checkRunnable = new Runnable()
    {
        public final void run()
        {
            long currentMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentMillis);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int apm = calendar.get(Calendar.AM_PM);

            if (Calendar.PM == apm)
            {
                // apm is PM here, so hour is 12 to 23, and only 21 and 22 match.
                if ((hour >= 9 && hour <= 10) || (hour >= 21 && hour <= 22))
                {
                    // Inside the window the check is also repeated in 30 min, so the chain goes on
                    // past the window and clears the flag there.
                    handler.sendEmptyMessage(0);

                    // Later checks in the same window return here once a post set the flag. A post
                    // at 21:10 makes the checks at 21:40, 22:10 and 22:40 return, and the check at
                    // 23:10 clears the flag.
                    if (PreferenceManager.getDefaultSharedPreferences(CoolNotificationService.this)
                            .getBoolean("is_send_notification", false))
                    {
                        return;
                    }

                    // Cancelling the older task means only the latest count can reach
                    // onPostExecute and post.
                    if (photoCountTask != null)
                    {
                        photoCountTask.cancel(true);
                    }

                    photoCountTask = new PhotoCountTask();
                    photoCountTask.execute();
                }
                else
                {
                    // After noon but outside the window, checks stay 30 minutes apart, so 20:45
                    // leads to 21:15, inside the window.
                    handler.sendEmptyMessage(0);

                    PreferenceManager.getDefaultSharedPreferences(CoolNotificationService.this)
                            .edit().putBoolean("is_send_notification", false).apply();
                }
            }
            else
            {
                // Before noon the gap is 120 minutes: a check at 08:00 is followed by one at 10:00
                // and then 12:00.
                handler.sendEmptyMessage(1);

                PreferenceManager.getDefaultSharedPreferences(CoolNotificationService.this)
                        .edit().putBoolean("is_send_notification", false).apply();
            }
        }
    };

    /**
     * Any Exception or Error from startService, such as a start refused while the app is in the
     * background, is swallowed, so callers get no signal of failure.
     */
    public static void startNotificationService(Context context)
    {
        try
        {
            context.startService(new Intent(context, CoolNotificationService.class));
        }
        catch (Exception e)
        {
        }
        catch (Error err)
        {
        }
    }

    /**
     * Stopping a running service leads to onDestroy, which removes pending checks and cancels the
     * task and the app's notifications.
     */
    public static void stopNotificationService(Context context)
    {
        try
        {
            context.stopService(new Intent(context, CoolNotificationService.class));
        }
        catch (Exception e)
        {
        }
        catch (Error err)
        {
        }
    }

    /**
     * Raw AsyncTask: the count runs off the main thread and the Integer result comes back to
     * onPostExecute on it.
     */
    public final class PhotoCountTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] objects)
        {
            return countTodayPhotos();
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            Integer todayCount = (Integer) obj;
            super.onPostExecute(todayCount);

            // A zero count posts nothing and leaves the flag unset, so the next check in the
            // window counts again.
            if (todayCount > 0)
            {
                try
                {
                    Intent myIntent = new Intent(CoolNotificationService.this, ImageProductionActivity.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    myIntent.putExtra("notification", "notification");

                    PendingIntent pendingIntent = PendingIntent.getActivity(CoolNotificationService.this,
                            0, myIntent, PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(CoolNotificationService.this);

                    // From API 21 the large icon is decoded at full size on each post; older
                    // versions reuse the downsampled largeIcon from onCreate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        builder.setSmallIcon(R.drawable.notification_status_bar_icon);
                        builder.setFullScreenIntent(pendingIntent, true);
                        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                    }
                    else
                    {
                        builder.setSmallIcon(R.drawable.notification_status_bar_icon);
                        builder.setLargeIcon(largeIcon);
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
                    // PRIORITY_MAX together with DEFAULT_ALL sound, vibration and lights sets how
                    // prominent the post is on versions that read priority.
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);

                    Notification notification = builder.build();
                    // Id 1 is fixed, so a new post replaces the previous notification.
                    notificationManager.notify(1, notification);

                    // Setting the flag makes the remaining checks in this window skip counting
                    // until a check outside it clears the flag.
                    PreferenceManager.getDefaultSharedPreferences(CoolNotificationService.this)
                            .edit().putBoolean("is_send_notification", true).apply();
                }
                catch (Exception e)
                {
                }
            }
        }

        /**
         * Counts images in the saving folder whose DATE_ADDED falls on today's date in the default
         * time zone; an empty folder or a null cursor gives 0.
         */
        private Integer countTodayPhotos()
        {
            try
            {
                PhotoFolderHelper photoHelper = new PhotoFolderHelper(CoolNotificationService.this);

                ArrayList<Image> totalImageList = new ArrayList<>();
                totalImageList.clear();

                ArrayList<Image> imageList = new ArrayList<>();
                File savingFolder = PhotoFolderHelper.getFolder(photoHelper.getSavingPath());
                String folderPath = savingFolder.getPath();
                // folderName is the text after the last separator, which is matched against both
                // the bucket display name and each image path.
                String folderName = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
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
                    // Images without a path, or whose path lacks folderName, are not counted.
                    if (image.path != null && image.path.contains(folderName))
                    {
                        totalImageList.add(image);
                    }
                }

                ArrayList<Integer> indexList = new ArrayList<>();
                // Year, month and day, in the default time zone.
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy MM dd");
                String today = dayFormat.format(new Date());

                if (totalImageList.size() > 0)
                {
                    for (int i = 0; i < totalImageList.size(); i++)
                    {
                        // DATE_ADDED is in seconds, so multiplying by 1000 gives the milliseconds
                        // Date expects.
                        String imgDay = dayFormat.format(new Date(totalImageList.get(i).time * 1000L));

                        if (imgDay.equals(today))
                        {
                            indexList.add(i);
                        }
                    }
                }

                return indexList.size();
            }
            catch (SecurityException e)
            {
            }
            catch (Exception e)
            {
            }

            // Both catch blocks fall through to here, so a missing storage permission and any
            // other failure count as 0.
            return 0;
        }
    }

    /**
     * Reacts only to local "start_main_activity" broadcasts; starting an activity from a service
     * context needs FLAG_ACTIVITY_NEW_TASK, added next to CLEAR_TASK.
     */
    private BroadcastReceiver startMainReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getAction().equals("start_main_activity"))
            {
                Intent myIntent = new Intent(CoolNotificationService.this, CoolCameraMainActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The manager set here is what onPostExecute and onDestroy use.
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        decodeOptions.inSampleSize = 3;
        largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher, decodeOptions);

        IntentFilter filter = new IntentFilter();
        filter.addAction("start_main_activity");
        // The receiver stays registered for the service's lifetime and is removed in onDestroy.
        LocalBroadcastManager.getInstance(CoolNotificationService.this)
                .registerReceiver(startMainReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId)
    {
        // Each start posts one immediate check onto the handler; from there handleMessage keeps
        // the loop going.
        this.handler.post(this.checkRunnable);
        return super.onStartCommand(intent, flag, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (startMainReceiver != null)
        {
            LocalBroadcastManager.getInstance(CoolNotificationService.this).
                    unregisterReceiver(startMainReceiver);
        }

        if (this.handler != null)
        {
            // Passing null removes every pending message and posted runnable, which ends the check
            // loop.
            this.handler.removeCallbacksAndMessages(null);
        }

        if (this.photoCountTask != null)
        {
            // Cancelling keeps a count that is still running from posting after the service is
            // gone.
            this.photoCountTask.cancel(true);
            this.photoCountTask = null;
        }

        if (this.notificationManager != null)
        {
            // cancelAll removes every notification this app has posted, including id 1 from the
            // count task.
            this.notificationManager.cancelAll();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means a bind request gets no interface to call.
        return null;
    }
}
