/*
 * Shows a just-recorded video in a looping preview and lets the user keep it, turn it into a GIF,
 * share either one, or discard it. onCreate reads the video path and length from the launching
 * intent, sizes the preview from a decoded frame and wires every button. It also builds an
 * ExoPlayer instance that starts playing once the SurfaceView's surface exists, and lifecycle
 * callbacks and player events later re-seek or rebuild it. The converting and saved flags are
 * shared by the click handlers, the back key and GifConvertTask, and decide whether leaving is
 * blocked, plain, or goes through cleanUpAndFinish, which deletes the video and its MediaStore row
 * off the main thread. A background thread fills the installed flags that the five app share rows
 * consult, and every share path branches on whether gifPath already names a file.
 */
package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.loading.RotateLoading;
import com.ixlalor.camerax.main.util.ViewUtil;
import com.peltetro.lululu.AppInfo;
import com.peltetro.lululu.util.ToastUtil;
import com.peltetro.lululu.util.FileUtil;
import com.peltetro.lululu.util.ShareAppsQuery;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Registers itself as the SurfaceView holder's callback, so playback can attach once a surface
 * exists, and as the player's event listener, so the clip loops on STATE_ENDED and the player is
 * rebuilt after errors.
 */
public class CoolCameraShowVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {
    /**
     * Five rows share to one fixed package each through showShareDialog; the sixth uses the
     * general system chooser with no package set.
     */
    private LinearLayout shareFacebookLayout, shareInstagramLayout, shareTwitterLayout, shareWhatsappLayout, shareLinkedinLayout, shareMoreLayout;
    /**
     * Tapping this slides the share panel down and then hides it.
     */
    private LinearLayout downButtonLayout;
    /**
     * Kept in a field so onDestroy can cancel a conversion that is still running.
     */
    GifConvertTask gifTask;
    /**
     * converting is true from the GIF tap until GifConvertTask.onPostExecute; while it is set,
     * cancel, share, save and back only show a tip. The five installed flags start false and only
     * the background scan in onCreate sets them, so a tap on a share row before that scan finishes
     * reports the app as missing.
     */
    boolean converting, facebookInstalled, instagramInstalled, twitterInstalled, whatsappInstalled, linkedinInstalled;
    /**
     * videoPath comes from the saved_media_file extra and must not be null, or onCreate throws and
     * finishes. The share code treats an existing file at gifPath as meaning a GIF is available.
     */
    String videoPath, gifPath;
    /**
     * Shown with the text Exiting... while cleanUpAndFinish deletes the video.
     */
    private ProgressDialog progressDialog;
    private FrameLayout videoFrame;
    private SurfaceView surfaceView;
    /**
     * Created in onCreate and again by restartPlayer, and set to null by releasePlayer; the
     * delayed resume and surface callbacks check for null before using it.
     */
    private SimpleExoPlayer player;
    /**
     * Source for every player instance this screen builds: a FileUtil content URI on SDK 24 and
     * up, the raw path parsed as a URI below that.
     */
    private Uri videoUri;

    private LinearLayout rootView;
    private LinearLayout decorateToolLayout;
    private FrameLayout cancelLayout;
    FrameLayout saveLayout, gifLayout;
    private FrameLayout shareLayout;
    ImageView saveVideoButton;
    private ImageView gifButton;
    /**
     * Set on the first save tap and never cleared. Once it is true, leaving keeps the file instead
     * of deleting it, and another save tap just closes the screen.
     */
    boolean saved;

    /**
     * Pixel size of the frame read in onCreate. Both stay 0 if no frame could be decoded;
     * convertToGif divides them by 4 to get the GIF size.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Clip length in whole seconds from the video_time extra, 0 when the extra is absent. It
     * becomes the GIF's end second, so 0 yields no frames and the conversion fails.
     */
    private int videoTime;

