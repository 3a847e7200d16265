/*
 * Builds the home screen. It picks a layout from the screen's height-to-width ratio, sometimes
 * shows an interstitial ad, and wires feature buttons that launch other screens after writing
 * shared-preference flags telling the target screen where it was opened from. onResume clears
 * those flags whenever this screen comes back to the front, so a click's flags last only for that
 * one trip away. A local broadcast receiver, registered in onCreate and removed in onDestroy, lets
 * other screens ask this one to open the camera, reopen the photo picker, or run face contour
 * detection and publish the points to BeautyActivity. Back must be pressed twice within two
 * seconds to exit.
 */
package com.ixlalor.camerax.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.collage.photolib.collage.PuzzleActivity;
import com.gallery.imageselector.ImageSelectorActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.image.singleselector.ImageProductionActivity;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.billing.PrimeActivity;
import com.peltetro.lululu.UI.MarqueeTextView;
import com.peltetro.lululu.util.ToastUtil;
import com.peltetro.lululu.util.AdTracker;
import com.peltetro.lululu.util.ShareAppsQuery;
import com.umeng.analytics.MobclickAgent;
import com.evnetix.ad.MixAdManager;
import com.edit.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.example.blendexposure.DoubleExposureActivity;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.model.BeautyPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * onCreate wires views, listeners, receiver and detector once. onResume resets flags, animation
 * and background on every return. onDestroy releases the receiver and stops the animation.
 */
public class CameraHomePageActivity extends AppCompatActivity {

    /**
     * Time in milliseconds of the last accepted tap. Every button except the filter store checks
     * and updates it, and so do three receiver branches. A tap on any of them within 500 ms of an
     * accepted tap elsewhere is ignored.
     */
    long lastClickTime;
    private ImageView settingButton;
    private ImageView backgroundView;
    private LinearLayout galleryButton;
    private LinearLayout editButton;
    private LinearLayout filterStoreButton;
    private LinearLayout cameraButton;
    private LinearLayout primeButton;
    private LinearLayout cutoutButton;
    private LinearLayout collageButton;
    private LinearLayout beautifyButton;
    private LinearLayout instagramButton;
    private LinearLayout doubleExposureButton;
    private ImageView primeIcon;
    private AnimationDrawable primeAnimation;
    /**
     * Used only for the ad roll in onCreate. onResume draws the background with its own local
     * Random.
     */
    private Random random = new Random();
    /**
     * Keeps the toast from the first back press so the second press can cancel it before leaving.
     */
    private ToastUtil exitToast;

    /**
     * Screen height divided by width in pixels, set once in onCreate. For example, 1080 by 1920
     * gives about 1.78 and 1080 by 2340 gives about 2.17.
     */
    public float aspectRatio;

