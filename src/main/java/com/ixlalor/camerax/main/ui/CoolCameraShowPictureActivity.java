/*
 * Shows a just-captured photo from the path passed in the launching intent, sized by its aspect
 * ratio and turned upright from its EXIF tag, and lets the user keep it, edit it, share it or
 * discard it. onCreate decodes the image, picks one of three layouts, wires the share panel and
 * starts a worker thread that fills the installed-app flags the share buttons read later. Keeping
 * the photo sets saving and, through a delayed handler message, hands the path to ShareActivity;
 * leaving without saving runs deleteAndFinish, which removes the MediaStore row and the file
 * before finishing. An orientation listener, active only between onResume and onPause, rotates the
 * displayed bitmap as the device turns, and a local broadcast can close the screen at any time.
 */
package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.edit.imageeditlibrary.editimage.EditImageActivity;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.glessential.GLRender;
import com.ixlalor.camerax.main.loading.RotateLoading;
import com.ixlalor.camerax.main.util.PurchaseChecker;
import com.ixlalor.camerax.main.util.ViewUtil;
import com.peltetro.lululu.AppInfo;
import com.peltetro.lululu.ShareActivity;
import com.peltetro.lululu.util.ToastUtil;
import com.peltetro.lululu.util.FileUtil;
import com.peltetro.lululu.util.ShareAppsQuery;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Acts as the click listener for the root view and the cancel, save, edit and share layouts, all
 * dispatched by view id in onClick; the share panel's own buttons have separate anonymous
 * listeners.
 */