    /**
     * Spinner shown over the save button for the fixed save delay; gifProgressBar plays the same
     * role for the GIF button while frames are sampled and encoded.
     */
    RotateLoading progressBar;
    private RotateLoading gifProgressBar;
    /**
     * Share panel moved along translationY. To show it, it is set VISIBLE and slid from its own
     * height up to 0; to hide it, it is slid back down and set GONE in the animation's end
     * callback.
     */
    LinearLayout snackbarLayout;

    /**
     * Formats the current time to the second for the IMG_ names given to GIFs copied into the
     * gallery on SDK 29 and up.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Fixed scratch path under the application's files directory. On SDK 29 and up the encoder
     * writes here first and the result is then handed to FileUtil.saveImageToGallery; every
     * conversion reuses the same path.
     */
    private String tempGifPath = CoolCameraApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "temp.gif";
    /**
     * All setup runs inside one try. Any exception, for example new File(null) throwing when the
     * saved_media_file extra is missing, ends the screen with finish().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onEvent(this, "enter_videopriview");
            setContentView(R.layout.activity_show_video);
            // Built up front so cleanUpAndFinish can show it; back cancels it, but outside taps do
            // not.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Exiting...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            videoPath = getIntent().getStringExtra("saved_media_file");
            // Derives the GIF name from the video name, so clip.mp4 becomes clip.gif.
            // String.replace swaps every occurrence of mp4 in the name, not only the one in the
            // extension.
            String name = new File(videoPath).getName().replace("mp4", "gif");
            // Both branches build the same DCIM/Camera path and create that folder if it is
            // absent. Below SDK 29 the encoder writes to gifPath directly, so the folder has to
            // exist.
            if (ShareAppsQuery.isScopedStorage()) {
                gifPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + name;
                File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera");
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            } else {
                gifPath  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + name;
                File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera");
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }

            videoTime = getIntent().getIntExtra("video_time", 0);
            // SDK 24 and up gets a content URI and older releases a plain path URI; the first
            // player and every rebuilt player reuse this value.
            if (Build.VERSION.SDK_INT >= 24) {
                videoUri = FileUtil.getVideoContentUri(this, videoPath);
            } else {
                videoUri = Uri.parse(videoPath);
            }
            videoFrame = findViewById(R.id.video_frame);
            surfaceView = findViewById(R.id.surface_view);
            rootView = findViewById(R.id.root_view);
            decorateToolLayout = findViewById(R.id.rl_frag_decorate_tool);
            ViewUtil.adaptLayout(decorateToolLayout, this);
            cancelLayout = findViewById(R.id.cancel_layout);
            saveLayout = findViewById(R.id.save_layout);
            shareLayout = findViewById(R.id.share_layout);
            gifLayout = findViewById(R.id.gif_layout);
            saveVideoButton = findViewById(R.id.btn_frag_save_video);
            gifButton = findViewById(R.id.btn_gif_video);
            progressBar = findViewById(R.id.progress_bar);
            gifProgressBar = findViewById(R.id.gif_progress_bar);
            // Makes the two FrameLayouts respond to the tap listeners registered further down.
            saveLayout.setClickable(true);
            gifLayout.setClickable(true);
            snackbarLayout = findViewById(R.id.my_snackbar);
            shareInstagramLayout = findViewById(R.id.share_instagram);
            shareTwitterLayout = findViewById(R.id.share_twitter);
            shareWhatsappLayout = findViewById(R.id.share_whatsapp);
            shareFacebookLayout = findViewById(R.id.share_facebook);
            shareLinkedinLayout = findViewById(R.id.share_linkedin);
            shareMoreLayout = findViewById(R.id.share_more);

            downButtonLayout = findViewById(R.id.down_btn);
            // snackbar初始化为不可见
            snackbarLayout.setVisibility(View.INVISIBLE);
            // Slides the panel down by its height over 20 ms. Before the first layout pass
            // getHeight() returns 0, so the movement is nil; what matters here is the end
            // callback, which sets the panel GONE.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                    new float[]{0, snackbarLayout.getHeight()});
            objectAnimator.setDuration(20);
            objectAnimator.start();
            // The listener is added just after start(); the end callback still fires because the
            // animator's frames run later on the main looper.
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    snackbarLayout.setVisibility(View.GONE);
                }
            });

            // Runs off the main thread because listing installed apps can be slow. Matching uses
            // contains, so any package whose name includes a target string also sets that target's
            // flag.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Empties the shared static list before it is replaced; this clear runs
                        // outside the lock.
                        if (ShareAppsQuery.installedApps != null && ShareAppsQuery.installedApps.size() > 0) {
                            ShareAppsQuery.installedApps.clear();
                        }
                        // cleanUpAndFinish's MediaStore work takes the same class lock, so a
                        // refresh of the app list and a deletion never overlap.
                        synchronized (CoolCameraShowVideoActivity.class) {
                            ShareAppsQuery.installedApps = ShareAppsQuery.getInstalledApps(getApplicationContext());
                            if (ShareAppsQuery.installedApps.size() > 0) {
                                Iterator<AppInfo> iterator = ShareAppsQuery.installedApps.iterator();
                                while (iterator.hasNext()) {
                                    AppInfo appInfo = iterator.next();
                                    if (appInfo.packageName.contains("com.facebook.katana")) {
                                        facebookInstalled = true;
                                    }
                                    if (appInfo.packageName.contains("com.instagram.android")) {
                                        instagramInstalled = true;
                                    }
                                    if (appInfo.packageName.contains("com.twitter.android")) {
                                        twitterInstalled = true;
                                    }
                                    if (appInfo.packageName.contains("com.whatsapp")) {
                                        whatsappInstalled = true;
                                    }
                                    if (appInfo.packageName.contains("com.linkedin.android")) {
                                        linkedinInstalled = true;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure, including running out of memory, ends the scan with the
                        // flags as they stand, so the affected share rows keep reporting the app
                        // as missing.
                        return;
                    } catch (OutOfMemoryError e) {
                        return;
                    }
                }
            }).start();

            // All five app rows follow the same pattern: log which target was tapped, then call
            // showShareDialog with its package if the scan found it, otherwise show a
            // not-installed toast.
            shareFacebookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowVideoActivity.this,"savepage_click_share_para","facebook");
                    if (facebookInstalled) {
                        showShareDialog("com.facebook.katana");
                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            });
            shareInstagramLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowVideoActivity.this,"savepage_click_share_para","instagram");
                    if (instagramInstalled) {
                        showShareDialog("com.instagram.android");
                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            });
            shareTwitterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowVideoActivity.this,"savepage_click_share_para","twitter");
                    if (twitterInstalled) {
                        showShareDialog("com.twitter.android");
                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            });
            shareWhatsappLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowVideoActivity.this,"savepage_click_share_para","whatsapp");
                    if (whatsappInstalled) {
                        showShareDialog("com.whatsapp");
                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            });
            shareLinkedinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowVideoActivity.this,"savepage_click_share_para","linkedin");
                    if (linkedinInstalled) {
                        showShareDialog("com.linkedin.android");
                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowVideoActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            });
            // Shares through the general chooser with no package set. If a file exists at gifPath,
            // a dialog first lets the user pick the video or the GIF; if not, the video is sent
            // directly.
            shareMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MobclickAgent.onEvent(CoolCameraShowVideoActivity.this, "shortvideo_click_share");
                        // A file exists here only after a conversion, or if a GIF with this name
                        // was already in DCIM/Camera.
                        if (new File(gifPath).exists()) {
                            View view = View.inflate(CoolCameraShowVideoActivity.this, R.layout.dialog_share, null);
                            TextView shareVideo = view.findViewById(R.id.share_video);
                            TextView shareGif = view.findViewById(R.id.share_gif);
                            TextView shareCancel = view.findViewById(R.id.share_cancel);
                            final Dialog dialog = new Dialog(CoolCameraShowVideoActivity.this);
                            dialog.setContentView(view);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            // Looks up the platform title divider by its id name; if this dialog
                            // has one, it is made transparent so it does not show against the
                            // transparent background.
                            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                            View divider = dialog.findViewById(dividerId);
                            if (divider != null) {
                                divider.setBackgroundColor(Color.TRANSPARENT);
                            }
                            shareVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    File file = new File(videoPath);
                                    // Only an existing regular file is shared. Otherwise an error
                                    // toast is shown, and the dialog closes either way.
                                    if (file.exists() && file.isFile()) {
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            shareIntent.setType("video/*");
                                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                                    FileUtil.getVideoContentUri(CoolCameraShowVideoActivity.this, file.getAbsolutePath()));
                                        } else {
                                            shareIntent.setType("video/*");
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                    } else {
                                        try {
                                            ToastUtil.makeText(CoolCameraShowVideoActivity.this,
                                                    getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                                        } catch (Exception ex) {
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                            shareGif.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    File file = new File(gifPath);
                                    if (file.exists() && file.isFile()) {
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            shareIntent.setType("image/*");
                                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                                    FileUtil.getImageContentUri(CoolCameraShowVideoActivity.this, file.getAbsolutePath()));
                                        } else {
                                            shareIntent.setType("image/*");
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                                    } else {
                                        try {
                                            ToastUtil.makeText(CoolCameraShowVideoActivity.this,
                                                    getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                                        } catch (Exception ex) {
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                            shareCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            // The window is sized after show(): 330 dp wide, as tall as its
                            // content, centered vertically. Any exception while showing or sizing
                            // is swallowed.
                            try {
                                dialog.show();
                                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                lp.width = Math.round(SizeUtils.dp2px(330));
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lp.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(lp);
                            } catch (Exception e) {
                            }
                        } else {
                            // No GIF yet, so the video goes straight to the chooser, or an error
                            // toast is shown if the file is missing.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setType("video/*");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                                            FileUtil.getVideoContentUri(CoolCameraShowVideoActivity.this, file.getAbsolutePath()));
                                } else {
                                    shareIntent.setType("video/*");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                            } else {
                                try {
                                    ToastUtil.makeText(CoolCameraShowVideoActivity.this,
                                            getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {
                                    return;
                                }
                            }
                        }

                    } catch (Exception e) {
                        return;
                    }
                }
            });
            // Hides the share panel with the same slide-down-then-GONE sequence used by the root
            // tap and the back key.
            downButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                            new float[]{0, snackbarLayout.getHeight()});
                    objectAnimator.setDuration(350);
                    objectAnimator.start();
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
            // Decodes one frame only to learn the video's pixel size. SDK 29 and up reads it
            // through a content URI, older releases by path.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= 29) {
                retriever.setDataSource(this, FileUtil.getVideoContentUri(this, videoPath));
            } else {
                retriever.setDataSource(videoPath);
            }
            Bitmap bitmap = retriever.getFrameAtTime();
            // Released once the frame is decoded; the bitmap stays usable without the retriever.
            retriever.release();
            if (bitmap != null) {
                videoWidth = bitmap.getWidth();
                videoHeight = bitmap.getHeight();

                // The ratio is height over width. For example, 1080 by 1920 gives about 1.78, so
                // the 260 dp wide frame becomes about 462 dp tall. If no bitmap was decoded, the
                // frame keeps the size set in its layout.
                float width = 1f * videoWidth;
                float height = 1f * videoHeight;
                float ratio = height / width;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
                params.width = SizeUtils.dp2px(260);
                params.height = Math.round(SizeUtils.dp2px(260) * ratio);
                videoFrame.setLayoutParams(params);
            }

            // The surface is attached to the player only in surfaceCreated; here the player is
            // prepared and observed but has nothing to draw on yet.
            surfaceView.getHolder().addCallback(this);
            player = ExoPlayerFactory.newSimpleInstance(this);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource
                    .Factory(dataSourceFactory)
                    .createMediaSource(videoUri);
            player.prepare(mediaSource);
            player.addListener(this);

            // A tap anywhere on the root closes the share panel if it is showing; otherwise the
            // tap does nothing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                                new float[]{0, snackbarLayout.getHeight()});
                        objectAnimator.setDuration(350);
                        objectAnimator.start();
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                snackbarLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });

            // Leaving is blocked with a tip while a GIF is being made. An unsaved video is deleted
            // through cleanUpAndFinish; a saved one is kept and the screen closes with the exit
            // animation.
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!converting) {
                        if (!saved) {
                            cleanUpAndFinish();
                        } else {
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowVideoActivity.this,
                                    getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                        }
                    }
                }
            });
            // Logs the share tap, makes the panel VISIBLE first so the slide can be seen, then
            // animates it from its height up to 0 over 350 ms.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!converting) {
                        MobclickAgent.onEvent(CoolCameraShowVideoActivity.this, "shortvideo_click_share");
                        snackbarLayout.setVisibility(View.VISIBLE);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                                new float[]{snackbarLayout.getHeight(), 0});
                        objectAnimator.setDuration(350);
                        objectAnimator.start();
                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowVideoActivity.this,
                                    getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                        }
                    }
                }
            });
            // Starts one conversion. Disabling the button stops a second start, and it is enabled
            // again only if the conversion fails. converting is set before onPostExecute can run,
            // because that callback is posted to this same main thread.
            gifLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifTask = new GifConvertTask();
                    gifTask.execute();
                    gifLayout.setEnabled(false);
                    converting = true;
                    MobclickAgent.onEvent(CoolCameraShowVideoActivity.this, "shortvideo_turn_gif");
                }
            });
            // The first tap registers the video with MediaStore and shows a 300 ms spinner; after
            // that, a tap closes the screen.
            saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!converting) {
                        if (!saved) {
                            // Stays disabled until the handler's message 0 enables it again, so a
                            // double tap cannot start two saves.
                            saveLayout.setEnabled(false);
                            MobclickAgent.onEvent(CoolCameraShowVideoActivity.this, "shortvideo_click_save");
                            saved = true;
                            saveVideoButton.setVisibility(View.GONE);

                            Context context = getApplicationContext();
                            String path = videoPath;
                            try {
                                // A blank path or a null context skips the MediaStore write; the
                                // spinner still runs and the button still switches to the done
                                // image.
                                if (!TextUtils.isEmpty(path) && context != null) {
                                    ContentValues values = new ContentValues(2);
                                    // The MIME type comes from the file extension, so .mp4 gives
                                    // video/mp4; it falls back to mp4 when FileUtil finds no
                                    // extension.
                                    String extension = FileUtil.getExtension(path);
                                    if (TextUtils.isEmpty(extension)) {
                                        extension = "mp4";
                                    }
                                    values.put("mime_type", "video/" + extension);
                                    values.put("_data", path);
                                    // The row FileUtil.getContentUri added when the screen opened is completed; a new
                                    // one is added only when there is none.
                                    if (context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                                            MediaStore.Video.Media.DATA + "=?", new String[]{path}) == 0) {
                                        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                    }
                                    new FileUtil.MediaScanner(context, path);
                                }
                            } catch (Exception ex) {
                                // If the update or insert throws, a media scan of the file is
                                // still requested and the save continues to the spinner.
                                new FileUtil.MediaScanner(context, path);
                            }
                            progressBar.start();
                            // The spinner runs for a fixed 300 ms, not until the scan completes;
                            // message 0 in handler ends it.
                            handler.sendEmptyMessageDelayed(0, 300);
                        } else {
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowVideoActivity.this, getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            });
            // Removes the window's background drawable, so only the layout draws behind the
            // content.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper. onDestroy clears pending messages so message 0 does not reach views of a
     * destroyed screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 视频保存结束
                case 0:
                    // Stops the spinner, shows the save button with the done image and enables it
                    // again, which also makes the next save tap close the screen.
                    if (progressBar != null) {
                        progressBar.stop();
                    }
                    if (saveVideoButton != null) {
                        saveVideoButton.setVisibility(View.VISIBLE);
                        saveVideoButton.setImageResource(R.drawable.bg_save_video_done);
                    }
                    if (saveLayout != null) {
                        saveLayout.setEnabled(true);
                    }
                    break;
            }
        }
    };

    /**
     * Attaching is posted on the decor view with a 200 ms delay; the player then gets the surface
     * and plays from the start, unless it has been released by then.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setVideoSurface(holder.getSurface());
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Any playback error rebuilds the player from videoUri 200 ms later instead of reporting the
     * error to the user.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                restartPlayer();
            }
        }, 200);
    }

    /**
     * Only STATE_ENDED is acted on: seeking to 0 with playWhenReady still true loops the clip for
     * as long as the screen is shown.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
                break;
            case Player.STATE_ENDED:
                if (player != null) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
                break;
        }
    }

    /**
     * Coming back after onStop rebuilds the player 200 ms later; onResume, which follows, also
     * seeks to 0 and plays after its own 200 ms delay.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                restartPlayer();
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops while another screen is in front; onResume starts it again from 0.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        MobclickAgent.onPageEnd("CoolCameraShowVideoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Restarts from the beginning after 200 ms rather than from where onPause stopped. It also
     * runs on first display, alongside the start in surfaceCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CoolCameraShowVideoActivity");
        MobclickAgent.onResume(this);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    /**
     * Releases the player, cancels a running conversion and drops pending handler messages. A
     * cancelled AsyncTask gets onCancelled instead of onPostExecute, so the GIF views are not
     * touched afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        videoUri = null;
        if (gifTask != null) {
            gifTask.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing once player is null, so both restartPlayer and onDestroy can call it.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * Builds a new player from the same videoUri and attaches the SurfaceView's current surface
     * directly, without waiting for surfaceCreated. Every caller posts it with a 200 ms delay on
     * the main thread.
     */
    private void restartPlayer() {
        releasePlayer();
        player = ExoPlayerFactory.newSimpleInstance(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(videoUri);
        player.prepare(mediaSource);
        player.addListener(this);
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0);
        player.setPlayWhenReady(true);
    }