    /**
     * Setup runs in a fixed order: layout first (every later findViewById depends on it), then the
     * ad roll, then receiver registration, view lookup, fonts, detector creation and the click
     * listeners.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float screenWidth;
        float screenHeight;
        // Display metrics are read from the activity's resources first. If that throws, the system
        // resources supply the device-wide metrics instead.
        try {
            screenWidth = (getResources().getDisplayMetrics().widthPixels) * 1.0f;
            screenHeight = (getResources().getDisplayMetrics().heightPixels) * 1.0f;
        } catch (Exception e) {
            screenWidth = (Resources.getSystem().getDisplayMetrics().widthPixels) * 1.0f;
            screenHeight = (Resources.getSystem().getDisplayMetrics().heightPixels) * 1.0f;
        }
        // Both branches above 1.9 load the same tall layout, and everything else gets the regular
        // one. A 1080 by 2160 screen gives 2.0 and takes the middle branch; 1080 by 1920 gives
        // about 1.78 and takes the last. Width and height follow the current orientation, so
        // landscape gives a ratio below 1.
        aspectRatio = screenHeight / screenWidth;
        if (aspectRatio > 2.05) {
            setContentView(R.layout.activity_homepage_s8);
        } else if (aspectRatio > 1.9 && aspectRatio <= 2.05) {
            setContentView(R.layout.activity_homepage_s8);
        } else {
            setContentView(R.layout.activity_homepage);
        }
        // The interval is stored as a string and defaults to "1". It must parse as an integer
        // (Integer.valueOf throws otherwise) and be positive, because nextInt throws for zero or
        // less. Either throw would happen inside onCreate.
        int showInterval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1"));
        // nextInt(n) returns 0 with chance 1 in n. With an interval of 3, the ad path is tried on
        // about one visit in three; with the default 1, on every visit.
        int randomNumber = random.nextInt(showInterval);
        // Users with either is_remove_ad or is_prime_month set never enter the ad path, whatever
        // the roll.
        if (randomNumber == 0 && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            // 展示广告
            if (MixAdManager.getInstance(getApplicationContext()).hasAd("chaye3")) {
                AdTracker.showAd(this, "chaye3", "enter_homepage");
            } else if (MixAdManager.getInstance(getApplicationContext()).hasAd("chaye2")) {
                AdTracker.showAd(this, "chaye2", "enter_homepage");
            } else if (MixAdManager.getInstance(getApplicationContext()).hasAd("chaye")) {
                AdTracker.showAd(this, "chaye", "enter_homepage");
            } else {
                // When no slot is ready, ShareAppsQuery.showPrimeViewIfNeeded runs instead, and
                // all three slots are asked to load so a later visit may find one ready.
                ShareAppsQuery.showPrimeViewIfNeeded(this);
                // 未加载成功的广告 去加载
                MixAdManager.getInstance(getApplicationContext()).loadAds(this, "chaye3");
                MixAdManager.getInstance(getApplicationContext()).loadAds(this, "chaye2");
                MixAdManager.getInstance(getApplicationContext()).loadAds(this, "chaye");
            }
        }
        // Five actions are handled by actionReceiver. Because it is registered through
        // LocalBroadcastManager, only broadcasts sent through that same manager inside this
        // process reach it. The matching unregister is in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("mix_finish_homepage_activity");
        filter.addAction(BEAUTY_FUNCTION_FACE_DETECT_POINTS_Action);
        filter.addAction("instagram_reselect_photo");
        filter.addAction("src_select_from_gallery");
        filter.addAction("dst_select_from_gallery");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        // These ids must exist in both home layouts. A missing id leaves the field null, and the
        // setOnClickListener calls below would then throw inside onCreate.
        settingButton = findViewById(R.id.btn_setting);
        backgroundView = findViewById(R.id.homepage_bg);
        galleryButton = findViewById(R.id.btn_gallery);
        editButton = findViewById(R.id.btn_edit);
        filterStoreButton = findViewById(R.id.btn_filter_store);
        cameraButton = findViewById(R.id.btn_camera);
        primeButton = findViewById(R.id.btn_prime);
        primeIcon = findViewById(R.id.prime_icon);
        cutoutButton = findViewById(R.id.btn_cutout);
        collageButton = findViewById(R.id.btn_collage);
        beautifyButton = findViewById(R.id.btn_beautify);
        instagramButton = findViewById(R.id.btn_instagram);
        doubleExposureButton = findViewById(R.id.btn_double_exposure);
        // 管理字体
        try {
            MarqueeTextView galleryText = findViewById(R.id.gallery_text);
            galleryText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView editText = findViewById(R.id.edit_text);
            editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView filterStoreText = findViewById(R.id.filter_store_text);
            filterStoreText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView cameraText = findViewById(R.id.camera_text);
            cameraText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView primeText = findViewById(R.id.prime_text);
            primeText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView cutoutText = findViewById(R.id.cutout_text);
            cutoutText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView collageText = findViewById(R.id.collage_text);
            collageText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView beautifyText = findViewById(R.id.beautify_text);
            beautifyText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView instagramText = findViewById(R.id.instagram_text);
            instagramText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView doubleExposureText = findViewById(R.id.double_exposure_text);
            doubleExposureText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        } catch (Exception e) {
        }
        // The detector is built with fast mode and all contours enabled. If creation throws,
        // including an Error, faceDetector stays null and the receiver builds one when the first
        // detection request arrives.
        try {
            FirebaseVisionFaceDetectorOptions.Builder builder = new FirebaseVisionFaceDetectorOptions.Builder();
            builder.setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST);
            builder.setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS);
            FirebaseVisionFaceDetectorOptions options = builder.build();
            faceDetector = FirebaseVision.getInstance().getVisionFaceDetector(options);
        } catch (Exception | Error e) {
        }
        settingButton.setOnClickListener(new View.OnClickListener() {
            // Opens the settings screen; debounced like the other buttons.
            @Override
            public void onClick(View v) {
                // The 500 ms gate compares against the shared lastClickTime. A second tap 300 ms
                // after any accepted tap does nothing.
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    Intent intent = new Intent(CameraHomePageActivity.this, CoolCameraSettingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity returns null when no activity matches the intent. In that
                    // case the start is skipped instead of throwing ActivityNotFoundException, yet
                    // the tap still counts toward the debounce below.
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            // Opens ImageProductionActivity with no from_homepage_* flag set. Edit, cutout,
            // beautify and the other picker buttons open the same screen and differ only in which
            // extra flag they turn on.
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    // apply updates the in-memory preferences immediately and writes to disk
                    // later, so the screen started just below already reads these values. onResume
                    // resets is_enter_from_homepage when this screen returns.
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent intent = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            // Same target as the gallery button, plus from_homepage_edit set to true.
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_edit", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent intent = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        filterStoreButton.setOnClickListener(new View.OnClickListener() {
            // The filter store button has no 500 ms gate and never updates lastClickTime, so rapid
            // taps can start it more than once. It sets mix_open_filter_store first, and any
            // exception during launch is swallowed.
            @Override
            public void onClick(View v) {
                try {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("mix_open_filter_store", true).apply();
                    Intent intent = new Intent(CameraHomePageActivity.this, FilterShopActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                } catch (Exception e) {
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            // The camera launch sits in a try, so a failure still counts as an accepted tap
            // because lastClickTime is set after the catch.
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    try {
                        Intent intent = new Intent(CameraHomePageActivity.this, CoolCameraMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (getPackageManager().resolveActivity(intent, 0) != null) {
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    } catch (Exception e) {
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        primeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    // Users already holding is_remove_ad or is_prime_month get the
                    // prime_user_toast message instead of PrimeActivity. Both branches refresh
                    // lastClickTime.
                    if (PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).getBoolean("is_prime_month", false)) {
                        ToastUtil.makeText(CameraHomePageActivity.this, getResources().getString(R.string.prime_user_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            Intent intent = new Intent(CameraHomePageActivity.this, PrimeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(intent, 0) != null) {
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                        } catch (Exception e) {
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        cutoutButton.setOnClickListener(new View.OnClickListener() {
            // Same target as the gallery button, plus from_homepage_cutout set to true.
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_cutout", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent intent = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        collageButton.setOnClickListener(new View.OnClickListener() {
            // Opens the multi-image picker for a result under IMAGE_SELECT_REQUEST_CODE. The
            // picked paths come back through onActivityResult, which passes them to
            // PuzzleActivity. No preference flags are written here.
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    // 照片选择
                    ImageSelectorActivity.openForResult(CameraHomePageActivity.this, IMAGE_SELECT_REQUEST_CODE);
                    overridePendingTransition(R.anim.activity_in, 0);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        beautifyButton.setOnClickListener(new View.OnClickListener() {
            // Same target as the gallery button, plus from_homepage_beautify set to true.
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_beautify", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent intent = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            // Same target as the gallery button, plus from_homepage_instagram set to true. The
            // instagram_reselect_photo broadcast later swaps this flag for the reselect flag.
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_instagram", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent intent = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        doubleExposureButton.setOnClickListener(new View.OnClickListener() {
            // Starts DoubleExposureActivity directly, without the ad flag. Its later requests to
            // pick a source or destination photo arrive as the src_select_from_gallery and
            // dst_select_from_gallery broadcasts.
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent intent = new Intent(CameraHomePageActivity.this, DoubleExposureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Removes the window's background drawable, so only the layout's own views are drawn
        // behind the content.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity will start
     * interacting with the user.
     */
    @Override
    public void onResume() {
        // Runs each time the screen returns to the front: analytics page start, flag reset, prime
        // icon animation and a new random background.
        super.onResume();
        // Paired with MobclickAgent.onPause and onPageEnd in onPause, using the same page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CameraHomePageActivity");
        // Every from-homepage flag is reset on each return. A flag set by a click therefore holds
        // only while the user is away, and the next click starts from a clean state.
        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_edit", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_cutout", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_beautify", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_adjustbody", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_instagram", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_instagram_reselect_photo", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_src", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_dst", false).apply();
        // 处理Prime按钮动画
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    primeIcon.setImageResource(R.drawable.anim_prime_btn);
                    primeAnimation = (AnimationDrawable) primeIcon.getDrawable();
                    primeAnimation.start();
                } catch (Exception e) {
                }
            }
        }, 500);
        // 处理背景图片
        try {
            // nextInt(4) returns 0 to 3, so one of the four cases always matches and each
            // background has equal chance. OutOfMemoryError needs its own catch because it is an
            // Error, not an Exception. If it is thrown, the previous image stays.
            Random random = new Random();
            int rand = random.nextInt(4);
            switch (rand) {
                case 0: {
                    backgroundView.setImageResource(R.drawable.ic_homepage_bg_1);
                    break;
                }
                case 1: {
                    backgroundView.setImageResource(R.drawable.ic_homepage_bg_2);
                    break;
                }
                case 2: {
                    backgroundView.setImageResource(R.drawable.ic_homepage_bg_3);
                    break;
                }
                case 3: {
                    backgroundView.setImageResource(R.drawable.ic_homepage_bg_4);
                    break;
                }
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void onPause() {
        // Closes the analytics page opened in onResume.
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CameraHomePageActivity");
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate and onResume set up: the broadcast registration and the running
        // prime animation.
        super.onDestroy();
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
        try {
            // If the delayed task never assigned primeAnimation, the icon's current drawable is
            // stopped instead. If that drawable is not an AnimationDrawable, the cast throws and
            // the catch below absorbs it.
            if (primeAnimation != null) {
                primeAnimation.stop();
            } else {
                if (primeIcon != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) primeIcon.getDrawable();
                    animationDrawable.stop();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts at 0, so the first back press always falls outside the 2000 ms window and takes the
     * toast branch.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                // 再按一次退出
                if (exitToast != null) {
                    exitToast.cancel();
                }
                MobclickAgent.onEvent(CameraHomePageActivity.this, "main_click_exit");
                // Exiting takes one of two paths. If
                // is_need_to_kill_process_when_enter_from_notification is set, the flag is cleared
                // and the whole process is killed. Otherwise the ad manager instance is cleared,
                // this screen finishes, and ActivityUtils finishes every other open activity.
                if (PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).getBoolean("is_need_to_kill_process_when_enter_from_notification", false)) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_kill_process_when_enter_from_notification", false).apply();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    try {
                        // 管理广告
                        MixAdManager.clearInstance();
                        finish();
                        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
                    } catch (Exception e) {
                    }
                }
            } else {
                lastBackPressTime = System.currentTimeMillis();
                exitToast = ToastUtil.makeText(CameraHomePageActivity.this, "", Toast.LENGTH_SHORT);
                View toastRoot = View.inflate(CameraHomePageActivity.this, R.layout.toast_exit_view, null);
                exitToast.setView(toastRoot);
                exitToast.setDuration(Toast.LENGTH_SHORT);
                // The toast is only shown while this window has focus. Without focus, the first
                // press already exits, by the same two paths as the confirmed exit.
                if (CameraHomePageActivity.this.hasWindowFocus()) {
                    try {
                        exitToast.show();
                    } catch (Exception e) {
                    }
                } else {
                    if (PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).getBoolean("is_need_to_kill_process_when_enter_from_notification", false)) {
                        PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_kill_process_when_enter_from_notification", false).apply();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        try {
                            // 管理广告
                            MixAdManager.clearInstance();
                            finish();
                            com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
                        } catch (Exception e) {
                        }
                    }
                }
                // Logged on every first press, including the no-focus case that exits right away.
                MobclickAgent.onEvent(CameraHomePageActivity.this, "toast_exit");
            }
            // Back is always consumed here, so the superclass never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles three cases. A successful pick under IMAGE_SELECT_REQUEST_CODE sends the
     * "select_result" path list to PuzzleActivity. Result code 17 with RESELECT_IMAGE_ACTION on
     * request 19 reopens the picker with a slide-in from the left. Any other result, such as a
     * cancelled pick, empties the static ImageSelectorActivity.selectedImages list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == IMAGE_SELECT_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            PuzzleActivity.start(this, result);
            overridePendingTransition(R.anim.activity_in, 0);
        } else if (17 == resultCode) {
            if (RESELECT_IMAGE_ACTION.equals(data.getAction())) {
                if (requestCode == 19) {
                    ImageSelectorActivity.openForResult(CameraHomePageActivity.this, IMAGE_SELECT_REQUEST_CODE);
                    overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                }
            }
        } else {
            if (ImageSelectorActivity.selectedImages.size() > 0) {
                ImageSelectorActivity.selectedImages.clear();
            }
        }
        // The superclass is called after this screen's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 照片选择activity的请求码
     */
    private final int IMAGE_SELECT_REQUEST_CODE = 275;
    /**
     * 重新选择照片动作
     */
    private final String RESELECT_IMAGE_ACTION = "reselect_image_Action";

    /**
     * Runs on the main thread, as LocalBroadcastManager delivers there. Each action is matched by
     * exact string, and null intents or actions are ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // The camera screen is started and open_camera_filter is set only if the start
                    // happened. This screen is not finished here.
                    if (action.equals("mix_finish_homepage_activity")) {
                        try {
                            Intent intentResult = new Intent(CameraHomePageActivity.this, CoolCameraMainActivity.class);
                            intentResult.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(intentResult, 0) != null) {
                                startActivity(intentResult);
                                overridePendingTransition(R.anim.activity_in, 0);
                                PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("open_camera_filter", true).apply();
                            }
                        } catch (Exception e) {
                        }
                    } else if (BEAUTY_FUNCTION_FACE_DETECT_POINTS_Action.equals(action)) {
                        try {
                            // The extras describe the displayed image's size and position on
                            // screen. Missing float extras default to 0.
                            String imageFilePath = intent.getStringExtra("beauty_face_detect_file_path");
                            float imageShowWidth = intent.getFloatExtra("beauty_face_detect_image_width", 0);
                            float imageShowHeight = intent.getFloatExtra("beauty_face_detect_image_height", 0);
                            float imageShowLeft = intent.getFloatExtra("beauty_face_detect_image_left", 0);
                            float imageShowTop = intent.getFloatExtra("beauty_face_detect_image_top", 0);
                            if (imageFilePath != null) {
                                // The bitmap is scaled to the displayed width and height before
                                // detection, so contour coordinates come out in displayed pixels.
                                // Adding the left and top offsets below then places them in screen
                                // space.
                                Bitmap sourceBitmap = BitmapFactory.decodeFile(imageFilePath);
                                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, Math.round(imageShowWidth), Math.round(imageShowHeight), true);
                                FirebaseVisionImage image;
                                // If no bitmap is available, an empty point list is published and
                                // the flag is set before returning. Every path in this branch ends
                                // this way, with a list (maybe empty) followed by
                                // faceDetectFinished set to true, so whatever waits on that flag
                                // is always released.
                                if (sourceBitmap != null) {
                                    image = FirebaseVisionImage.fromBitmap(sourceBitmap);
                                } else {
                                    ArrayList<BeautyPoint> beautyPoints = new ArrayList<>();
                                    beautyPoints.clear();
                                    BeautyActivity.setFaceDetectPoints(beautyPoints);
                                    ShareAppsQuery.faceDetectFinished = true;
                                    return;
                                }
                                // Each finished detection closes and nulls the detector, so a new
                                // one is built here for every request after the first.
                                if (faceDetector == null) {
                                    FirebaseVisionFaceDetectorOptions.Builder builder = new FirebaseVisionFaceDetectorOptions.Builder();
                                    builder.setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST);
                                    builder.setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS);
                                    FirebaseVisionFaceDetectorOptions options = builder.build();
                                    faceDetector = FirebaseVision.getInstance().getVisionFaceDetector(options);
                                }
                                // Detection runs asynchronously, and the result is delivered to
                                // exactly one of the two listeners. The raw listener type is why
                                // faces arrives as Object and is cast to List.
                                faceDetector.detectInImage(image).addOnSuccessListener(new OnSuccessListener() {
                                    @Override
                                    public void onSuccess(Object faces) {
                                        List result = (List) faces;
                                        ArrayList<BeautyPoint> beautyPoints = new ArrayList<>();
                                        beautyPoints.clear();
                                        // Only the face at index 0 is read, and only its contour
                                        // of type 1. Other detected faces are ignored, and zero
                                        // faces yields an empty list.
                                        if (result.size() > 0) {
                                            for (int i = 0; i <= 0; i++) {
                                                List<FirebaseVisionPoint> pointList = ((FirebaseVisionFace) result.get(i)).getContour(1).getPoints();
                                                for (int j = 0; j < pointList.size(); j++) {
                                                    // Each contour point is shifted by the image's
                                                    // on-screen offset. With left 30 and top 200, a
                                                    // point at (120, 80) becomes (150, 280).
                                                    BeautyPoint beautyPoint = new BeautyPoint(imageShowLeft + pointList.get(j).getX().floatValue() * 1.0f, imageShowTop + pointList.get(j).getY().floatValue() * 1.0f);
                                                    beautyPoints.add(beautyPoint);
                                                }
                                            }
                                        }
                                        // The points are published through BeautyActivity's static
                                        // setter before the flag is raised, so a reader that sees
                                        // the flag true finds the points already set.
                                        BeautyActivity.setFaceDetectPoints(beautyPoints);
                                        ShareAppsQuery.faceDetectFinished = true;
                                        try {
                                            if (false) {
                                                throw new IOException();
                                            } else {
                                                // The detector is released after every detection.
                                                // The null check covers a detector already closed
                                                // elsewhere.
                                                if (faceDetector != null) {
                                                    faceDetector.close();
                                                    faceDetector = null;
                                                }
                                            }
                                        } catch (IOException e) {
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // On failure an empty list is published and the flag is
                                        // raised, then the detector is released as on success.
                                        ArrayList<BeautyPoint> beautyPoints = new ArrayList<>();
                                        beautyPoints.clear();
                                        BeautyActivity.setFaceDetectPoints(beautyPoints);
                                        ShareAppsQuery.faceDetectFinished = true;
                                        try {
                                            if (false) {
                                                throw new IOException();
                                            } else {
                                                if (faceDetector != null) {
                                                    faceDetector.close();
                                                    faceDetector = null;
                                                }
                                            }
                                        } catch (IOException e1) {
                                        }
                                    }
                                });
                            } else {
                                ArrayList<BeautyPoint> beautyPoints = new ArrayList<>();
                                beautyPoints.clear();
                                BeautyActivity.setFaceDetectPoints(beautyPoints);
                                ShareAppsQuery.faceDetectFinished = true;
                            }
                        } catch (Exception e) {
                            // Any Exception or Error in the synchronous part, for example a decode
                            // that runs out of memory, still publishes an empty list and raises
                            // the flag.
                            ArrayList<BeautyPoint> beautyPoints = new ArrayList<>();
                            beautyPoints.clear();
                            BeautyActivity.setFaceDetectPoints(beautyPoints);
                            ShareAppsQuery.faceDetectFinished = true;
                        } catch (Error e) {
                            ArrayList<BeautyPoint> beautyPoints = new ArrayList<>();
                            beautyPoints.clear();
                            BeautyActivity.setFaceDetectPoints(beautyPoints);
                            ShareAppsQuery.faceDetectFinished = true;
                        }
                    } else if (action.equals("instagram_reselect_photo")) {
                        // Shares the 500 ms button debounce. The reselect flag replaces the
                        // button's from_homepage_instagram flag, so the picker sees only one of
                        // the two as true.
                        if (System.currentTimeMillis() - lastClickTime > 500) {
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_instagram_reselect_photo", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_instagram", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                            Intent intentResult = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                            intentResult.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(intentResult, 0) != null) {
                                startActivity(intentResult);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                    } else if (action.equals("src_select_from_gallery")) {
                        // Source and destination flags are set as a pair with opposite values, so
                        // exactly one is true when the picker opens for the double-exposure
                        // screen.
                        if (System.currentTimeMillis() - lastClickTime > 500) {
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_src", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_dst", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                            Intent intentResult = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                            intentResult.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(intentResult, 0) != null) {
                                startActivity(intentResult);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                    } else if (action.equals("dst_select_from_gallery")) {
                        // Mirror of the source branch, with the destination flag true and the
                        // source flag false.
                        if (System.currentTimeMillis() - lastClickTime > 500) {
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_src", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_dst", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                            Intent intentResult = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                            intentResult.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(intentResult, 0) != null) {
                                startActivity(intentResult);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
    };

    // 美颜功能的面部监测回调事件
    public static final String BEAUTY_FUNCTION_FACE_DETECT_POINTS_Action = "beauty_function_face_detect_points";
    /**
     * Written in onCreate, lazily in the receiver, and set to null after each detection completes.
     * The field is volatile so that a write in one thread is seen by reads in another.
     */
    private volatile FirebaseVisionFaceDetector faceDetector;
}