public class CoolCameraShowPictureActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imageView;           //图片预览View
    String imagePath;              //图片路径
    /**
     * Holds the copy currently on screen; the orientation listener replaces it with rotated
     * copies, and onDestroy recycles whichever one is current at that point.
     */
    Bitmap bitmap;                 //图片bitmap
    /**
     * Angle in degrees already applied to bitmap by the orientation listener; onCreate starts it
     * at 0 when the intent rotation is 90 or 270 and at the intent value otherwise, so 180 stays
     * 180.
     */
    float rotation;
    /**
     * Keeps the intent rotation unchanged; the orientation listener uses it to choose between
     * CENTER_CROP and CENTER_INSIDE.
     */
    float originalRotation;
    /**
     * Last device orientation the listener accepted, snapped to 0, 90, 180 or 270; it starts at 0
     * and is the reference for the listener's 60 degree threshold.
     */
    int orientation;
    private FrameLayout rootView;
    private FrameLayout bottomLayout;
    private LinearLayout buttonLayout;  //底部按钮布局
    private LinearLayout cancelLayout;  //取消布局
    private FrameLayout saveLayout;     //保存布局
    private LinearLayout editLayout;    //编辑图片布局
    private ImageView cancelButton;     //取消按钮
    private ImageView saveButton;       //保存按钮
    private ImageView editButton;       //编辑图片按钮
    private RotateLoading loadingView;  //加载View
    private TextView backText;
    private TextView saveText;
    private TextView editText;
    /**
     * Set true only for aspect ratios other than 1:1, 4:3 and 3:4, where the photo fills the
     * screen; the handler reads it when it restores the save button.
     */
    private boolean fullscreen = false;
    private OrientationEventListener orientationListener;
    /**
     * Once this is true, cancel and back only finish the screen and keep the photo file instead of
     * deleting it.
     */
    private boolean saving; //是否点击保存
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    LinearLayout snackbar;                //分享面板
    private LinearLayout instagramButton;
    private LinearLayout twitterButton;
    private LinearLayout whatsappButton;
    private LinearLayout facebookButton;
    private LinearLayout linkedinButton;
    private LinearLayout moreButton;
    private LinearLayout downButton;

    /**
     * These flags are written by queryShareApps on a worker thread and read by the share button
     * listeners on the UI thread; they stay false until the query finishes, so a tap before then
     * shows the not-installed toast.
     */
    boolean facebookInstalled;
    boolean instagramInstalled;
    boolean twitterInstalled;
    boolean whatsappInstalled;
    boolean linkedinInstalled;

    //退出时的进度对话框
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Any Exception or OutOfMemoryError thrown during setup lands in the outer catch and
        // finishes the activity instead of leaving a half-built screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_show_picture);
            IntentFilter filter = new IntentFilter();
            filter.addAction("receiver_finish");
            // The receiver registered here is unregistered in onDestroy; any local broadcast with
            // the action receiver_finish closes this screen.
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
            // Built once and shown only by deleteAndFinish while the file is being removed; back
            // can cancel it, a touch outside cannot.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Exiting...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // May be null when the extra is absent; then nothing is decoded and only the share
            // panel and the listeners are set up.
            imagePath = getIntent().getStringExtra("saved_image_file");
            // The int extra is widened to float and defaults to 0 when missing.
            rotation = getIntent().getIntExtra("saved_image_rotation", 0);
            originalRotation = rotation;
            // Both quarter-turn values map to 0 while others such as 180 are kept, so the
            // listener's first offset is measured from 0 for portrait and landscape captures
            // alike.
            if (rotation == 270) {
                rotation = 0;
            } else if (rotation == 90) {
                rotation = 0;
            }
            rootView = findViewById(R.id.root_view);
            bottomLayout = findViewById(R.id.bottom_layout);
            imageView = findViewById(R.id.image);
            buttonLayout = findViewById(R.id.btn_layout);
            cancelLayout = findViewById(R.id.cancel_layout);
            saveLayout = findViewById(R.id.save_layout);
            editLayout = findViewById(R.id.edit_layout);
            cancelButton = findViewById(R.id.btn_cancel);
            saveButton = findViewById(R.id.btn_save);
            editButton = findViewById(R.id.btn_edit);
            loadingView = findViewById(R.id.progress_bar);
            backText = findViewById(R.id.back_text);
            saveText = findViewById(R.id.save_text);
            editText = findViewById(R.id.edit_text);
            rootView.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);
            saveLayout.setOnClickListener(this);
            editLayout.setOnClickListener(this);
            findViewById(R.id.share_layout).setOnClickListener(this);
            ViewUtil.adaptLayout(buttonLayout, this);
            if (imagePath != null) {
                // The full-size decode is used to measure the aspect ratio and as the source of
                // the upright copy; a null result for an unreadable file skips the whole layout
                // and rotation block.
                Bitmap originalFullImage = BitmapFactory.decodeFile(imagePath);
                if (originalFullImage != null) {
                    // Width over height as a float: a 4000 by 3000 photo gives 1.3333334f and 3000
                    // by 4000 gives 0.75f, both taking the second branch, while any size whose
                    // quotient is not exactly one of the three listed values falls to the
                    // full-screen branch.
                    float ratio = 1.0f * originalFullImage.getWidth() / (originalFullImage.getHeight() * 1.0f);
                    // A square photo gets a screen-width square box, the plain icon set, and black
                    // labels on a white background with no bottom-bar drawable.
                    if (ratio == 1.0f) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = PurchaseChecker.getScreenWidth();
                        layoutParams.height = PurchaseChecker.getScreenWidth();
                        imageView.setLayoutParams(layoutParams);
                        cancelButton.setImageResource(R.drawable.bg_exit_video);
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                        editButton.setImageResource(R.drawable.bg_edit_picture);
                        rootView.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);
                        backText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);
                        fullscreen = false;
                    } else if (ratio == 1.3333334f || ratio == 0.75f) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = PurchaseChecker.getScreenWidth();
                        layoutParams.height = Math.round(PurchaseChecker.getScreenWidth() / 3.0f * 4.0f);
                        imageView.setLayoutParams(layoutParams);
                        cancelButton.setImageResource(R.drawable.bg_exit_video);
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                        editButton.setImageResource(R.drawable.bg_edit_picture);
                        rootView.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackground(null);
                        backText.setTextColor(Color.BLACK);
                        saveText.setTextColor(Color.BLACK);
                        editText.setTextColor(Color.BLACK);
                        fullscreen = false;
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = PurchaseChecker.getScreenWidth();
                        layoutParams.height = PurchaseChecker.getScreenHeight();
                        imageView.setLayoutParams(layoutParams);
                        cancelButton.setImageResource(R.drawable.bg_exit_video_fs);
                        saveButton.setImageResource(R.drawable.bg_showpic_download);
                        editButton.setImageResource(R.drawable.bg_edit_picture_fs);
                        rootView.setBackgroundColor(Color.WHITE);
                        bottomLayout.setBackgroundResource(R.drawable.ic_bottom_bg);
                        backText.setTextColor(Color.WHITE);
                        saveText.setTextColor(Color.WHITE);
                        editText.setTextColor(Color.WHITE);
                        fullscreen = true;
                    }
                    // A local variable, separate from the orientation field, holding the EXIF
                    // rotation in degrees for the upright copy.
                    int orientation = 0;
                    try {
                        ExifInterface exif = new ExifInterface(imagePath);
                        // Only the four plain rotation tags are mapped; mirrored or transposed
                        // tags, an absent tag and an IOException all leave the angle at 0.
                        final int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        if (exifOrientation == ExifInterface.ORIENTATION_NORMAL) {
                            orientation = 0;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            orientation = 90;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            orientation = 180;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            orientation = 270;
                        }
                    } catch (IOException e) {
                        orientation = 0;
                    }
                    // Rotating by the EXIF angle yields an upright copy; with filter set to true
                    // the rotated pixels are smoothed, and for 90 or 270 the copy's width and
                    // height swap.
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    bitmap = Bitmap.createBitmap(originalFullImage, 0, 0, originalFullImage.getWidth(), originalFullImage.getHeight(), matrix, true);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            // The share panel and its seven buttons; the share layout slides the panel up, while
            // downButton, a tap on the root view and the back key slide it down.
            snackbar = findViewById(R.id.my_snackbar);
            instagramButton = findViewById(R.id.share_instagram);
            twitterButton = findViewById(R.id.share_twitter);
            whatsappButton = findViewById(R.id.share_whatsapp);
            facebookButton = findViewById(R.id.share_facebook);
            linkedinButton = findViewById(R.id.share_linkedin);
            moreButton = findViewById(R.id.share_more);
            downButton = findViewById(R.id.down_btn);
            // The panel is made visible, then slid down over 20 ms and set to GONE when the slide
            // ends, so the screen opens with the panel hidden.
            snackbar.setVisibility(View.VISIBLE);
            ObjectAnimator animation1 = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
            animation1.setDuration(20);
            animation1.start();
            // The listener is attached after start; the end callback still fires because the
            // animation is driven by later frames on this same thread, after onCreate returns.
            animation1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    snackbar.setVisibility(View.GONE);
                }
            });

            // Runs the installed-app scan off the UI thread; any exception it throws is dropped
            // and leaves the flags as they were.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                queryShareApps();
                            } catch (Exception e) {
                            }
                        }
                    }
            ).start();
            // Each per-app share listener logs an analytics event with its label, then, if that
            // app's flag is set, sends ACTION_SEND limited by setPackage to that app; otherwise it
            // shows a not-installed toast.
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowPictureActivity.this, "savepage_click_share_para", "facebook");
                    if (facebookInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            // Type and stream are attached only when imagePath names an existing
                            // regular file; otherwise the intent carries just the subject and the
                            // empty text.
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriForFile(CoolCameraShowPictureActivity.this, file.getAbsolutePath()));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            // With the package set, the chooser can only offer that single app,
                            // and any exception while launching is swallowed.
                            intent.setPackage("com.facebook.katana");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowPictureActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }

                    }
                }
            });
            // Same steps as the listener above, for a different package and event label.
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowPictureActivity.this, "savepage_click_share_para", "instagram");
                    if (instagramInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriForFile(CoolCameraShowPictureActivity.this, file.getAbsolutePath()));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.instagram.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                        } catch (Exception e) {
                        }

                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowPictureActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }

                    }
                }
            });


            // Same steps again, for another package and event label.
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowPictureActivity.this, "savepage_click_share_para", "twitter");
                    if (twitterInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriForFile(CoolCameraShowPictureActivity.this, file.getAbsolutePath()));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.twitter.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                        } catch (Exception e) {
                        }

                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowPictureActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }

                    }
                }
            });
            // Same steps again, for another package and event label.
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowPictureActivity.this, "savepage_click_share_para", "whatsapp");
                    if (whatsappInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriForFile(CoolCameraShowPictureActivity.this, file.getAbsolutePath()));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.whatsapp");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                        } catch (Exception e) {
                        }

                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowPictureActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }

                    }
                }
            });
            // Same steps again, for the last package and event label.
            linkedinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowPictureActivity.this, "savepage_click_share_para", "linkedin");
                    if (linkedinInstalled) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file = new File(imagePath);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriForFile(CoolCameraShowPictureActivity.this, file.getAbsolutePath()));
                                } else {
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            intent.setPackage("com.linkedin.android");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                        } catch (Exception e) {
                        }

                    } else {
                        try {
                            ToastUtil.makeText(CoolCameraShowPictureActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }

                    }
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CoolCameraShowPictureActivity.this, "review_click_share");
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        File file = new File(imagePath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriForFile(CoolCameraShowPictureActivity.this, file.getAbsolutePath()));
                            } else {
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                        }
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                    } catch (Resources.NotFoundException e) {

                    }
                }
            });
            // Slides the panel down over 350 ms and hides it at the end, the same sequence used by
            // the root view click and the back key.
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animation1 = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
                    animation1.setDuration(350);
                    animation1.start();
                    animation1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbar.setVisibility(View.GONE);
                        }
                    });
                }
            });

            // Turns the shown bitmap to follow the device; it is enabled in onResume and disabled
            // in onPause, and any Exception or OutOfMemoryError inside is swallowed.
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    try {
                        // The platform reports ORIENTATION_UNKNOWN when the device lies close to
                        // flat; such readings change nothing.
                        if (orientation == ORIENTATION_UNKNOWN) return;
                        // The 60 degree threshold is hysteresis measured around the circle: a
                        // reading of 350 against a stored 0 gives min(350, 10) = 10 and is
                        // ignored, while 100 against 0 gives 100 and is accepted.
                        final int diff = Math.abs(orientation - CoolCameraShowPictureActivity.this.orientation);
                        if (Math.min(diff, 360 - diff) > 60) {
                            // Snaps to the nearest quarter turn: 100 becomes (145 / 90) * 90 = 90,
                            // and 350 becomes 360, which the modulo turns into 0.
                            orientation = (orientation + 45) / 90 * 90;
                            orientation = orientation % 360;
                            if (orientation != CoolCameraShowPictureActivity.this.orientation) {
                                CoolCameraShowPictureActivity.this.orientation = orientation;
                                // The display rotation is added so the angle is measured against
                                // the current screen orientation, not just the sensor.
                                int rotation = CoolCameraShowPictureActivity.this.getWindowManager().getDefaultDisplay().getRotation();
                                int degrees = 0;
                                switch (rotation) {
                                    case Surface.ROTATION_0:
                                        degrees = 0;
                                        break;
                                    case Surface.ROTATION_90:
                                        degrees = 90;
                                        break;
                                    case Surface.ROTATION_180:
                                        degrees = 180;
                                        break;
                                    case Surface.ROTATION_270:
                                        degrees = 270;
                                        break;
                                }
                                // result is the counter-rotation: a device angle of 90 with
                                // display rotation 0 gives (90 + 0) % 360 = 90, then (360 - 90) %
                                // 360 = 270; a device angle of 0 stays 0.
                                int result = (CoolCameraShowPictureActivity.this.orientation + degrees) % 360;
                                result = (360 - result) % 360;
                                // The scale type depends on whether result is a quarter turn and
                                // whether the intent rotation was 90 or 270; with originalRotation
                                // 0, a result of 270 picks CENTER_INSIDE and a result of 0 picks
                                // CENTER_CROP.
                                if (result == 90 || result == 270) {
                                    if (CoolCameraShowPictureActivity.this.originalRotation == 90 || CoolCameraShowPictureActivity.this.originalRotation == 270) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    } else {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    }
                                } else {
                                    if (CoolCameraShowPictureActivity.this.originalRotation == 90 || CoolCameraShowPictureActivity.this.originalRotation == 270) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    } else {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }
                                }
                                // Each new copy is built from the previous one, so only the
                                // difference is applied: going from 0 to 270 rotates by 270, and
                                // coming back to 0 rotates by -270.
                                final float newRotation = result;
                                final float oldRotation = CoolCameraShowPictureActivity.this.rotation;
                                final float offset = newRotation - oldRotation;
                                final Matrix matrix = new Matrix();
                                matrix.postRotate(offset);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    // Because the source is the current bitmap, rotations add up
                                    // in the pixels, which is why rotation must track exactly what
                                    // has been applied.
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    imageView.setImageBitmap(bitmap);
                                }
                                // Updated even when there is no bitmap, so the next offset is
                                // measured from this angle.
                                CoolCameraShowPictureActivity.this.rotation = newRotation;
                            }
                        }
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                }
            };
            // Removes the window's own background drawable, leaving the layout to draw the
            // backdrop behind the photo.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    /**
     * Handles the root view and the cancel, save, edit and share layouts by view id; the share
     * panel buttons are handled by their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_layout:
                //未保存时取消要删除文件
                if (!saving) {
                    deleteAndFinish();
                } else {
                    // After save was tapped the file is kept, so the screen only closes with the
                    // exit animation.
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
                break;
            case R.id.save_layout:
                // saving is set first so a cancel or back during the 500 ms delay keeps the file;
                // disabling the layout stops a second tap from queueing another message.
                saving = true;
                saveLayout.setEnabled(false);
                saveButton.setVisibility(View.GONE);
                loadingView.start();
                // The loading view spins while message 0 waits; the handler then opens
                // ShareActivity with the photo path and finishes this screen.
                handler.sendEmptyMessageDelayed(0, 500);
                break;
            case R.id.edit_layout:
                // From API 29 the editor receives GLRender.savedImagePath instead of imagePath; in
                // either branch an empty path or a missing file returns without opening the editor
                // or logging the event.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (TextUtils.isEmpty(GLRender.savedImagePath) || !FileUtil.fileExists(GLRender.savedImagePath)) {
                        return;
                    }
                    EditImageActivity.a(this, GLRender.savedImagePath, "", "single_image_to_edit");
                    MobclickAgent.onEvent(this, "picture_preview_click_edit");
                    break;
                }
                // Before API 29 the same check runs against imagePath, the path that came with the
                // intent.
                if (TextUtils.isEmpty(imagePath) || !FileUtil.fileExists(imagePath)) {
                    return;
                }
                EditImageActivity.a(this, imagePath, "", "single_image_to_edit");
                MobclickAgent.onEvent(this, "picture_preview_click_edit");
                break;
            // A tap on the photo only hides the share panel when it is visible; otherwise the
            // click does nothing.
            case R.id.root_view:
                if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animation1 = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
                    animation1.setDuration(350);
                    animation1.start();
                    animation1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbar.setVisibility(View.GONE);
                        }
                    });

                    break;
                }
                break;
            // Shows the panel and slides it up from its own height to 0 over 350 ms, the reverse
            // of the hide animation.
            case R.id.share_layout:
                MobclickAgent.onEvent(CoolCameraShowPictureActivity.this, "review_click_share");
                snackbar.setVisibility(View.VISIBLE);
                ObjectAnimator animation = ObjectAnimator.ofFloat(snackbar, "translationY", snackbar.getHeight(), 0);
                animation.setDuration(350);
                animation.start();
                break;
            default:
                break;
        }
    }

    /**
     * Listens for the local action receiver_finish, which any sender in the same process can
     * broadcast to close this screen; a null intent or action is ignored.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            final String action = intent.getAction();
            if (action == null) return;
            if (action.equals("receiver_finish")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }
    };

    /**
     * Fills the shared ShareAppsQuery.installedApps list and sets the installed flags. It runs on a
     * worker thread. The lock on the class object keeps two instances from interleaving their
     * writes to the static list. The flags are only ever set to true, never cleared. The match is
     * a substring match on the package name.
     */
    public final void queryShareApps() {
        try {
            // The old list is emptied before the new one is fetched, so a failed fetch leaves an
            // empty list behind.
            if (ShareAppsQuery.installedApps != null && ShareAppsQuery.installedApps.size() > 0) {
                ShareAppsQuery.installedApps.clear();
            }
            synchronized (CoolCameraShowPictureActivity.class) {
                ShareAppsQuery.installedApps = ShareAppsQuery.getInstalledApps(getApplicationContext());
                // An empty result leaves every flag false; an exception part-way keeps the flags
                // already set and skips the rest.
                if (ShareAppsQuery.installedApps.size() > 0) {
                    for (AppInfo appInfo : ShareAppsQuery.installedApps) {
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
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page and session tracking, paired with the matching end and pause calls in
        // onPause.
        MobclickAgent.onPageStart("CoolCameraShowPictureActivity");
        MobclickAgent.onResume(this);
        // Sensor callbacks run only while the screen is resumed; the try absorbs any exception
        // from enabling the listener, including a null one.
        try {
            orientationListener.enable();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoolCameraShowPictureActivity");
        MobclickAgent.onPause(this);
        try {
            // Stops sensor callbacks while the screen is not in the foreground, matching the
            // enable in onResume.
            orientationListener.disable();
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters the finish receiver, recycles the shown bitmap and drops pending handler
     * messages, so a save message still queued at destroy time never starts ShareActivity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Built with the no-argument constructor on the UI thread, so it runs on the main looper; only
     * message 0, sent by the save click, is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    if (loadingView != null) {
                        loadingView.stop();
                    }
                    // The save button comes back before leaving, undoing the GONE set by the save
                    // click.
                    if (saveButton != null) {
                        saveButton.setVisibility(View.VISIBLE);
                        if (fullscreen) {
                            saveButton.setImageResource(R.drawable.bg_showpic_download);
                        } else {
                            saveButton.setImageResource(R.drawable.bg_showpic_download);
                        }
                    }
                    // enter_from_camera is always true here; from API 29 extra_output carries
                    // GLRender.savedImagePath, the same path the edit and delete steps use on
                    // those versions, and imagePath before that.
                    Intent intent = new Intent(CoolCameraShowPictureActivity.this, ShareActivity.class);
                    intent.putExtra("enter_from_camera", true);
                    if (Build.VERSION.SDK_INT >= 29) {
                        intent.putExtra("extra_output", GLRender.savedImagePath);
                    } else {
                        intent.putExtra("extra_output", imagePath);
                    }
                    startActivity(intent);
                    // This screen finishes right after ShareActivity starts, using the enter
                    // animation for the new screen and none for the exit.
                    finish();
                    overridePendingTransition(R.anim.activity_in, 0);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Back first closes the share panel when it is visible; only a later back leaves, deleting the
     * photo unless save was tapped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
                ObjectAnimator animation1 = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
                animation1.setDuration(350);
                animation1.start();
                animation1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbar.setVisibility(View.GONE);
                    }
                });

            } else {
                if (!saving) {
                    //未保存时取消要删除文件
                    deleteAndFinish();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
            // Returning true consumes the back key in both cases, so the default finish never runs
            // on top of these.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //删除图片
    private void deleteAndFinish() {
        // The dialog is shown on the UI thread before the work, the MediaStore row and the file
        // are removed on a background thread, then the dialog is dismissed and the screen
        // finishes, so closing waits for the delete attempt.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // From API 29 the target is GLRender.savedImagePath and earlier it is
                    // imagePath; the two branches are otherwise identical, and a missing file
                    // skips all the work.
                    if (Build.VERSION.SDK_INT >= 29) {
                        File file = new File(GLRender.savedImagePath);
                        if (file.exists()) {
                            String path = file.getPath();
                            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                            // Every external image row is read with its _ID and DATA columns and
                            // compared to the path by exact string match, so the cost grows with
                            // the size of the media library.
                            Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    if (data != null) {
                                        if (data.equals(path)) {
                                            final String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                            // The first matching row is deleted by its _ID and the
                                            // loop stops, so any further rows with the same path
                                            // remain.
                                            getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + id, null);
                                            break;
                                        }
                                    }
                                }
                                // The cursor is closed after the scan; an exception before this
                                // point skips the close and falls to the outer catch.
                                cursor.close();
                            }
                            new FileUtil.MediaScanner(getApplicationContext(), file.getPath());
                            // The file is deleted only after its MediaStore row; any exception
                            // ends the work quietly, and onPostExecute still finishes the screen.
                            file.delete();
                        }
                    } else {
                        File file = new File(imagePath);
                        if (file.exists()) {
                            String path = file.getPath();
                            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                            Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    if (data != null) {
                                        if (data.equals(path)) {
                                            final String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                            getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + id, null);
                                            break;
                                        }
                                    }
                                }
                                cursor.close();
                            }
                            new FileUtil.MediaScanner(getApplicationContext(), file.getPath());
                            file.delete();
                        }
                    }

                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // isShowing keeps a second call, from cancel and back in quick succession,
                    // from showing the dialog twice.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // finish sits outside the try, so the screen closes even when dismissing the
                // dialog fails.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }.execute();
    }

}