    /**
     * Back is always consumed. It first closes an open share panel; otherwise it follows the same
     * exit rules as the cancel button. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                        new float[]{0, snackbarLayout.getHeight()});
                objectAnimator.setDuration(350);
                objectAnimator.start();
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbarLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                if (!converting) {
                    if (!saved) {
                        cleanUpAndFinish();
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                } else {
                    try {
                        ToastUtil.makeText(CoolCameraShowVideoActivity.this, getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs convertToGif off the main thread; onPreExecute and onPostExecute swap the GIF button
     * and its spinner on the main thread.
     */
    final class GifConvertTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return convertToGif();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Cleared whether or not the conversion worked, which unblocks cancel, share, save and
            // back.
            converting = false;
            if (result) {
                // On SDK 29 and up the GIF was written to tempGifPath. It is copied into
                // DCIM/Camera under a new timestamp name, and gifPath is pointed there so the
                // share code finds it. Below 29 the encoder already wrote to gifPath.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (ShareAppsQuery.isScopedStorage()) {
                        String name = "IMG_" + dateFormat.format(new Date()) + ".gif";
                        gifPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + name;
                        FileUtil.saveImageToGallery(CoolCameraShowVideoActivity.this, tempGifPath, name, "Camera");
                    } else {
                        String name = "IMG_" + dateFormat.format(new Date()) + ".gif";
                        gifPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + name;
                        FileUtil.saveImageToGallery(CoolCameraShowVideoActivity.this, tempGifPath, name, "Camera");
                    }
                }
                // Success leaves gifLayout disabled, so at most one GIF is made per visit to this
                // screen.
                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(R.drawable.ic_video_gif_done);
                gifProgressBar.stop();
                try {
                    ToastUtil.makeText(CoolCameraShowVideoActivity.this, getResources().getString(R.string.video_to_gif_done), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                // Asks the media scanner to index gifPath so gallery apps list the new GIF.
                MediaScannerConnection.scanFile(CoolCameraShowVideoActivity.this, new String[]{gifPath}, null, null);
            } else {
                // On failure the plain GIF icon comes back and the button is enabled for another
                // try.
                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(R.drawable.bg_gif_video);
                gifProgressBar.stop();
                gifLayout.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gifButton.setVisibility(View.GONE);
            gifProgressBar.start();
        }

        /**
         * Samples frames into a list and then encodes them. Any Exception or Error, such as
         * running out of memory while holding many bitmaps, makes it return false.
         */
        private Boolean convertToGif() {
            try {
                com.ixlalor.camerax.main.gif.GifExtractConfig config = new com.ixlalor.camerax.main.gif.GifExtractConfig();
                // Four frames per second at a quarter of the preview size, so 1080 by 1920 becomes
                // 270 by 480. When a quarter works out to 0, each frame keeps its own size.
                config.fps = 4;
                config.startSecond = 0;
                config.endSecond = videoTime;
                config.width = videoWidth / 4;
                config.height = videoHeight / 4;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                if (Build.VERSION.SDK_INT >= 29) {
                    retriever.setDataSource(CoolCameraShowVideoActivity.this, FileUtil.getVideoContentUri(CoolCameraShowVideoActivity.this, videoPath));
                } else {
                    retriever.setDataSource(videoPath);
                }
                // Times are in microseconds, and the interval is 1000000 / 4 = 250000. For a 3
                // second clip endTime is 3000000, so frames are taken at 0, 0.25 and so on up to
                // 2.75 s, 12 in all. Any time for which the retriever returns no bitmap is
                // skipped.
                long interval = 1000000 / config.fps;
                long startTime = config.startSecond * 1000000;
                long endTime = config.endSecond * 1000000;
                while (startTime < endTime) {
                    // OPTION_CLOSEST decodes the frame nearest the requested time rather than the
                    // nearest sync frame, at a higher decoding cost.
                    Bitmap bitmap = retriever.getFrameAtTime(startTime, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (bitmap != null) {
                        config.frames.add(Bitmap.createScaledBitmap(bitmap, config.width > 0 ?
                                config.width : bitmap.getWidth(), config.height > 0 ? config.height : bitmap.getHeight(), true));
                    }
                    startTime += interval;
                }
                retriever.release();
                ArrayList<Bitmap> bitmaps = config.frames;
                com.ixlalor.camerax.main.gif.AnimatedGifEncoderWrapper encoder = new com.ixlalor.camerax.main.gif.AnimatedGifEncoderWrapper();
                // The first frame initialises the encoder, and the loop adds the rest starting at
                // index 1. An empty list makes get(0) throw, which the catch turns into false.
                encoder.init(bitmaps.get(0));
                // SDK 29 and up writes to the internal scratch file, which onPostExecute later
                // copies; older releases write straight into DCIM/Camera.
                if (Build.VERSION.SDK_INT >= 29) {
                    encoder.start(tempGifPath);
                } else {
                    encoder.start(gifPath);
                }
                for (int i = 1, len = bitmaps.size(); i < len; i++) {
                    encoder.addFrame(bitmaps.get(i));
                }
                // True is returned only after finish completes the file.
                encoder.finish();
                return true;
            } catch (Exception e) {
                return false;
            } catch (Error e) {
                return false;
            }
        }
    }
    /**
     * Deletes an unsaved video before closing. The MediaStore row and the file are removed on a
     * background thread while the Exiting... dialog shows, and the screen finishes afterwards even
     * if the deletion failed.
     */
    final void cleanUpAndFinish() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Takes the same class lock as the installed-app scan in onCreate.
                synchronized (CoolCameraShowVideoActivity.class) {
                    Cursor cursor = null;
                    try {
                        File file = new File(videoPath);
                        if (file.exists()) {
                            Uri uri =  MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            String[] projection = {MediaStore.Video.Media._ID,
                                    MediaStore.Video.Media.DATA};
                            Context context = getApplicationContext();
                            ContentResolver resolver = context.getContentResolver();
                            // Queries every video row with no selection and compares DATA in code;
                            // only the first row whose path matches is deleted, by its _ID.
                            cursor = resolver.query(uri, projection, null, null, null);
                            if (cursor != null) {
                                while(cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                    if (path != null && path.equals(file.getPath())) {
                                        String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                        getApplicationContext().getContentResolver().delete(uri, BaseColumns._ID + "=" + id, null);
                                        break;
                                    }
                                }
                                cursor.close();
                            }
                            // The scan is requested before the file itself is deleted.
                            new FileUtil.MediaScanner(getApplicationContext(), file.getPath());
                            file.delete();
                        }
                    } catch (Exception ex) {
                        // On an exception the normal close above is skipped, so the cursor is
                        // closed here; the file may then remain on disk.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                return null;
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // Shown only if it is not already showing, so a second exit request does not
                    // stack a second dialog.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception ex) {
                    return;
                }
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                }
                // Runs even when the deletion failed, because doInBackground catches its own
                // exceptions and still returns.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        };
        task.execute();

    }

    /**
     * Works like the general share row's handler but restricts the chooser to pkgName with
     * setPackage. Unlike that handler, a missing file gives no toast: the intent is still sent,
     * only without EXTRA_STREAM.
     */
    private void showShareDialog(String pkgName) {
        try {
            if (new File(gifPath).exists()) {
                View view = View.inflate(CoolCameraShowVideoActivity.this, R.layout.dialog_share, null);
                TextView shareVideo = view.findViewById(R.id.share_video);
                TextView shareGif = view.findViewById(R.id.share_gif);
                TextView shareCancel = view.findViewById(R.id.share_cancel);
                final Dialog dialog = new Dialog(CoolCameraShowVideoActivity.this);
                dialog.setContentView(view);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                shareVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        File file = new File(videoPath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                shareIntent.setType("video/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        FileUtil.getVideoContentUri(CoolCameraShowVideoActivity.this, file.getAbsolutePath()));
                            } else {
                                shareIntent.setType("video/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                        }
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                        // setPackage limits the chooser to the single target app whose row was
                        // tapped.
                        shareIntent.setPackage(pkgName);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                        dialog.dismiss();
                    }
                });
                shareGif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        File file = new File(gifPath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        FileUtil.getImageContentUri(CoolCameraShowVideoActivity.this, file.getAbsolutePath()));
                            } else {
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                        }
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                        shareIntent.setPackage(pkgName);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                        dialog.dismiss();
                    }
                });
                shareCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                try {
                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = Math.round(SizeUtils.dp2px(330));
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lp);
                } catch (Exception e) {
                }
            } else {
                // With no GIF available, the video goes directly to the target app without the
                // choice dialog.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                File file = new File(videoPath);
                if (file.exists() && file.isFile()) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                FileUtil.getVideoContentUri(CoolCameraShowVideoActivity.this, file.getAbsolutePath()));
                    } else {
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                shareIntent.setPackage(pkgName);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
            }
        } catch (Exception e) {
            return;
        }
    }
}
