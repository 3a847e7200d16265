/*
 * Runs the camera screen. onCreate binds the views, builds the preview controller and its
 * renderer, and wires each control to a listener or task of this package, which then works on the
 * public fields here; some static flags are read by other classes too. A photo goes from the
 * shutter through the self-timer, hold countdown or screen light to capturePhotoNow, and
 * PictureSaver writes it, or a finished collage, and opens the picture screen; a video ends on a
 * local broadcast. More menu switches are _on/_off names in itemNames, and delayed closes run on
 * one private main-thread handler.
 */
package com.ixlalor.camerax.main.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.edit.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.billing.PrimeActivity;
import com.ixlalor.camerax.main.camera.CameraController;
import com.ixlalor.camerax.main.filter.helper.FilterHelper;
import com.ixlalor.camerax.main.filter.helper.FilterType;
import com.ixlalor.camerax.main.glessential.GLRender;
import com.ixlalor.camerax.main.glessential.GLRootView;
import com.ixlalor.camerax.main.glessential.PreviewController;
import com.ixlalor.camerax.main.indicator.IndicatorScroller;
import com.ixlalor.camerax.main.indicator.IndicatorState;
import com.ixlalor.camerax.main.indicator.IndicatorView;
import com.ixlalor.camerax.main.loading.RotateLoading;
import com.ixlalor.camerax.main.openglfilter.CoolDownloadEffectAdapter;
import com.ixlalor.camerax.main.openglfilter.CoolEffectAdapter;
import com.ixlalor.camerax.main.openglfilter.CoolOnlineEffectAdapter;
import com.ixlalor.camerax.main.openglfilter.CoolOnlineFrameEffectAdapter;
import com.ixlalor.camerax.main.openglfilter.CoolOnlineGlassesEffectAdapter;
import com.ixlalor.camerax.main.openglfilter.CoolOnlineNewEffectAdapter;
import com.ixlalor.camerax.main.openglfilter.CoolOnlineScenesEffectAdapter;
import com.ixlalor.camerax.main.openglfilter.CoolOnlineSummerEffectAdapter;
import com.ixlalor.camerax.main.openglfilter.effects.EffectCatalog;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.sticker.StickerView;
import com.ixlalor.camerax.main.ui.adapter.ColorAdapter;
import com.ixlalor.camerax.main.ui.adapter.FocusAdapter;
import com.ixlalor.camerax.main.ui.adapter.ISOAdapter;
import com.ixlalor.camerax.main.ui.adapter.MoreAdapter;
import com.ixlalor.camerax.main.ui.adapter.SceneAdapter;
import com.ixlalor.camerax.main.ui.adapter.WhiteBalanceAdapter;
import com.ixlalor.camerax.main.ui.module.CollageMaskView;
import com.ixlalor.camerax.main.ui.module.ColorTemperatureSeekBar;
import com.ixlalor.camerax.main.ui.module.TakePhotoButton;
import com.ixlalor.camerax.main.ui.seekbar.BubbleSeekBar;
import com.ixlalor.camerax.main.util.CameraUtils;
import com.ixlalor.camerax.main.util.PhotoFolderHelper;
import com.ixlalor.camerax.main.util.ResourceSync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The camera screen. Its handlers are the named listeners and tasks of this package; they read and
 * write the members below.
 */
public class CoolCameraMainActivity extends Activity {
    /**
     * Set in onCreate; onDestroy clears it only while it still points at this screen, so a newer
     * screen that has already replaced it keeps its entry.
     */
    private static CoolCameraMainActivity instance;

    /** Screen height / width. */
    public static double screenAspectRatio;
    /** Ratio of the photo mode: exactly one is true. */
    public static boolean isFullRatio;
    /**
     * 4:3 is the start value; onCreate switches to full screen or square from the ratio saved at
     * the last exit. Being static, a value set by an earlier screen in the same process carries
     * over.
     */
    public static boolean is4x3Mode = true;
    public static boolean is1x1Mode;
    /** The camera is set up, so controls may act on it. */
    public static boolean canCapture;
    /** A video is being recorded. */
    public static boolean isRecordingVideo;
    public static boolean isRecording;
    public static boolean useEncoderRecording;
    /**
     * Long.MAX_VALUE until updateAvailableStorage measures the free space, and again whenever that
     * measurement fails.
     */
    public static long availableStorageMb = Long.MAX_VALUE;
    /** The running video is paused. */
    public static boolean isRecordPaused;
    /** Video speed: faster, normal, slower. */
    public static boolean isSpeedFaster;
    public static boolean isSpeedNormal = true;
    public static boolean isSpeedSlower;
    /** Left/top/right/bottom of the tap-to-capture target. */
    public static float captureTargetLeft, captureTargetTop, captureTargetRight, captureTargetBottom;

    /**
     * The renderer owned by essentialController, copied here in onCreate so every handler reaches
     * the same one; many methods use it without a null check, so they must not run before
     * onCreate.
     */
    public GLRender glRender;
    public PreviewController essentialController;
    public GLRootView glRootView;
    public CameraLayoutManager layoutManager;
    public OrientationHelper orientationHelper;
    /**
     * Same object as orientationHelper; both names are set in onCreate.
     */
    public OrientationHelper orientationTracker;
    public StorageSettings storageSettings = new StorageSettings();
    public RotatableViewGroup rotatableViewGroup = new RotatableViewGroup();
    public BottomAdapter bottomAdapter = new BottomAdapter();
    /**
     * The application context, set in onCreate.
     */
    public Context appPath;
    /**
     * A CameraRestartHandler on the main looper: applyCameraMode sends it message 0 and
     * handleUserAction removes its message 273.
     */
    public Handler mainHandler;
    public Handler recordHandler;
    public Handler countdownHandler;
    /**
     * Carries this screen's delayed work: self-timer, screen-light retry, record progress, control
     * hiding, message hiding, panel closes, value hiding, collage series and the pro-mode start
     * task. onDestroy removes everything still queued on it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The 200 ms overlay fade started by applyCameraMode; cancelAnimators cancels it.
     */
    public Animator switchAnimator;
    /**
     * Cancelled by resetRecordUi when a recording ends; null is skipped there.
     */
    public ObjectAnimator recordAnimator;
    public RectF focusRect = new RectF();
    /**
     * Both receivers are registered for local broadcasts in onCreate and unregistered in
     * onDestroy.
     */
    private final ActionReceiver actionReceiver = new ActionReceiver();
    private final FilterRefreshListener filterRefreshListener = new FilterRefreshListener(this);

    public CoolFilterAdapter filterAdapter;
    public CoolStickerAdapter stickerAdapter;
    public CoolStickerTabAdapter stickerTabAdapter;
    public CoolEffectAdapter effectAdapter;
    /**
     * The built-in face effect and the downloaded or shop effect now chosen; resetEffects clears
     * both, and null means none.
     */
    public EffectCatalog.StickerEffect currentEffect;
    public EffectCatalog.EffectItem currentOnlineEffect;
    public MoreAdapter moreAdapter;
    public SceneAdapter sceneAdapter;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public ColorAdapter colorAdapter;
    public ISOAdapter isoAdapter;
    public FocusAdapter focusAdapter;
    /**
     * More menu state by slot, read and written by index: each entry is a name ending in _on or
     * _off, slot 0 is the settings entry and slot 1 may also be hdr_useless. Other classes test
     * slots by number, for example slot 10 for night, so the order must stay as it is.
     */
    public ArrayList<String> itemNames = new ArrayList<>(Arrays.asList("setting", "hdr_off", "pro_off", "touch_off",
            "grid_off", "level_off", "blur_off", "reduction_off", "focus_off", "sound_on", "night_off", "vignette_off", "food_off"));
    /**
     * The pro-mode lists are refilled in place by fillProValues, because the pickers' adapters
     * were built on these same objects.
     */
    public List<String> focusItems = new ArrayList<>();
    public List<String> sceneValues = new ArrayList<>();
    public List<String> whiteBalanceValues = new ArrayList<>();
    public List<String> colorValues = new ArrayList<>();
    public List<String> isoItems = new ArrayList<>();
    public List<String> onlineEffectNames = new ArrayList<>();
    public List<String> filterTypeNames = new ArrayList<>();
    public List<String> favoriteFilterNames = new ArrayList<>();
    /**
     * Refilled in place by showStickerFolder and also handed to stickerAdapter as its url list.
     */
    public ArrayList<String> stickerPaths = new ArrayList<>();
    public String currentFilterName;
    /**
     * Null while no filter is chosen; resetFilter sets it back to null.
     */
    public FilterType currentFilterType;

    /**
     * A key of createFlashIconMap; onCreate and refreshSettings load it from preference_flash, and
     * food mode replaces it without saving.
     */
    public String flashMode = "flash_off";
    public String frontFlashMode = "front_flash_off";
    /**
     * 0 is no collage; selectCollage sets 1 to 6 from its layout list.
     */
    public int collageFlag;

    public long recordStartTime;
    public long switchStartTime;
    public long pressStartTime;
    /**
     * Updated on resume, on user actions and on the sleep-timer broadcasts.
     */
    public long lastActivityTime;
    /** End time of the self-timer; 0 when none runs. */
    public long selfTimerEndTime;
    public double adjustedAzimuth;
    public double lastAzimuth;
    /**
     * Index into BURST_INTERVALS, so it must stay from 0 to 3; 0 means each collage cell waits for
     * the shutter.
     */
    public int burstStep;

    /**
     * True between onPause and onResume; the permission result opens the camera only while this is
     * false.
     */
    public boolean isPaused;
    public boolean isLowerPanelOpen;
    public boolean isProMode;
    public boolean proModeActive;
    public boolean isProModePending;
    public boolean beautySmoothSelected = true;
    public boolean beautyToneSelected;
    public boolean beautyEyesSelected;
    public boolean beautyFaceSelected;
    public boolean collageIndicatorVisible;
    public boolean foodPending;
    public boolean foodPendingB;
    public boolean foodActive;
    public boolean foodModeFlag;
    public boolean collageSelected;
    public boolean effectActive;
    public boolean hasAppliedFilter;
    public boolean whiteBalanceScrolled;
    public boolean exposureScrolled;
    /**
     * Read by CameraRestartProModeTask to choose between snapping the bottom bar back and showing
     * the hidden-state strip.
     */
    public boolean isBottomHidden;
    public boolean isPendingRestart;
    public boolean videoModeOn;
    public boolean tipShowPending;
    public boolean moreClosePending;
    /**
     * Starts in photo mode; applyVideoMode, applyPhotoMode and resetModeState keep photoMode and
     * videoModeOn opposite.
     */
    public boolean photoMode = true;
    public boolean bothModesActive;
    public boolean isAutoBeauty = true;
    public boolean beautyEnabled;
    public boolean filterPanelShown;
    public boolean filterDisabled;
    public boolean scrollToTopOnClose;
    /**
     * When this is false the hold countdown stops at its next step.
     */
    public boolean holdingCapture;
    public boolean isRecordingActive;
    public boolean isPanelVisible;
    public boolean isManualFocus;
    public boolean isMenuShowing;
    /**
     * True from scheduleControlsHide until HideControlsTask runs or cancelControlsHide clears it.
     */
    private boolean controlsHidePending;

    // Views.
    public View previewContainer;
    public View captureCover;
    public View hdrWaitView;
    public RotateLoading hdrLoadingView;
    public StickerView stickerView;
    public SeekBar exposureSeekBar;
    public BubbleSeekBar bubbleSeekBar;
    public SeekBar vignetteSeekBar;
    public ColorTemperatureSeekBar colorTemperatureSeekBar;
    public ImageView flashButton;
    public ImageView frontFlashButton;
    public ImageView exposureLockButton;
    public ImageView timerButton;
    public View brightnessLowIcon, brightnessHighIcon;
    public TextView exposureText;
    public TextView proValueText;
    public View proValueLayout;
    public TextView countdownTextView;
    public TextView messageView;
    public TextView cameraModeLabel;
    public ViewPager beautyPager;
    public TextView beautySmoothTab, beautyToneTab, beautyEyesTab, beautyFaceTab;
    public TakePhotoButton takePhotoButton;
    public ImageView rearFocus1x, rearFocus2x, rearFocus3x, frontFocus1x, frontFocus2x;
    public View rearZoomLayout, frontZoomLayout;
    public RecyclerView moreRecyclerView;
    public TextView sceneText, whiteBalanceText, colorText, isoText, focusText;
    public ImageView sceneButton, whiteBalanceButton, colorButton, isoButton, exposureButton, focusButton;
    public View sceneContainer, whiteBalanceContainer, colorContainer, isoContainer, exposureContainer, focusContainer;
    public RecyclerView sceneList, whiteBalanceList, colorList, isoList, focusList;
    public View bsbExposureLayout;
    public HorizontalScrollView horizontalScrollView;
    public View blurImage;
    public View bottomLayout, proModeHideShowLayout, proModePanel, cancelProModeLayout;
    public View effectPanel, filterPanel, effectScrollView, beautyLayout, effectLayout;
    public RecyclerView filterRecyclerView, effectList, effectRecycler, stickerRecycler, stickerTabRecycler;
    public ImageView compareButton, filterButton, ratioButton, switchCameraButton, autoCollageButton, colorTemperatureButton, thumbnailView;
    public View beautyButton, collageButton, stickerButton, bottomPanel, bottomBar, randomFilterButton;
    public View overlayLayout, collageIndicator, videoSizeLayout, modeLabelView, modeValueView, moreButton;
    public ImageView blurView;
    public View modeIndicatorView;
    public IndicatorScroller indicatorScroller;
    public IndicatorView indicatorView;
    public ImageView videoSizeButton, uhdItemView, fhdItemView, square11ItemView, hdItemView, vgaItemView;
    public TextView uhdItemText, fhdItemText, hdItemText, square11ItemText, vgaItemText;
    public TextView speedFasterText, speedLabel, speedSlowerText;
    public View sleepCoverView;
    public ProgressBar progressBar;
    public View galleryButton, settingsButton, modeSelector, videoSpeedButton;
    public ImageView photoWhileRecordingButton, pauseRecordButton;

    /**
     * Null before any screen's onCreate and after the current screen's onDestroy.
     */
    public static CoolCameraMainActivity getInstance() {
        return instance;
    }

    /**
     * The order matters: views are bound before the controller takes glRootView, the controller
     * exists before listeners and adapters refer to it, restoreControlsState needs both, and the
     * receivers are in place before the start-up thread and the permission prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        appPath = getApplicationContext();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cool_camera_main);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Long side over short side whatever the orientation: 1080 by 2160 pixels gives 2.0, above
        // the 1.8 the shutter icons test. The max with 1 keeps a zero size out of the divisor.
        screenAspectRatio = ((double) Math.max(metrics.heightPixels, metrics.widthPixels)) / Math.max(1, Math.min(metrics.heightPixels, metrics.widthPixels));
        bindViews();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        flashMode = preferences.getString("preference_flash", "flash_off");
        frontFlashMode = preferences.getString("preference_front_flash", "front_flash_off");
        CoolCameraApplication.frontFlashOn = frontFlashMode.equals("front_flash_on");
        // Full screen wins if both saved flags are set; with neither, the static ratio flags stay
        // as they were.
        if (preferences.getBoolean("is_ratio_fs_when_exit_app", false)) {
            isFullRatio = true;
            is4x3Mode = false;
            is1x1Mode = false;
        } else if (preferences.getBoolean("is_ratio_square_when_exit_app", false)) {
            is1x1Mode = true;
            is4x3Mode = false;
            isFullRatio = false;
        }

        essentialController = new PreviewController(this, glRootView);
        glRender = essentialController.glRender;
        glRootView.offsetListener = new PreviewOffsetListener(this);
        essentialController.tapListener = new PreviewTapListener(this);
        essentialController.swipeListener = new PreviewSwipeListener(this);
        layoutManager = new CameraLayoutManager(this);
        orientationHelper = new OrientationHelper(this);
        orientationTracker = orientationHelper;
        mainHandler = new CameraRestartHandler(this, Looper.getMainLooper());
        recordHandler = new RecordHandler();
        countdownHandler = new CountdownHandler();

        // setListeners and setAdapters share the preferences read above; the pro-mode selection
        // listeners write through one editor made from them.
        setListeners(preferences);
        setAdapters(preferences);
        restoreControlsState();

        IntentFilter filter = new IntentFilter();
        // ActionReceiver hears only the actions listed here; an action left out never reaches it.
        for (String action : new String[]{"show_prime_view", "cancel_collage_mode", "remove_scenes_effect_when_not_full_mode",
                "show_online_sticker", "update_sticker_state", "enable_pause_record_video", "end_record_video",
                "update_hdr_state", "update_ui_status_by_scroll_restart_camera", "show_goto_filter_first_item_layout",
                "scroll_to_change_camera_more", "show_camera_preview", "start_sleep_timer", "stop_sleep_timer"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        // Favourite filter changes have their own receiver, registered and unregistered beside the
        // main one.
        LocalBroadcastManager.getInstance(this).registerReceiver(filterRefreshListener, new IntentFilter("set_favorite_filter_status"));

        // Start-up loading runs on a new background thread that onCreate does not wait for.
        new Thread(new StartupLoadTask(this)).start();
        // Without the permission the camera stays closed until onRequestPermissionsResult or a
        // later onResume finds the permission held.
        if (!hasCameraPermission()) {
            showPermissionDialog();
        }
    }

    /**
     * Looks each view up once. Several fields are second names for the same view (modeLabelView
     * and proValueText, modeValueView and proValueLayout, galleryButton and thumbnailView,
     * settingsButton and moreButton, modeSelector and modeIndicatorView), so a change made through
     * one shows through the other.
     */
    private void bindViews() {
        previewContainer = findViewById(R.id.preview);
        glRootView = findViewById(R.id.gl_root_view);
        captureCover = findViewById(R.id.capture_cover);
        hdrWaitView = findViewById(R.id.hdr_wait_view);
        hdrLoadingView = findViewById(R.id.hdr_loading_view);
        stickerView = findViewById(R.id.sticker_view);
        exposureSeekBar = findViewById(R.id.sb_exposure);
        bubbleSeekBar = findViewById(R.id.bsb_exposure);
        vignetteSeekBar = findViewById(R.id.sb_vignette);
        colorTemperatureSeekBar = findViewById(R.id.sb_color_temperature);
        flashButton = findViewById(R.id.ib_flash);
        frontFlashButton = findViewById(R.id.ib_led);
        exposureLockButton = findViewById(R.id.ib_exposure_lock);
        timerButton = findViewById(R.id.ib_timer);
        brightnessLowIcon = findViewById(R.id.iv_brightness_low);
        brightnessHighIcon = findViewById(R.id.iv_brightness_high);
        exposureText = findViewById(R.id.tv_exposure);
        proValueText = findViewById(R.id.tv_pro_value);
        proValueLayout = findViewById(R.id.pro_value_layout);
        modeLabelView = proValueText;
        modeValueView = proValueLayout;
        countdownTextView = findViewById(R.id.take_photo_count);
        messageView = findViewById(R.id.show_message);
        cameraModeLabel = findViewById(R.id.tv_camera_mode);
        beautyPager = findViewById(R.id.beauty_pager);
        beautySmoothTab = findViewById(R.id.tv_beauty_smooth);
        beautyToneTab = findViewById(R.id.tv_beauty_tone);
        beautyEyesTab = findViewById(R.id.tv_beauty_eyes);
        beautyFaceTab = findViewById(R.id.tv_beauty_face);
        takePhotoButton = findViewById(R.id.tpb);
        rearFocus1x = findViewById(R.id.rear_zoom_1x);
        rearFocus2x = findViewById(R.id.rear_zoom_2x);
        rearFocus3x = findViewById(R.id.rear_zoom_3x);
        frontFocus1x = findViewById(R.id.front_zoom_1x);
        frontFocus2x = findViewById(R.id.front_zoom_2x);
        rearZoomLayout = findViewById(R.id.rear_zoom_layout);
        frontZoomLayout = findViewById(R.id.front_zoom_layout);
        moreRecyclerView = findViewById(R.id.more_list);
        sceneText = findViewById(R.id.tv_scene);
        whiteBalanceText = findViewById(R.id.tv_white_balance);
        colorText = findViewById(R.id.tv_color);
        isoText = findViewById(R.id.tv_iso);
        focusText = findViewById(R.id.tv_focus);
        sceneButton = findViewById(R.id.iv_scene);
        whiteBalanceButton = findViewById(R.id.iv_white_balance);
        colorButton = findViewById(R.id.iv_color);
        isoButton = findViewById(R.id.iv_iso);
        exposureButton = findViewById(R.id.iv_exposure);
        focusButton = findViewById(R.id.iv_focus);
        sceneContainer = findViewById(R.id.ll_scene);
        whiteBalanceContainer = findViewById(R.id.ll_white_balance);
        colorContainer = findViewById(R.id.ll_color);
        isoContainer = findViewById(R.id.ll_iso);
        exposureContainer = findViewById(R.id.ll_exposure);
        focusContainer = findViewById(R.id.ll_focus);
        sceneList = findViewById(R.id.scene_list);
        whiteBalanceList = findViewById(R.id.white_balance_list);
        colorList = findViewById(R.id.color_list);
        isoList = findViewById(R.id.iso_list);
        focusList = findViewById(R.id.focus_list);
        bsbExposureLayout = findViewById(R.id.bsb_exposure_layout);
        horizontalScrollView = findViewById(R.id.pro_mode_scroll);
        blurImage = findViewById(R.id.pro_mode_blur);
        bottomLayout = findViewById(R.id.pro_bottom_layout);
        proModeHideShowLayout = findViewById(R.id.pro_hide_show_layout);
        proModePanel = findViewById(R.id.pro_mode);
        cancelProModeLayout = findViewById(R.id.cancel_pro_mode);
        effectLayout = findViewById(R.id.effect_layout);
        effectPanel = findViewById(R.id.effect_panel);
        filterPanel = findViewById(R.id.filter_panel);
        effectScrollView = findViewById(R.id.effect_scroll_view);
        beautyLayout = findViewById(R.id.beauty_layout);
        filterRecyclerView = findViewById(R.id.filter_list);
        effectList = findViewById(R.id.effect_list);
        effectRecycler = findViewById(R.id.online_effect_list);
        stickerRecycler = findViewById(R.id.sticker_list);
        stickerTabRecycler = findViewById(R.id.sticker_tab_list);
        compareButton = findViewById(R.id.ib_compare);
        filterButton = findViewById(R.id.ib_filter);
        ratioButton = findViewById(R.id.ib_ratio);
        switchCameraButton = findViewById(R.id.switch_camera);
        autoCollageButton = findViewById(R.id.ib_auto_collage);
        colorTemperatureButton = findViewById(R.id.ib_color_temperature);
        thumbnailView = findViewById(R.id.civ_gallery);
        galleryButton = thumbnailView;
        beautyButton = findViewById(R.id.ib_beauty);
        collageButton = findViewById(R.id.ib_collage);
        stickerButton = findViewById(R.id.ib_sticker);
        bottomPanel = findViewById(R.id.bottom_panel);
        bottomBar = findViewById(R.id.bottom_bar);
        randomFilterButton = findViewById(R.id.ib_random_filter);
        overlayLayout = findViewById(R.id.overlay_layout);
        collageIndicator = findViewById(R.id.rl_collage_indicator);
        videoSizeLayout = findViewById(R.id.video_size_layout);
        moreButton = findViewById(R.id.ib_more);
        settingsButton = moreButton;
        blurView = findViewById(R.id.blur_view);
        modeIndicatorView = findViewById(R.id.indicator_layout);
        modeSelector = modeIndicatorView;
        indicatorScroller = findViewById(R.id.indicator_scroller);
        indicatorView = findViewById(R.id.indicator_view);
        videoSizeButton = findViewById(R.id.ib_video_size);
        uhdItemView = findViewById(R.id.iv_video_size_uhd);
        fhdItemView = findViewById(R.id.iv_video_size_fhd);
        hdItemView = findViewById(R.id.iv_video_size_hd);
        square11ItemView = findViewById(R.id.iv_video_size_1_1);
        vgaItemView = findViewById(R.id.iv_video_size_vga);
        uhdItemText = findViewById(R.id.tv_video_size_uhd);
        fhdItemText = findViewById(R.id.tv_video_size_fhd);
        hdItemText = findViewById(R.id.tv_video_size_hd);
        square11ItemText = findViewById(R.id.tv_video_size_1_1);
        vgaItemText = findViewById(R.id.tv_video_size_vga);
        speedFasterText = findViewById(R.id.tv_speed_faster);
        speedLabel = findViewById(R.id.tv_speed_normal);
        speedSlowerText = findViewById(R.id.tv_speed_slower);
        videoSpeedButton = findViewById(R.id.video_speed_layout);
        sleepCoverView = findViewById(R.id.sleep_cover);
        progressBar = findViewById(R.id.video_progress);
        pauseRecordButton = findViewById(R.id.ib_pause_record);
        // Filled once here; nothing removes views from the group later.
        rotatableViewGroup.views.add(pauseRecordButton);
        rotatableViewGroup.views.add(exposureLockButton);
        rotatableViewGroup.views.add(findViewById(R.id.ib_hdr));
        rotatableViewGroup.views.add(findViewById(R.id.ib_collage));
        // The listener runs before each draw of the top bar, but collects its words from the whole
        // content view only once, when it is made here.
        findViewById(R.id.top_bar).getViewTreeObserver().addOnPreDrawListener(new ControlWordsListener(findViewById(android.R.id.content)));
    }

    /** Shows and hides each button word (android:labelFor in the layout) with its button. */
    final class ControlWordsListener implements ViewTreeObserver.OnPreDrawListener {
        /**
         * Each word view whose labelFor names its button.
         */
        final ArrayList<View> words = new ArrayList<>();

        ControlWordsListener(View view) {
            collect(view);
        }

        /**
         * Depth-first: a view with labelFor set is taken as a word and its children are not
         * searched; any other group is searched child by child.
         */
        private void collect(View view) {
            if (view.getLabelFor() != View.NO_ID) {
                words.add(view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        @Override
        public boolean onPreDraw() {
            for (View word : words) {
                // The target is looked up on every draw and used unchecked, so each labelFor must
                // name a view present in this window.
                word.setVisibility(findViewById(word.getLabelFor()).getVisibility());
            }
            // true lets the draw go ahead.
            return true;
        }
    }

    /**
     * Gives each control its handler; most take this activity and work on its public fields, and
     * the scene, white balance, colour, ISO and focus toggles also get the preferences to read the
     * saved value.
     */
    private void setListeners(SharedPreferences preferences) {
        takePhotoButton.setShutterListener(new PhotoShutterListener(this));
        takePhotoButton.setPressListener(new CaptureIconListener(this));
        takePhotoButton.setRecordListener(new RecordButtonListener(this));
        takePhotoButton.setZoomListener(new ZoomControlListener(this));
        ((CoolFloatingCameraButton) findViewById(R.id.floating_camera_button)).setOnFloatingCBClickListener(new FloatingButtonListener(this));
        switchCameraButton.setOnClickListener(new SwitchCameraListener(this));
        flashButton.setOnClickListener(new FlashClickListener(this));
        frontFlashButton.setOnClickListener(new FrontFlashClickListener(this));
        ratioButton.setOnClickListener(new RatioClickListener(this));
        videoSizeButton.setOnClickListener(new VideoSizeButtonListener(this));
        findViewById(R.id.ib_hdr).setOnClickListener(new HdrClickListener(this));
        moreButton.setOnClickListener(new MoreButtonListener(this));
        cancelProModeLayout.setOnClickListener(new CancelProModeListener(this));
        stickerButton.setOnClickListener(new StickerButtonListener(this));
        findViewById(R.id.ib_homepage).setOnClickListener(new ExitClickListener(this));
        beautyButton.setOnClickListener(new BeautyClickListener(this));
        filterButton.setOnClickListener(new FilterClickListener(this));
        compareButton.setOnTouchListener(new FilterCompareTouchListener(this));
        randomFilterButton.setOnClickListener(new RandomFilterClickListener(this));
        effectPanel.setOnClickListener(new EffectPanelClickListener(this));
        filterPanel.setOnClickListener(new FilterPanelClickListener(this));
        autoCollageButton.setOnClickListener(new CollageClickListener(this));
        collageButton.setOnClickListener(new CollageButtonListener());
        colorTemperatureButton.setOnClickListener(new ColorTemperatureClickListener(this));
        exposureLockButton.setOnClickListener(new ExposureLockClickListener(this));
        timerButton.setOnClickListener(new TimerClickListener());
        pauseRecordButton.setOnClickListener(new PauseRecordClickListener(this));
        sleepCoverView.setOnClickListener(new WakeupClickListener(this));
        findViewById(R.id.long_press_tip).setOnClickListener(new ResetClickListener(this));
        findViewById(R.id.ib_pro_reset).setOnClickListener(new ProResetClickListener(this));
        findViewById(R.id.vidoe_size_uhd_layout).setOnClickListener(new VideoSizeUhdListener(this));
        findViewById(R.id.vidoe_size_fhd_layout).setOnClickListener(new VideoSizeFhdListener(this));
        findViewById(R.id.vidoe_size_hd_layout).setOnClickListener(new VideoSizeHdListener(this));
        findViewById(R.id.vidoe_size_1_1_layout).setOnClickListener(new VideoSize11Listener(this));
        findViewById(R.id.vidoe_size_vga_layout).setOnClickListener(new VideoSizeVgaListener(this));
        speedFasterText.setOnClickListener(new SpeedFasterListener(this));
        speedLabel.setOnClickListener(new SpeedNormalListener(this));
        speedSlowerText.setOnClickListener(new SpeedSlowerListener(this));
        rearFocus1x.setOnClickListener(new RearZoom1xListener(this));
        rearFocus2x.setOnClickListener(new RearZoom2xListener(this));
        rearFocus3x.setOnClickListener(new RearZoom3xListener(this));
        frontFocus1x.setOnClickListener(new FrontZoom1xListener(this));
        frontFocus2x.setOnClickListener(new FrontZoom2xListener(this));
        beautySmoothTab.setOnClickListener(new BeautySmoothTabListener(this));
        beautyToneTab.setOnClickListener(new BeautyToneTabListener(this));
        beautyEyesTab.setOnClickListener(new BeautyEyesTabListener(this));
        beautyFaceTab.setOnClickListener(new BeautyFaceTabListener(this));
        beautyPager.addOnPageChangeListener(new BeautyPageListener(this));
        colorTemperatureSeekBar.setOnColorTemperatureChangeListener(new ColorTemperatureChangeListener(this));
        vignetteSeekBar.setOnSeekBarChangeListener(new VignetteSeekBarListener(this));
        exposureSeekBar.setOnSeekBarChangeListener(new ExposureSeekBarListener());
        stickerView.setStickerListener(new StickerRemovedListener(this));
        indicatorView.setStatusChangeListener(new IndicatorStatusListener(this));
        indicatorScroller.setScrollerUiChangeListener(new IndicatorScrollListener(this));
        hdrWaitView.setOnTouchListener(new HdrWaitTouchBlocker(this));
        overlayLayout.setOnTouchListener(new OverlayTouchBlocker(this));
        blurView.setOnTouchListener(new BlurViewTouchBlocker(this));
        videoSizeLayout.setOnTouchListener(new VideoSizeMenuTouchListener(this));
        proModeHideShowLayout.setOnClickListener(new ProModeStripClickListener(this));
        blurImage.setOnClickListener(new BlurImageClickListener(this));
        sceneContainer.setOnClickListener(new ScenePanelToggleListener(this, preferences));
        whiteBalanceContainer.setOnClickListener(new WhiteBalancePanelToggleListener(this, preferences));
        colorContainer.setOnClickListener(new ColorPanelToggleListener(this, preferences));
        isoContainer.setOnClickListener(new IsoPanelToggleListener(this, preferences));
        exposureContainer.setOnClickListener(new ExposurePanelToggleListener(this));
        focusContainer.setOnClickListener(new FocusPanelToggleListener(this, preferences));
        sceneList.setOnTouchListener(new SceneListTouchListener(this));
        whiteBalanceList.setOnTouchListener(new WhiteBalanceListTouchListener(this));
        colorList.setOnTouchListener(new ColorListTouchListener(this));
        isoList.setOnTouchListener(new IsoListTouchListener(this));
        focusList.setOnTouchListener(new FocusListTouchListener(this));
    }

    /**
     * The five pro-mode selection listeners share one editor; ColorSelectedListener calls apply
     * after each put.
     */
    private void setAdapters(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        moreAdapter = new MoreAdapter(this, itemNames);
        moreAdapter.setOnItemClickListener(new MoreItemClickListener(this));
        moreRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        moreRecyclerView.setAdapter(moreAdapter);
        sceneAdapter = new SceneAdapter(this, sceneValues);
        sceneAdapter.setOnSceneSelectedListener(new SceneSelectedListener(this, editor));
        setHorizontalAdapter(sceneList, sceneAdapter);
        whiteBalanceAdapter = new WhiteBalanceAdapter(this, whiteBalanceValues);
        whiteBalanceAdapter.setOnWhiteBalanceSelectedListener(new WhiteBalanceSelectedListener(this, editor));
        setHorizontalAdapter(whiteBalanceList, whiteBalanceAdapter);
        colorAdapter = new ColorAdapter(this, colorValues);
        colorAdapter.setOnColorSelectedListener(new ColorSelectedListener(this, editor));
        setHorizontalAdapter(colorList, colorAdapter);
        isoAdapter = new ISOAdapter(this, isoItems);
        isoAdapter.setOnIsoSelectedListener(new IsoSelectedListener(this, editor));
        setHorizontalAdapter(isoList, isoAdapter);
        focusAdapter = new FocusAdapter(this, focusItems);
        focusAdapter.setOnFocusSelectedListener(new FocusSelectedListener(this, editor));
        setHorizontalAdapter(focusList, focusAdapter);

        // FilterType must have at least 95 values for subList, and the slice is copied into a new
        // ArrayList. FilterType value 0 is also what resetFilter and the compare button use as no
        // filter.
        filterAdapter = new CoolFilterAdapter(this, new ArrayList<>(Arrays.asList(FilterType.values()).subList(0, 95)));
        filterAdapter.setOnFilterChangeListener(new FilterChangeListener());
        setHorizontalAdapter(filterRecyclerView, filterAdapter);
        stickerTabAdapter = new CoolStickerTabAdapter(this);
        stickerTabAdapter.setOnItemClickListener(new StickerTabListener());
        setHorizontalAdapter(stickerTabRecycler, stickerTabAdapter);
        stickerAdapter = new CoolStickerAdapter(this, stickerPaths);
        stickerAdapter.setOnItemClickListener(new StickerItemListener());
        setHorizontalAdapter(stickerRecycler, stickerAdapter);
        // A new pager adapter makes its sliders again from the saved levels; applyBeautyForMode
        // sets a fresh one for the same reason.
        beautyPager.setAdapter(new BeautyPagerAdapter());
    }

    /**
     * Every list set up through here scrolls sideways.
     */
    private void setHorizontalAdapter(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    /** Shows the saved flash, ratio and video size on their buttons. */
    private void restoreControlsState() {
        // An unknown saved flash mode shows the off icon.
        Map<String, Integer> flashIcons = createFlashIconMap();
        Integer flashIcon = flashIcons.get(flashMode);
        flashButton.setImageResource(flashIcon != null ? flashIcon : R.drawable.ic_flash_off);
        // Three front states: screen flash on, LED on, or off for anything else.
        if (frontFlashMode.equals("front_flash_on")) {
            frontFlashButton.setImageResource(R.drawable.ic_flash_on);
        } else if (frontFlashMode.equals("front_led_on")) {
            frontFlashButton.setImageResource(R.drawable.ic_led_on);
        } else {
            frontFlashButton.setImageResource(R.drawable.ic_flash_off);
        }
        if (isFullRatio) {
            ratioButton.setImageResource(R.drawable.ic_ratio_fs);
        } else if (is1x1Mode) {
            ratioButton.setImageResource(R.drawable.ic_ratio_1x1);
        } else {
            ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
        }
        // 50 is the neutral middle used when nothing was saved.
        colorTemperatureSeekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_color_temperature_value", 50));
        updateTimerButton();
        updateBeautyPanel();
        updateFrontRearControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        lastActivityTime = System.currentTimeMillis();
        // Without the permission the camera is not opened and canCapture keeps its value;
        // orientation, floating button, front or rear controls and the saved settings are
        // refreshed either way.
        if (hasCameraPermission()) {
            essentialController.onResume();
            canCapture = true;
            // with the camera open, a hold on the shutter records (RecordButtonListener)
            CoolCameraApplication.isCameraEnabled = true;
        }
        // Orientation events start again after onPause disabled them.
        orientationHelper.start();
        layoutManager.refreshFloatingButton();
        updateFrontRearControls();
        showSavedSettings();
        // the home page asks for the filter panel when it opens the camera from the filter store
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is cleared before the click so one request opens the filter panel only once.
        if (preferences.getBoolean("open_camera_filter", false)) {
            preferences.edit().putBoolean("open_camera_filter", false).apply();
            filterButton.performClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In front LED mode ExposureCompensationTask runs with the slider's progress before the
        // camera closes.
        if ("front_led_on".equals(frontFlashMode)) {
            new ExposureCompensationTask(this, exposureSeekBar.getProgress()).run();
        }
        isPaused = true;
        // Recording stops and the pending self-timer shot is dropped while the camera is still
        // open; capture is blocked before the controller pauses.
        stopVideoRecording();
        cancelSelfTimer();
        canCapture = false;
        // Orientation events stop while the screen is away; onResume starts them again.
        orientationHelper.disable();
        essentialController.onPause();
        // the floating shutter reads its place back from these at its next start
        CoolFloatingCameraButton floatingButton = findViewById(R.id.floating_camera_button);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat("float_button_position_x", floatingButton.getFloatButtonPositionX())
                .putFloat("float_button_position_y", floatingButton.getFloatButtonPositionY()).apply();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(filterRefreshListener);
        // Both handlers are emptied so no delayed task touches this screen's views after it is
        // gone.
        uiHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        // Only clears the static entry if no newer screen has taken it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Back closes one layer at a time, first the lower panel, then the More list, and only then
     * acts as the home button.
     */
    @Override
    public void onBackPressed() {
        if (isLowerPanelOpen) {
            showBottomControls();
            return;
        }
        if (isMorePanelShown()) {
            hideMorePanel();
            return;
        }
        // performClick runs the ExitClickListener set in setListeners.
        findViewById(R.id.ib_homepage).performClick();
    }

    // ---- permissions ----

    private boolean hasCameraPermission() {
        // Before API 23 permissions are granted at install, so the check passes there.
        return Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The dialog is built on each call; only its OK listener keeps a reference to it.
     */
    private void showPermissionDialog() {
        View view = View.inflate(this, R.layout.dialog_camera_permission, null);
        Dialog permissionDialog = new Dialog(this);
        permissionDialog.setContentView(view);
        TextView okView = view.findViewById(R.id.tv_permission_ok);
        okView.setOnTouchListener(new ButtonTouchListener(this, okView));
        okView.setOnClickListener(new PermissionOkListener(this, permissionDialog));
        permissionDialog.show();
    }

    public final void requestCameraAndStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 1 asks for camera, storage and microphone together;
            // onRequestPermissionsResult answers only this code.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    public final void requestMicrophonePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Code 2 gets no handling in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only if the camera permission is now held and the screen is in the
        // foreground; while paused, onResume opens it instead.
        if (requestCode == 1 && hasCameraPermission() && !isPaused) {
            essentialController.onResume();
            canCapture = true;
        }
    }

    // ---- shutter, photo and video ----

    /** The shutter: starts or stops a recording in video mode, else takes a photo (after the self-timer if set). */
    public final void takePhoto() {
        // In video mode the shutter never uses the self-timer: it stops a running recording, or
        // starts one if capture is allowed.
        if (videoModeOn) {
            if (isRecordingVideo) {
                stopVideoRecording();
            } else if (canCapture) {
                // Marks this as a tap recording, unlike RecordHandler's hold recording.
                CoolCameraApplication.isLongPressRecording = false;
                essentialController.startRecording();
            }
            return;
        }
        // A press during the countdown cancels it rather than shooting.
        if (isSelfTimerRunning()) {
            cancelSelfTimer();
            return;
        }
        // preference_timer holds seconds as text and TimerClickListener cycles it through 0, 3, 5
        // and 10; with 5, the end time is now plus 5000 ms and SelfTimerTask runs after the same
        // delay.
        int seconds = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("preference_timer", "0"));
        if (seconds > 0) {
            selfTimerEndTime = System.currentTimeMillis() + seconds * 1000L;
            uiHandler.postDelayed(selfTimerTask, seconds * 1000L);
            return;
        }
        capturePhotoNow();
    }

    /**
     * One shared instance, so cancelSelfTimer can remove it; capturePhotoNow posts it too for the
     * 300 ms screen-light wait, so a cancel drops that wait as well.
     */
    private final Runnable selfTimerTask = new SelfTimerTask();

    final class SelfTimerTask implements Runnable {
        @Override
        public void run() {
            // Cleared before the shot so isSelfTimerRunning is false during capture.
            selfTimerEndTime = 0;
            capturePhotoNow();
        }
    }

    /** Takes the picture at once, saves it and opens the picture screen. */
    public final void capturePhotoNow() {
        // With no controller or with capture blocked, the press is dropped.
        CameraController controller = essentialController.cameraController;
        if (controller == null || !canCapture) {
            return;
        }
        if (CoolCameraApplication.frontFlashOn && glRender.isFrontCamera && !screenLightOn) {
            // the front screen light is lit first; the picture is taken once the screen shows it
            setScreenLight(true);
            // After 300 ms SelfTimerTask calls this method again, and with screenLightOn now true
            // the light step is skipped.
            uiHandler.postDelayed(selfTimerTask, 300);
            return;
        }
        // While the screen light is on the cover is the light itself, so the fade is skipped; the
        // fade starts opaque and clears over 300 ms.
        if (captureCover != null && !screenLightOn) {
            captureCover.setAlpha(1.0f);
            captureCover.setVisibility(View.VISIBLE);
            ObjectAnimator cover = ObjectAnimator.ofFloat(captureCover, "alpha", 1.0f, 0.0f);
            cover.setDuration(300);
            // With HDR on a different listener ends the cover's fade.
            if ("hdr_on".equals(itemNames.get(1))) {
                cover.addListener(new HdrCaptureCoverListener(this));
            } else {
                cover.addListener(new CaptureCoverListener(this));
            }
            cover.start();
        }
        // More menu slot 9 is the shutter sound.
        if (itemNames.get(9).equals("sound_on")) {
            new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
        }
        // No shutter callback is passed; the JPEG arrives in PictureSaver.
        controller.takePicture(null, new PictureSaver());
    }

    private boolean screenLightOn;
    /**
     * The window brightness from before the light, put back when it goes off.
     */
    private float screenLightBrightness;

    /** The front screen light: the white cover over the window at full window brightness, or both put back. */
    private void setScreenLight(boolean on) {
        // The brightness is saved only when turning on, so turning off twice puts back the same
        // value.
        screenLightOn = on;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (on) {
            screenLightBrightness = attributes.screenBrightness;
        }
        attributes.screenBrightness = on ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : screenLightBrightness;
        getWindow().setAttributes(attributes);
        captureCover.setAlpha(1.0f);
        captureCover.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Runs when the camera hands back the JPEG: the light goes off, the preview restarts because
     * the camera stops it for a picture, collage cells are gathered, and the file is written
     * before the picture screen opens.
     */
    final class PictureSaver implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (screenLightOn) {
                setScreenLight(false);
            }
            CameraController controller = essentialController.cameraController;
            if (controller != null) {
                controller.startPreview();
            }
            if (collageIndicatorVisible) {
                // Until the last cell addCollageShot returns null and nothing is saved; the wait
                // view is hidden for each cell.
                data = addCollageShot(data, pictureRotation(controller));
                if (data == null) {
                    hideHdrWait();
                    return;
                }
            }
            // A new time-stamped file in the camera folder, or in the app folder when that cannot
            // be written.
            File file = newMediaFile(".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (data != null) {
                    out.write(data);
                }
            } catch (IOException e) {
                hideHdrWait();
                showMessage(e.getMessage());
                return;
            }
            hideHdrWait();
            // The path goes into the renderer's static field as well as into the intent.
            GLRender.savedImagePath = file.getAbsolutePath();
            Intent intent = new Intent(CoolCameraMainActivity.this, CoolCameraShowPictureActivity.class);
            intent.putExtra("saved_image_file", file.getAbsolutePath());
            // a collage stands upright already: its shots were turned as they went into their cells
            intent.putExtra("saved_image_rotation", collageIndicatorVisible ? 0 : pictureRotation(controller));
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, 0);
        }
    }

    /**
     * Hides the HDR wait overlay and stops its spinner.
     */
    private void hideHdrWait() {
        hdrWaitView.setVisibility(View.GONE);
        hdrLoadingView.stop();
        hdrLoadingView.setVisibility(View.GONE);
    }

    /** Degrees the saved JPEG must turn to stand upright, from the camera and device orientation. */
    private int pictureRotation(CameraController controller) {
        // Example: a back camera mounted at 90 with the device at 0 gives 90; a front camera at
        // 270 with the device at 90 gives (270 - 90 + 360) % 360 = 180.
        if (controller == null) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // An id the platform rejects means no turn is applied.
            Camera.getCameraInfo(controller.cameraId, info);
        } catch (RuntimeException e) {
            return 0;
        }
        // The last quarter turn OrientationHelper saw, 0 until it reports.
        int device = orientationHelper.orientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - device + 360) % 360;
        }
        return (info.orientation + device) % 360;
    }

    /**
     * Falls back to the app's own DCIM folder when the public one cannot be made or written; names
     * are a yyyyMMdd_HHmmss_SSS time stamp after IMG_ for .jpg and VID_ for any other suffix.
     */
    private File newMediaFile(String suffix) {
        File folder = PhotoFolderHelper.getFolder(storageSettings.getStoragePath());
        if ((!folder.exists() && !folder.mkdirs()) || !folder.canWrite()) {
            folder = getExternalFilesDir(Environment.DIRECTORY_DCIM);
            folder.mkdirs();
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(folder, (suffix.equals(".jpg") ? "IMG_" : "VID_") + name + suffix);
    }

    /** Called by PreviewController once the recorder runs. */
    public final void startRecordTimer() {
        // Sets the static and instance recording flags together; the More button stays off until
        // enableMoreButton when the recording ends.
        isRecordingVideo = true;
        isRecording = true;
        isRecordingActive = true;
        isRecordPaused = false;
        recordStartTime = System.currentTimeMillis();
        moreButton.setEnabled(false);
        findViewById(R.id.ll_video_time).setVisibility(View.VISIBLE);
        // Screens longer than 1.8 to 1 use the _s8 icons, here and in the other shutter icon
        // choices.
        takePhotoButton.setImageResource(screenAspectRatio > 1.8 ? R.drawable.ic_record_end_s8 : R.drawable.ic_record_end);
    }

    public final void stopVideoRecording() {
        // Does nothing unless recording; the UI goes back later, when the end_record_video
        // broadcast reaches onRecordEnded.
        if (isRecordingVideo && essentialController != null) {
            essentialController.stopRecording();
        }
    }

    /** The recording has ended: the record UI goes back and the video opens in its screen. */
    private void onRecordEnded() {
        // this screen's own flag: the static one is shared with any other instance
        boolean wasRecording = isRecordingActive;
        isRecordingVideo = false;
        isRecordingActive = false;
        resetRecordUi();
        enableMoreButton();
        // The video screen opens half a second later, only if this screen started the recording
        // and the renderer has an output path.
        if (wasRecording && glRender != null && glRender.outputPath != null) {
            getWindow().getDecorView().postDelayed(new OpenVideoTask(this, glRender.outputPath), 500);
        }
    }

    /** Puts the record controls back after a recording stops. */
    public final void resetRecordUi() {
        // Cancelling recordAnimator first keeps it from changing the time row's alpha after the
        // reset below.
        isRecordPaused = false;
        if (recordAnimator != null) {
            recordAnimator.cancel();
        }
        View videoTime = findViewById(R.id.ll_video_time);
        videoTime.setAlpha(1.0f);
        videoTime.setVisibility(View.GONE);
        pauseRecordButton.setVisibility(View.GONE);
        pauseRecordButton.setImageResource(R.drawable.ic_video_play);
        thumbnailView.setImageResource(R.drawable.ic_video_play);
        thumbnailView.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        modeIndicatorView.setVisibility(View.VISIBLE);
        // The shutter icon goes back to the mode's own: record in video mode, photo otherwise.
        if (videoModeOn) {
            takePhotoButton.setImageResource(screenAspectRatio > 1.8 ? R.drawable.ic_record_s8 : R.drawable.ic_record);
        } else {
            takePhotoButton.setImageResource(screenAspectRatio > 1.8 ? R.drawable.ic_take_photo_s8 : R.drawable.ic_take_photo);
        }
    }

    /** Clears the pause flag of the recording. */
    public static void resetRecordPause() {
        isRecordPaused = false;
    }

    /** Handles 275: the long press lasted, so recording starts. */
    final class RecordHandler extends Handler {
        RecordHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Marks a hold recording, notes the press time for the ring and runs the ring's first
            // step at once.
            if (msg.what == 275) {
                CoolCameraApplication.isRecordPressed = true;
                CoolCameraApplication.isLongPressRecording = true;
                pressStartTime = System.currentTimeMillis();
                essentialController.startRecording();
                uiHandler.post(recordProgressTask);
            }
        }
    }

    private final Runnable recordProgressTask = new RecordProgressTask();

    /** Fills the long-press progress ring over ten seconds. */
    final class RecordProgressTask implements Runnable {
        @Override
        public void run() {
            // Progress is elapsed ms / 100 capped at 100: after 2500 ms it shows 25, and reposting
            // stops once 10000 ms have passed, when it reads 100.
            long elapsed = System.currentTimeMillis() - pressStartTime;
            progressBar.setProgress((int) Math.min(100, elapsed / 100));
            if (elapsed < 10000L) {
                uiHandler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Only stops further steps; the bar keeps its value until resetProgressBar.
     */
    public final void cancelRecordProgress() {
        uiHandler.removeCallbacks(recordProgressTask);
    }

    public final void resetProgressBar() {
        // The scale returns to 1 at once, with no animation.
        progressBar.animate().scaleX(1.0f).scaleY(1.0f).setDuration(0).start();
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
    }

    public final void enableMoreButton() {
        moreButton.setEnabled(true);
    }

    /** Hold-to-capture: counts 3, 2, 1 while the shutter is held, then takes the photo. */
    final class CountdownHandler extends Handler {
        CountdownHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops as soon as the shutter is released, even with a step already queued.
            if (msg.what != 0 || !holdingCapture) {
                return;
            }
            // Trace: arg1 0 starts at 3; each step shows its number and sends the next with arg1
            // one less, but 1 is followed by -1, since 0 would start again at 3. The -1 message
            // fails the test below and takes the photo, so 3, 2 and 1 show a second apart and the
            // shot follows a second after 1.
            int left = msg.arg1 == 0 ? 3 : msg.arg1;
            if (left > 0 && msg.arg1 >= 0) {
                countdownTextView.setVisibility(View.VISIBLE);
                countdownTextView.setText(String.valueOf(left));
                Message next = obtainMessage(0, left - 1 == 0 ? -1 : left - 1, 0);
                sendMessageDelayed(next, 1000);
                return;
            }
            countdownTextView.setText("");
            countdownTextView.setVisibility(View.GONE);
            capturePhotoNow();
        }
    }

    public final void cancelHoldCountdown() {
        // Removes every queued step, whatever its count.
        countdownHandler.removeMessages(0);
    }

    // ---- self-timer ----

    public final boolean isSelfTimerRunning() {
        // Clock-based: it turns false at the end time even before the task runs, and 0 is never in
        // the future.
        return selfTimerEndTime > System.currentTimeMillis();
    }

    public final void cancelSelfTimer() {
        // Also drops the screen-light retry, which is the same task.
        uiHandler.removeCallbacks(selfTimerTask);
        selfTimerEndTime = 0;
    }

    final class TimerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CoolCameraMainActivity.this);
            // Each click moves one step along this list, and 10 wraps to 0.
            List<String> values = Arrays.asList("0", "3", "5", "10");
            // An unknown saved value gives index -1, so the next value is "0".
            int index = values.indexOf(preferences.getString("preference_timer", "0"));
            String next = values.get((index + 1) % values.size());
            preferences.edit().putString("preference_timer", next).apply();
            updateTimerButton();
            showMessage(next.equals("0") ? getString(R.string.timer_off) : next + "s");
        }
    }

    private void updateTimerButton() {
        // Any saved value other than "0" shows the timer as on.
        boolean on = !PreferenceManager.getDefaultSharedPreferences(this).getString("preference_timer", "0").equals("0");
        timerButton.setSelected(on);
        timerButton.setImageResource(on ? R.drawable.ic_timer_on : R.drawable.ic_timer_off);
    }

    /** The timer button and the More menu's grid, level and focus-shoot items show the saved settings. */
    private void showSavedSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        updateTimerButton();
        // Slots 4, 5 and 8 are rebuilt from preferences on each resume, so for them the
        // preferences are the lasting state; the other slots are not reread here.
        itemNames.set(4, preferences.getString("preference_grid", "preference_grid_none").equals("preference_grid_3x3") ? "grid_on" : "grid_off");
        itemNames.set(5, preferences.getBoolean("preference_straighten", false) ? "level_on" : "level_off");
        itemNames.set(8, preferences.getBoolean("preference_photo_focus_shoot", false) ? "focus_on" : "focus_off");
        moreAdapter.notifyDataSetChanged();
    }

    // ---- camera switching and modes ----

    /** Switches between the front and rear camera (0 button, 1 swipe up, 2 swipe down). */
    public final void switchCamera(int how) {
        // Without a renderer nothing happens.
        if (glRender == null) {
            return;
        }
        // Capture is blocked while the camera is closed and reopened on the other side; the front
        // camera gets the flash off, the rear its saved mode back.
        canCapture = false;
        glRender.isFrontCamera = !glRender.isFrontCamera;
        essentialController.onPause();
        essentialController.onResume();
        if (glRender.isFrontCamera) {
            new FlashOffTask(this).run();
        } else {
            applyFlashMode();
        }
        updateFrontRearControls();
        new CameraLabelFadeTask(this, cameraModeLabel).run();
        canCapture = true;
    }

    /** Front camera: the screen-light button and front zoom presets; rear camera: flash and rear presets. */
    private void updateFrontRearControls() {
        // Before the renderer exists the rear controls show.
        boolean front = glRender != null && glRender.isFrontCamera;
        flashButton.setVisibility(front ? View.GONE : View.VISIBLE);
        frontFlashButton.setVisibility(front ? View.VISIBLE : View.GONE);
        rearZoomLayout.setVisibility(front ? View.GONE : View.VISIBLE);
        frontZoomLayout.setVisibility(front ? View.VISIBLE : View.GONE);
    }

    /** Applies the saved flash mode to the camera. */
    public final void applyFlashMode() {
        new FlashModeTask(this).run();
    }

    /** Re-applies mode, ratio and video size: the camera is set up again behind the blurred frame. */
    public final void applyCameraMode() {
        if (glRender == null) {
            return;
        }
        // switchStartTime marks the start of the 200 ms overlay fade; message 0 goes to
        // CameraRestartHandler, and the camera is set up on the renderer's event queue.
        switchStartTime = System.currentTimeMillis();
        overlayLayout.setVisibility(View.VISIBLE);
        switchAnimator = ObjectAnimator.ofFloat(overlayLayout, "alpha", 0.0f, 1.0f);
        switchAnimator.setDuration(200);
        switchAnimator.start();
        mainHandler.sendEmptyMessage(0);
        // The mode index is read now, so the queued task uses the mode chosen at this call.
        int mode = IndicatorState.getCurrentIndex();
        glRender.eventQueue.enqueue(new ModeSwitchTask(this, mode));
    }

    public final void onVideoSizeChanged() {
        applyCameraMode();
    }

    /**
     * Closes and reopens the camera through the controller.
     */
    public final void restartCamera() {
        essentialController.onPause();
        essentialController.onResume();
    }

    /** Back to the photo look of the shutter and bottom row. */
    public final void resetModeState() {
        // Only a change from video with indicator index 0 selected sets the camera up again;
        // otherwise just the video buttons and menu hide.
        boolean fromVideo = !photoMode;
        videoModeOn = false;
        photoMode = true;
        videoSizeButton.setVisibility(View.GONE);
        videoSpeedButton.setVisibility(View.GONE);
        videoSizeLayout.setVisibility(View.GONE);
        if (fromVideo && IndicatorState.getCurrentIndex() == 0) {
            resetBottomControls();
            applyCameraMode();
        }
    }

    public final void resetBottomControls() {
        // Icon by mode and screen shape; the beauty, filter and sticker buttons come back in every
        // case.
        takePhotoButton.setImageResource(videoModeOn
                ? (screenAspectRatio > 1.8 ? R.drawable.ic_record_s8 : R.drawable.ic_record)
                : (screenAspectRatio > 1.8 ? R.drawable.ic_take_photo_s8 : R.drawable.ic_take_photo));
        beautyButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
    }

    public final void applyVideoMode() {
        videoModeOn = true;
        photoMode = false;
        // Collage mode is left before the camera is set up for video.
        if (collageIndicatorVisible) {
            exitCollageMode();
        }
        resetBottomControls();
        applyCameraMode();
    }

    public final void applyPhotoMode() {
        videoModeOn = false;
        photoMode = true;
        resetBottomControls();
        applyCameraMode();
    }

    public final void setupPhotoMode() {
        videoSizeButton.setVisibility(View.GONE);
        videoSpeedButton.setVisibility(View.GONE);
        // Indicator index 2 also shows the collage layout chooser.
        if (IndicatorState.getCurrentIndex() == 2) {
            findViewById(R.id.rl_collage_bg).setVisibility(View.VISIBLE);
        }
    }

    public final void setupVideoMode() {
        videoSizeButton.setVisibility(View.VISIBLE);
        videoSpeedButton.setVisibility(View.VISIBLE);
        // Each camera side keeps its own saved size; anything unknown, like the FHD default, shows
        // the FHD icon.
        String size = PreferenceManager.getDefaultSharedPreferences(this).getString(
                glRender.isFrontCamera ? "front_camera_video_size" : "rear_camera_video_size", "video_size_fhd");
        if (size.equals("video_size_uhd")) {
            videoSizeButton.setImageResource(R.drawable.ic_video_uhd);
        } else if (size.equals("video_size_hd")) {
            videoSizeButton.setImageResource(R.drawable.ic_video_hd);
        } else if (size.equals("video_size_vga")) {
            videoSizeButton.setImageResource(R.drawable.ic_video_vga);
        } else if (size.equals("video_size_1_1")) {
            videoSizeButton.setImageResource(R.drawable.ic_video_1_1);
        } else {
            videoSizeButton.setImageResource(R.drawable.ic_video_fhd);
        }
    }

    /**
     * Only the 1:1 and VGA sizes have their own ratio: video_size_vga gives 4x3, while UHD, FHD,
     * HD and any other value, null too, give fs.
     */
    public static String getRatioBySize(String videoSize) {
        if ("video_size_1_1".equals(videoSize)) {
            return "1x1";
        }
        if ("video_size_vga".equals(videoSize)) {
            return "4x3";
        }
        return "fs";
    }

    /** The square masks above and below the preview show only in 1:1. */
    public final void updateMaskForRatio(String ratio) {
        // Anything but "1x1" hides both masks; the layout is adjusted after.
        int visibility = ratio.equals("1x1") ? View.VISIBLE : View.GONE;
        findViewById(R.id.mask_square1).setVisibility(visibility);
        findViewById(R.id.mask_square2).setVisibility(visibility);
        layoutManager.adjustLayout();
    }

    /** Mask of the photo ratio now chosen. */
    public final void updatePhotoRatio() {
        // Full screen is tested first, then square, else 4:3.
        updateMaskForRatio(isFullRatio ? "fs" : is1x1Mode ? "1x1" : "4x3");
    }

    public final void updateIndicatorLayout() {
        layoutManager.adjustLayout();
    }

    public final void adjustLayout() {
        layoutManager.adjustLayout();
    }

    public final void updateVideoTimeLayout() {
        layoutManager.updateVideoTimeLayout();
    }

    public final void refreshFloatingButton() {
        layoutManager.refreshFloatingButton();
    }

    public final void updateIndicatorSelection() {
        // Caches the indicator's current index in IndicatorState.
        IndicatorState.cachedIndex = IndicatorState.getCurrentIndex();
    }

    public final void resetPreviewState() {
        // Cancels any focus and clears the tap-to-capture target.
        essentialController.cancelFocus();
        resetCaptureState();
    }

    public final void cancelAnimators() {
        // The overlay is hidden even with no switch animator.
        if (switchAnimator != null) {
            switchAnimator.cancel();
        }
        overlayLayout.setVisibility(View.GONE);
    }

    public final void restoreFlashButton() {
        flashButton.setEnabled(true);
        frontFlashButton.setEnabled(true);
    }

    public final void restoreControls() {
        // Ends a mode switch: capture allowed again, overlay made transparent, flash buttons
        // enabled.
        canCapture = true;
        overlayLayout.setAlpha(0.0f);
        restoreFlashButton();
    }

    public final void refreshSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reloads the saved flash mode, dropping one that food mode set.
        flashMode = preferences.getString("preference_flash", "flash_off");
        updateTimerButton();
    }

    public final void showBlurFrame(Bitmap frame) {
        blurView.setImageBitmap(frame);
    }

    /** Shows the newest saved photo or video on the gallery button. */
    public final void refreshThumbnail() {
        // runOnUiThread lets callers on other threads ask for a refresh; on the main thread it
        // runs at once.
        runOnUiThread(new ThumbnailTask());
    }

    final class ThumbnailTask implements Runnable {
        @Override
        public void run() {
            // Skipped while recording. Only .jpg files count, the newest by modification time;
            // with no folder listing or no photo the button keeps its image.
            if (isRecordingVideo) {
                return;
            }
            File folder = PhotoFolderHelper.getFolder(storageSettings.getStoragePath());
            File[] files = folder.listFiles();
            File newest = null;
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".jpg") && (newest == null || file.lastModified() > newest.lastModified())) {
                        newest = file;
                    }
                }
            }
            if (newest != null) {
                thumbnailView.setImageURI(android.net.Uri.fromFile(newest));
            }
        }
    }

    /** The effects of the sticker panel that are on. */
    public final boolean hasPrimaryEffect() {
        // Stickers count separately, through hasSecondaryEffect.
        return effectActive;
    }

    public final boolean hasSecondaryEffect() {
        return hasStickers();
    }

    /** Updates the free storage the recorder checks before it starts. */
    public static void updateAvailableStorage() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // Free space in MiB: 536,870,912 available bytes give 512.
            availableStorageMb = stat.getAvailableBytes() / (1024L * 1024L);
        } catch (Exception e) {
            availableStorageMb = Long.MAX_VALUE;
        }
    }

    // ---- zoom, focus, exposure ----

    /** Puts the zoom presets back to their unselected look. */
    public final void resetFocusButtons() {
        rearFocus1x.setImageResource(R.drawable.ic_rear_camera_faous_1x);
        rearFocus2x.setImageResource(R.drawable.ic_rear_camera_faous_2x);
        rearFocus3x.setImageResource(R.drawable.ic_rear_camera_faous_3x);
        frontFocus1x.setImageResource(R.drawable.ic_front_camera_faous_1x);
        frontFocus2x.setImageResource(R.drawable.ic_front_camera_faous_2x);
        // Background 0 removes any selection background.
        rearFocus1x.setBackgroundResource(0);
        rearFocus2x.setBackgroundResource(0);
        rearFocus3x.setBackgroundResource(0);
        frontFocus1x.setBackgroundResource(0);
        frontFocus2x.setBackgroundResource(0);
    }

    /** Clears the tap-to-capture target. */
    public final void resetCaptureState() {
        // All zero means no target.
        captureTargetLeft = 0.0f;
        captureTargetTop = 0.0f;
        captureTargetRight = 0.0f;
        captureTargetBottom = 0.0f;
    }

    /** Puts the pro-mode parameters back to automatic. */
    public final void handleResetClick() {
        // The saved values, labels and camera are reset together. The focus label takes the short
        // "auto" while the stored value keeps the focus_mode_ prefix.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_scene", "auto")
                .putString("preference_white_balance", "auto").putString("preference_color", "none")
                .putString("preference_iso", "auto").putString("preference_focus_mode", "focus_mode_auto").apply();
        sceneText.setText(CameraUtils.toDisplayName("auto"));
        whiteBalanceText.setText(CameraUtils.toDisplayName("auto"));
        colorText.setText(CameraUtils.toDisplayName("none"));
        isoText.setText(CameraUtils.toDisplayName("auto"));
        focusText.setText(CameraUtils.toDisplayName("auto"));
        if (essentialController.cameraController != null) {
            essentialController.cameraController.updateParameters();
        }
        essentialController.setFocusMode("focus_mode_auto", false, true);
    }

    /** After a tap to focus the exposure slider shows for a while. */
    public final void resetExposureAfterFocus() {
        // With exposure locked only the lock button shows, not the slider; either way the hide
        // timer starts again.
        if (exposureLockButton.isSelected()) {
            exposureLockButton.setVisibility(View.VISIBLE);
            scheduleControlsHide();
            return;
        }
        exposureSeekBar.setVisibility(View.VISIBLE);
        brightnessLowIcon.setVisibility(View.VISIBLE);
        brightnessHighIcon.setVisibility(View.VISIBLE);
        exposureLockButton.setVisibility(View.VISIBLE);
        scheduleControlsHide();
    }

    private void scheduleControlsHide() {
        // Cancelling first leaves one hide queued, so each new call gives a full three seconds
        // again.
        cancelControlsHide();
        controlsHidePending = true;
        uiHandler.postDelayed(hideControlsTask, 3000);
    }

    private final Runnable hideControlsTask = new HideControlsTask();

    final class HideControlsTask implements Runnable {
        @Override
        public void run() {
            controlsHidePending = false;
            // In front LED mode the slider and icons stay; only the lock button hides.
            if (!"front_led_on".equals(frontFlashMode)) {
                exposureSeekBar.setVisibility(View.INVISIBLE);
                brightnessLowIcon.setVisibility(View.INVISIBLE);
                brightnessHighIcon.setVisibility(View.INVISIBLE);
            }
            exposureLockButton.setVisibility(View.INVISIBLE);
        }
    }

    public final boolean isControlsHidePending() {
        return controlsHidePending;
    }

    public final void cancelControlsHide() {
        uiHandler.removeCallbacks(hideControlsTask);
        controlsHidePending = false;
    }

    final class ExposureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made in code are ignored; only drags change the exposure.
            if (fromUser) {
                new FrontLedExposureTask(CoolCameraMainActivity.this, progress).run();
                // Outside front LED mode a drag also shows the front flash button as off.
                if (!"front_led_on".equals(frontFlashMode)) {
                    frontFlashButton.setSelected(false);
                    frontFlashButton.setImageResource(R.drawable.ic_flash_off);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touching the bar holds off the hide; releasing it starts three seconds again.
            cancelControlsHide();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scheduleControlsHide();
        }
    }

    /** Unlocks the exposure and shows the slider again. */
    public final void showExposureLock() {
        exposureLockButton.setSelected(false);
        exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        // The slider and its icons show again and the hide timer starts.
        essentialController.toggleAutoExposureLock();
        exposureSeekBar.setVisibility(View.VISIBLE);
        brightnessLowIcon.setVisibility(View.VISIBLE);
        brightnessHighIcon.setVisibility(View.VISIBLE);
        scheduleControlsHide();
    }

    /** Front screen light: raises the exposure from the slider and keeps the slider up. */
    public final void adjustExposureForFrontFlash() {
        // A range of 0 to 12; 6 is the position resetExposure sets with compensation 0.
        exposureSeekBar.setMax(12);
        new FrontLedExposureTask(this, exposureSeekBar.getProgress()).run();
    }

    public final void resetExposure() {
        CameraController controller = essentialController.cameraController;
        if (controller != null) {
            // Camera errors are ignored so the UI still resets.
            try {
                controller.setExposureCompensation(0);
            } catch (RuntimeException ignored) {
            }
        }
        frontFlashButton.setSelected(false);
        // 6 sits at the middle of the 0 to 12 range.
        exposureSeekBar.setProgress(6);
        exposureSeekBar.setVisibility(View.INVISIBLE);
        brightnessLowIcon.setVisibility(View.INVISIBLE);
        brightnessHighIcon.setVisibility(View.INVISIBLE);
    }

    /** Rounds an exposure value to one decimal for its label. */
    public static float roundEv(float ev) {
        // Examples: 0.6666 becomes 6.666, rounds to 7 and gives 0.7; -0.25 becomes -2.5, which
        // Math.round takes to -2, giving -0.2.
        return Math.round(ev * 10.0f) / 10.0f;
    }

    /** Sets up the pro-mode exposure bubble bar from the camera's compensation range. */
    private void setupExposureBar() {
        CameraController controller = essentialController.cameraController;
        if (controller == null || controller.getExposureInfo() == null) {
            return;
        }
        CameraController.ExposureInfo info = controller.getExposureInfo();
        // One section for each compensation step: min -6, max 6 and step 0.5 give 12 sections from
        // -3.0 to 3.0. No info or no range leaves the bar as it was.
        int sections = info.maxCompensation - info.minCompensation;
        if (sections <= 0) {
            return;
        }
        bubbleSeekBar.setRange(info.minCompensation * info.step, info.maxCompensation * info.step, sections);
        bubbleSeekBar.setCustomSectionTextArray(new ExposureSectionLabels(this, sections, info.minCompensation));
        bubbleSeekBar.setOnProgressChangedListener(new ExposureProgressListener(this, sections, info.minCompensation));
    }

    // ---- flash ----

    public static Map<String, Integer> createFlashIconMap() {
        // A new map each call; its keys are the values flashMode takes.
        Map<String, Integer> icons = new HashMap<>();
        icons.put("flash_off", R.drawable.ic_flash_off);
        icons.put("flash_auto", R.drawable.ic_flash_auto);
        icons.put("flash_on", R.drawable.ic_flash_on);
        icons.put("flash_torch", R.drawable.ic_flash_torch);
        return icons;
    }

    // ---- hints and messages ----

    public final void handleUserAction() {
        // Restarts the idle time and drops any pending message 273 on mainHandler.
        lastActivityTime = System.currentTimeMillis();
        mainHandler.removeMessages(273);
    }

    public final void hideHintText() {
        findViewById(R.id.long_press_tip).setVisibility(View.GONE);
    }

    public final void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        // The newest message resets the hide time, so the last of several shows for a full second.
        uiHandler.removeCallbacks(hideMessageTask);
        uiHandler.postDelayed(hideMessageTask, 1000);
    }

    public final void showZoomHint(String message) {
        showMessage(message);
    }

    private final Runnable hideMessageTask = new HideMessageTask();

    final class HideMessageTask implements Runnable {
        @Override
        public void run() {
            messageView.setVisibility(View.GONE);
        }
    }

    // ---- bottom panels ----

    /** Opens the lower panel (filters, beauty, stickers) in place of the bottom row. */
    public final void hideBottomControls() {
        // isLowerPanelOpen is what onBackPressed tests to close this panel first.
        isLowerPanelOpen = true;
        effectLayout.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.INVISIBLE);
        modeIndicatorView.setVisibility(View.INVISIBLE);
    }

    /** Closes the lower panel and shows the bottom row again. */
    public final void showBottomControls() {
        // Also closes the beauty layout and forgets that the filter panel was shown.
        isLowerPanelOpen = false;
        filterPanelShown = false;
        effectLayout.setVisibility(View.GONE);
        beautyLayout.setVisibility(View.INVISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        modeIndicatorView.setVisibility(View.VISIBLE);
    }

    public final void hideVideoSizeLayout() {
        videoSizeLayout.setVisibility(View.GONE);
    }

    public final void showHideView() {
        // Only sets the two flags; nothing else changes here.
        tipShowPending = true;
        moreClosePending = true;
    }

    public final boolean isMorePanelShown() {
        // The button's selected state is the only record of the list being open; showMorePanel and
        // hideMorePanel keep them in step.
        return moreButton.isSelected();
    }

    public final void showMorePanel() {
        moreButton.setSelected(true);
        isMenuShowing = true;
        moreRecyclerView.setVisibility(View.VISIBLE);
        // The list is redrawn so it shows the latest slot states.
        moreAdapter.notifyDataSetChanged();
    }

    public final void hideMorePanel() {
        moreButton.setSelected(false);
        isMenuShowing = false;
        moreRecyclerView.setVisibility(View.GONE);
    }

    public final boolean isPopupShowing() {
        // True while either the video size menu or the More list is visible.
        return videoSizeLayout.getVisibility() == View.VISIBLE || moreRecyclerView.getVisibility() == View.VISIBLE;
    }

    final class CollageButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            View chooser = findViewById(R.id.rl_collage_bg);
            // Each click flips the layout chooser between shown and hidden.
            chooser.setVisibility(chooser.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final void hideCollagePanel() {
        findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
    }

    // ---- filters ----

    public final void loadFilters() {
        filterAdapter.notifyDataSetChanged();
        // FilterLayoutTask is posted to run later on the main thread, after the refresh has been
        // asked for.
        getWindow().getDecorView().post(new FilterLayoutTask(this));
    }

    final class FilterChangeListener implements CoolFilterAdapter.OnFilterChangeListener {
        @Override
        public void onFilterSelected(int position, FilterType type) {
            if (type == FilterType.STORE) {
                // the store opened from here is not the home page's: it comes back here
                PreferenceManager.getDefaultSharedPreferences(CoolCameraMainActivity.this).edit().putBoolean("mix_open_filter_store", false).apply();
                startActivity(new Intent(CoolCameraMainActivity.this, FilterShopActivity.class));
                overridePendingTransition(R.anim.activity_in, 0);
                return;
            }
            // Picking a filter shows the filter panel in place of the effect panel, marks the
            // filter button, shows compare and rechecks HDR.
            currentFilterType = type;
            glRender.setFilterType(type);
            showMessage(FilterHelper.getFilterName(type));
            hasAppliedFilter = true;
            filterPanel.setVisibility(View.VISIBLE);
            effectPanel.setVisibility(View.INVISIBLE);
            filterButton.setImageResource(R.drawable.selector_filter_slt);
            compareButton.setVisibility(View.VISIBLE);
            updateHdrState();
        }

        @Override
        public void onPositionChanged(int position) {
            filterRecyclerView.smoothScrollToPosition(position);
        }
    }

    /** Back to no filter. */
    public final void resetFilter() {
        currentFilterType = null;
        hasAppliedFilter = false;
        // The renderer gets type 0 as no filter, while the list marks position 1.
        glRender.setFilterType(FilterType.values()[0]);
        filterAdapter.setSelectedPosition(1);
        filterButton.setImageResource(R.drawable.ic_filter);
    }

    public final void refreshFilter() {
        // With no filter chosen the renderer keeps what it has, so after compare it stays on type
        // 0.
        if (currentFilterType != null) {
            glRender.setFilterType(currentFilterType);
        }
    }

    public final boolean isFilterApplied() {
        return hasAppliedFilter;
    }

    /** Compare pressed: the preview shows without its filter. */
    public final void showOriginalPreview() {
        // Type 0 is the plain preview; showFilteredPreview puts back the chosen filter.
        glRender.setFilterType(FilterType.values()[0]);
    }

    /** Compare released: the filter comes back. */
    public final void showFilteredPreview() {
        refreshFilter();
    }

    // ---- stickers and effects ----

    /** Shows the sticker tabs; a tab fills the sticker list. */
    public final void showStickerTabs() {
        // Opens the lower panel and hides both effect lists; a tab click then fills one.
        stickerTabAdapter.notifyDataSetChanged();
        hideBottomControls();
        effectList.setVisibility(View.INVISIBLE);
        effectRecycler.setVisibility(View.INVISIBLE);
        findViewById(R.id.sticker_tab_divider).setVisibility(View.VISIBLE);
    }

    public final void showEffectDividers() {
        findViewById(R.id.effect_top_divider).setVisibility(View.VISIBLE);
        findViewById(R.id.effect_bottom_divider).setVisibility(View.VISIBLE);
    }

    final class StickerTabListener implements CoolStickerTabAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int position, String stickerLocation) {
            // Tab 1 is the built-in effects, tab 0 and tabs 2 to 6 go to showOnlineEffects, and
            // later tabs are sticker folders at their location.
            if (position == 1) {
                showEffects();
                return;
            }
            if (position <= 6) {
                showOnlineEffects(position);
                return;
            }
            showStickerFolder(stickerLocation);
        }
    }

    /**
     * Tab 0: the downloaded effects, listed again from their folder (slot 0 opens the sticker
     * manager). Tabs 2 to 6: the new, summer, scenes, frame and glasses shops on ResourceSync's lists.
     */
    private void showOnlineEffects(int tab) {
        OnlineEffectListener listener = new OnlineEffectListener();
        RecyclerView.Adapter<?> adapter;
        if (tab == 0) {
            // Entry 0 is the "delete" slot ahead of the folder names; the adapter gets its own
            // copy of the list.
            onlineEffectNames.clear();
            onlineEffectNames.add("delete");
            // Each subfolder of the online effect folder is one downloaded effect; a missing
            // folder lists only the delete slot.
            File[] folders = new File(EffectDirs.getOnlineEffectDir()).listFiles();
            if (folders != null) {
                for (File folder : folders) {
                    onlineEffectNames.add(folder.getName());
                }
            }
            CoolDownloadEffectAdapter downloaded = new CoolDownloadEffectAdapter(this, new ArrayList<>(onlineEffectNames));
            downloaded.setOnEffectChangeListener(listener);
            adapter = downloaded;
        } else if (tab == 2) {
            CoolOnlineNewEffectAdapter shop = new CoolOnlineNewEffectAdapter(this);
            shop.setEffectLists(ResourceSync.newCnUrls, ResourceSync.newUsUrls, ResourceSync.newCnThumbUrls, ResourceSync.newUsThumbUrls);
            shop.setOnEffectChangeListener(listener);
            adapter = shop;
        } else if (tab == 3) {
            CoolOnlineSummerEffectAdapter shop = new CoolOnlineSummerEffectAdapter(this);
            shop.setEffectUrls(ResourceSync.summerCnUrls, ResourceSync.summerUsUrls);
            shop.setOnEffectChangeListener(listener);
            adapter = shop;
        } else if (tab == 4) {
            CoolOnlineScenesEffectAdapter shop = new CoolOnlineScenesEffectAdapter(this);
            shop.setSceneUrls(ResourceSync.scenesCnUrls, ResourceSync.scenesUsUrls);
            shop.setOnEffectChangeListener(listener);
            adapter = shop;
        } else if (tab == 5) {
            CoolOnlineFrameEffectAdapter shop = new CoolOnlineFrameEffectAdapter(this);
            shop.setUrls(ResourceSync.frameCnUrls, ResourceSync.frameUsUrls);
            shop.setOnEffectChangeListener(listener);
            adapter = shop;
        } else {
            // Tab 6, or any other number that reaches here, gets the glasses shop.
            CoolOnlineGlassesEffectAdapter shop = new CoolOnlineGlassesEffectAdapter(this);
            shop.setUrls(ResourceSync.glassesCnUrls, ResourceSync.glassesUsUrls);
            shop.setOnEffectChangeListener(listener);
            adapter = shop;
        }
        // One listener serves whichever adapter is chosen; the shop list replaces the effect
        // list's adapter.
        setHorizontalAdapter(effectList, adapter);
        effectRecycler.setVisibility(View.INVISIBLE);
        stickerRecycler.setVisibility(View.INVISIBLE);
        effectList.setVisibility(View.VISIBLE);
    }

    /** A downloaded or shop effect is on until the effect panel closes it; the scenes "none" passes null. */
    final class OnlineEffectListener implements CoolDownloadEffectAdapter.DownloadEffectChangeListener,
            CoolOnlineEffectAdapter.OnEffectChangeListener, CoolOnlineNewEffectAdapter.OnEffectChangeListener,
            CoolOnlineSummerEffectAdapter.OnEffectChangeListener, CoolOnlineScenesEffectAdapter.OnEffectChangeListener,
            CoolOnlineFrameEffectAdapter.EffectChangeListener, CoolOnlineGlassesEffectAdapter.OnEffectChangeListener {
        @Override
        public void onEffectChanged(EffectCatalog.EffectItem effect) {
            // Null takes the effect off and clears the flags and panel below.
            currentOnlineEffect = effect;
            // scene and frame effects cover the whole frame, the others each face
            showEffectPicture(effect != null ? effect.path : null, effect != null && (effect.key.startsWith("scenes_") || effect.key.startsWith("frame_")));
            CoolCameraApplication.scenesEffectEnabled = effect != null && effect.key.startsWith("scenes_");
            // effectActive marks that something from the sticker panel is on, for
            // hasPrimaryEffect.
            effectActive = effect != null;
            effectPanel.setVisibility(effect != null ? View.VISIBLE : View.INVISIBLE);
            compareButton.setVisibility(effect != null ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Selection and change are handled the same way.
         */
        @Override
        public void onEffectSelected(EffectCatalog.EffectItem effect) {
            onEffectChanged(effect);
        }
    }

    /** Tab 1: the built-in face effects of EffectCatalog, listed by the start-up job. */
    private void showEffects() {
        // made again while the start-up job has not listed the effects yet
        if (effectAdapter == null || effectAdapter.getItemCount() == 0) {
            effectAdapter = new CoolEffectAdapter(this, EffectCatalog.stickerEffects);
            effectAdapter.setOnEffectChangeListener(new EffectListener());
        }
        // the list is shared with the shop tabs; below it the online effects of the same tab
        setHorizontalAdapter(effectList, effectAdapter);
        // The online list under it is made once and kept across tab changes.
        if (effectRecycler.getAdapter() == null) {
            CoolOnlineEffectAdapter shop = new CoolOnlineEffectAdapter(this);
            shop.setOnEffectChangeListener(new OnlineEffectListener());
            setHorizontalAdapter(effectRecycler, shop);
        }
        stickerRecycler.setVisibility(View.INVISIBLE);
        effectList.setVisibility(View.VISIBLE);
        effectRecycler.setVisibility(View.VISIBLE);
    }

    /** The chosen effect is on until the effect panel closes it (resetEffects). */
    final class EffectListener implements CoolEffectAdapter.EffectChangeListener {
        @Override
        public void onEffectChanged(EffectCatalog.StickerEffect effect) {
            currentEffect = effect;
            // Built-in effects sit in the local effect folder under their key and are not
            // whole-frame.
            showEffectPicture(EffectDirs.getLocalEffectDir() + File.separator + effect.key, false);
            effectActive = true;
            effectPanel.setVisibility(View.VISIBLE);
            compareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the effect's picture (the png in its unpacked folder) to the renderer; a null folder
     * takes the effect off.
     */
    private void showEffectPicture(String folder, boolean wholeFrame) {
        // Files are sorted by name and the first .png wins; a null, unreadable or png-less folder
        // gives null, which takes the effect off.
        String picture = null;
        File[] files = folder != null ? new File(folder).listFiles() : null;
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (picture == null && file.getName().endsWith(".png")) {
                    picture = file.getPath();
                }
            }
        }
        glRender.setEffect(picture, wholeFrame);
    }

    /** Fills the sticker list from a sticker folder; null (the seal tab) lists the built-in stickers. */
    private void showStickerFolder(String folder) {
        stickerPaths.clear();
        if (folder != null) {
            File[] files = new File(folder).listFiles();
            if (files != null) {
                // Sorted by name so the order does not depend on the file system.
                Arrays.sort(files);
                for (File file : files) {
                    stickerPaths.add(file.getAbsolutePath());
                }
            }
        } else {
            try {
                // Asset paths stay relative to the assets, under SEAL_STICKERS.
                for (String name : getAssets().list(SEAL_STICKERS)) {
                    stickerPaths.add(SEAL_STICKERS + "/" + name);
                }
            } catch (IOException ignored) {
                // no built-in stickers
            }
        }
        // a pack's files are shown from their paths, the built-in ones from the assets
        stickerAdapter.stickerUrls = stickerPaths;
        stickerAdapter.fromAssets = folder == null;
        // The old selection is cleared so no index from the last list shows on the new one.
        stickerAdapter.clearSelection();
        effectList.setVisibility(View.INVISIBLE);
        effectRecycler.setVisibility(View.INVISIBLE);
        stickerRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * The asset folder of the built-in stickers.
     */
    static final String SEAL_STICKERS = "sticker/seal";

    final class StickerItemListener implements CoolStickerAdapter.ItemClickListener {
        @Override
        public void onSelected(int pos) {
            // The adapter's fromAssets, set by showStickerFolder, picks asset or file loading; a
            // sticker that fails to decode is ignored.
            Bitmap bitmap = stickerAdapter.fromAssets ? com.ixlalor.camerax.main.util.BitmapUtils.loadFromAssets(CoolCameraMainActivity.this, stickerPaths.get(pos))
                    : BitmapFactory.decodeFile(stickerPaths.get(pos));
            if (bitmap != null) {
                stickerView.setVisibility(View.VISIBLE);
                stickerView.addSticker(bitmap);
                effectActive = true;
                compareButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReselected() {
            // Tapping the chosen sticker again clears every sticker.
            stickerView.clear();
        }
    }

    public final boolean hasStickers() {
        // Hidden stickers do not count.
        return stickerView.getVisibility() == View.VISIBLE && !stickerView.getBank().isEmpty();
    }

    /** Removes the stickers and closes the effect panel. */
    public final void resetEffects() {
        // Stickers, list selections and both current effects are cleared and the renderer drops
        // its effect; the panel views are not touched here.
        stickerView.clear();
        stickerView.setVisibility(View.GONE);
        stickerAdapter.clearSelection();
        if (effectAdapter != null) {
            effectAdapter.clearSelection();
        }
        currentEffect = null;
        currentOnlineEffect = null;
        glRender.setEffect(null, false);
        effectActive = false;
    }

    // ---- beauty ----

    /** Mode 10001 is the automatic beauty: every level gets its middle value. */
    public final void applyBeautyForMode(int mode) {
        // Any other mode does nothing. The new pager adapter makes the sliders again so they show
        // the new 50s.
        if (mode == 10001) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            for (String key : BEAUTY_KEYS) {
                editor.putInt(key, 50);
            }
            editor.apply();
            applyBeautyLevels(true);
            beautyEnabled = true;
            compareButton.setVisibility(View.VISIBLE);
            beautyPager.setAdapter(new BeautyPagerAdapter());
        }
    }

    /**
     * Order is the pager order; applyBeautyLevels reads index 2 and 3 as the eye and face levels.
     */
    static final String[] BEAUTY_KEYS = {"preference_beauty_smooth_level", "preference_beauty_tone_level",
            "preference_beauty_bigeyes_level", "preference_beauty_facelift_level"};

    /**
     * Smoothing and tone drive the renderer's beauty stage. With shape, the eyes and face levels
     * (0-100 taken onto 0-5) pick the beauty effect "eyes<N>face<M>", handed on as an effect;
     * eyes0face0 changes nothing.
     */
    final void applyBeautyLevels(boolean shape) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing levels count as 0.
        glRender.setBeauty(preferences.getInt(BEAUTY_KEYS[0], 0), preferences.getInt(BEAUTY_KEYS[1], 0));
        if (shape) {
            // Integer division by 20 maps 0-100 to 0-5: eyes 45 and face 100 give eyes2face5.
            String key = "eyes" + preferences.getInt(BEAUTY_KEYS[2], 0) / 20 + "face" + preferences.getInt(BEAUTY_KEYS[3], 0) / 20;
            showEffectPicture(key.equals("eyes0face0") ? null : EffectDirs.getLocalEffectDir() + File.separator + key, false);
        }
    }

    /** Highlights the beauty tab that is chosen. */
    public final void updateBeautyPanel() {
        // Only a selected tab takes the primary colour; the rest are white.
        int selected = getResources().getColor(R.color.primary_color);
        beautySmoothTab.setTextColor(beautySmoothSelected ? selected : Color.WHITE);
        beautyToneTab.setTextColor(beautyToneSelected ? selected : Color.WHITE);
        beautyEyesTab.setTextColor(beautyEyesSelected ? selected : Color.WHITE);
        beautyFaceTab.setTextColor(beautyFaceSelected ? selected : Color.WHITE);
    }

    /** One level slider for each beauty tab, saved in its preference. */
    final class BeautyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per beauty key.
            return BEAUTY_KEYS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SeekBar seekBar = new SeekBar(CoolCameraMainActivity.this);
            seekBar.setMax(100);
            // Each page is a bare SeekBar made on demand and read from the saved level; the bar
            // itself is the page key that isViewFromObject compares.
            seekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(CoolCameraMainActivity.this).getInt(BEAUTY_KEYS[position], 0));
            seekBar.setOnSeekBarChangeListener(new BeautyLevelListener(BEAUTY_KEYS[position]));
            container.addView(seekBar);
            return seekBar;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    final class BeautyLevelListener implements SeekBar.OnSeekBarChangeListener {
        final String key;

        BeautyLevelListener(String key) {
            this.key = key;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                PreferenceManager.getDefaultSharedPreferences(CoolCameraMainActivity.this).edit().putInt(key, progress).apply();
                // The shape effect is worked out again only for the eye and face keys.
                applyBeautyLevels(key.equals(BEAUTY_KEYS[2]) || key.equals(BEAUTY_KEYS[3]));
                // beautyEnabled follows only the slider moved last.
                beautyEnabled = progress > 0;
                if (beautyEnabled) {
                    compareButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    // ---- colour temperature ----

    public final void resetColorTemperature() {
        // Hides the slider without changing the renderer; resetFoodMode sets the renderer back to
        // 0 itself.
        colorTemperatureButton.setSelected(false);
        colorTemperatureButton.setImageResource(R.drawable.ic_color_temperature);
        colorTemperatureSeekBar.setVisibility(View.GONE);
    }

    // ---- more menu ----

    private void toggleItem(int slot, String name) {
        // Flips name_off to name_on; any other value, such as hdr_useless for hdr, becomes
        // name_off.
        boolean on = itemNames.get(slot).equals(name + "_off");
        itemNames.set(slot, name + (on ? "_on" : "_off"));
        moreAdapter.notifyDataSetChanged();
    }

    private boolean isItemOn(int slot) {
        // Slot 0, "setting", never counts as on.
        return itemNames.get(slot).endsWith("_on");
    }

    /** More menu 1 and the HDR button: HDR capture on or off (not while food mode runs). */
    public final void toggleHdr() {
        // While food mode has set hdr_useless the toggle is refused.
        if (itemNames.get(1).equals("hdr_useless")) {
            return;
        }
        toggleItem(1, "hdr");
        boolean on = isItemOn(1);
        findViewById(R.id.ib_hdr).setSelected(on);
        CameraController controller = essentialController.cameraController;
        if (controller != null) {
            // The controller gets the new state and commits it at once.
            controller.applySettings(on);
            controller.commitParameters();
        }
        showMessage(getString(on ? R.string.hdr_on : R.string.hdr_off));
    }

    public final void enableHdr() {
        // Sets the slot to off first so the toggle turns it on; this also overrides hdr_useless.
        if (!isItemOn(1)) {
            itemNames.set(1, "hdr_off");
            toggleHdr();
        }
    }

    /** HDR cannot run with food mode. */
    public final void updateHdrState() {
        // Food mode locks the slot at hdr_useless; afterwards it returns to off, not to its
        // earlier state.
        if (foodModeFlag) {
            itemNames.set(1, "hdr_useless");
        } else if (itemNames.get(1).equals("hdr_useless")) {
            itemNames.set(1, "hdr_off");
        }
        moreAdapter.notifyDataSetChanged();
    }

    /** More menu 2: the pro mode with manual scene, white balance, colour, ISO, exposure and focus. */
    public final void enterProMode() {
        // A call while in pro mode leaves it instead.
        if (isProMode) {
            exitProMode();
            return;
        }
        hideMorePanel();
        compareButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        filterButton.setVisibility(View.GONE);
        collageButton.setVisibility(View.GONE);
        ratioButton.setVisibility(View.GONE);
        stickerButton.setVisibility(View.INVISIBLE);
        bottomPanel.setVisibility(View.INVISIBLE);
        cancelProModeLayout.setVisibility(View.VISIBLE);
        switchToProMode();
    }

    public final void switchToProMode() {
        isProMode = true;
        proModeActive = true;
        itemNames.set(2, "pro_on");
        moreAdapter.notifyDataSetChanged();
        fillProValues();
        setupExposureBar();
        // Labels show the saved values, with the same defaults handleResetClick stores.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        sceneText.setText(CameraUtils.toDisplayName(preferences.getString("preference_scene", "auto")));
        whiteBalanceText.setText(CameraUtils.toDisplayName(preferences.getString("preference_white_balance", "auto")));
        colorText.setText(CameraUtils.toDisplayName(preferences.getString("preference_color", "none")));
        isoText.setText(CameraUtils.toDisplayName(preferences.getString("preference_iso", "auto")));
        // substring(11) drops the 11 letters of focus_mode_, so focus_mode_auto shows as auto;
        // saved focus values must keep that prefix.
        focusText.setText(CameraUtils.toDisplayName(preferences.getString("preference_focus_mode", "focus_mode_auto").substring(11)));
        // ProModeRunnable runs after this call returns, once the lists and labels above are
        // filled.
        uiHandler.post(new ProModeRunnable(this));
    }

    /** The choices the camera offers for each pro-mode list. */
    private void fillProValues() {
        // The lists are refilled in place because the adapters were given these same list objects
        // in setAdapters; a null support list leaves its picker empty.
        sceneValues.clear();
        whiteBalanceValues.clear();
        colorValues.clear();
        isoItems.clear();
        focusItems.clear();
        if (essentialController.supportedSceneModes != null) {
            sceneValues.addAll(essentialController.supportedSceneModes);
        }
        if (essentialController.supportedWhiteBalanceModes != null) {
            whiteBalanceValues.addAll(essentialController.supportedWhiteBalanceModes);
        }
        if (essentialController.supportedColorEffects != null) {
            colorValues.addAll(essentialController.supportedColorEffects);
        }
        if (essentialController.supportedIsoValues != null) {
            isoItems.addAll(essentialController.supportedIsoValues);
        }
        if (essentialController.supportedFocusModes != null) {
            for (String mode : essentialController.supportedFocusModes) {
                focusItems.add(mode);
            }
        }
        sceneAdapter.notifyDataSetChanged();
        whiteBalanceAdapter.notifyDataSetChanged();
        colorAdapter.notifyDataSetChanged();
        isoAdapter.notifyDataSetChanged();
        focusAdapter.notifyDataSetChanged();
    }

    public final void exitProMode() {
        isProMode = false;
        proModeActive = false;
        itemNames.set(2, "pro_off");
        moreAdapter.notifyDataSetChanged();
        resetScenePanel();
        resetWhiteBalancePanel();
        resetColorPanel();
        resetIsoPanel();
        resetExposurePanel();
        resetFocusPanel();
        proValueText.setVisibility(View.INVISIBLE);
        proValueLayout.setVisibility(View.INVISIBLE);
        // Hides the same pro_mode view that CameraRestartProModeTask shows.
        proModePanel.setVisibility(View.GONE);
        cancelProModeLayout.setVisibility(View.GONE);
        beautyButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        collageButton.setVisibility(View.VISIBLE);
        ratioButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        // Compare returns only if a filter or beauty is still on.
        if (hasAppliedFilter || beautyEnabled) {
            compareButton.setVisibility(View.VISIBLE);
        }
    }

    /** More menu 3: a tap on the preview takes the photo. */
    public final void toggleTouchShot() {
        toggleItem(3, "touch");
    }

    /** More menu 4: the 3x3 grid. */
    public final void toggleGrid() {
        // The preference is what showSavedSettings reads back on resume, as for level and
        // focus-shoot.
        toggleItem(4, "grid");
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("preference_grid", isItemOn(4) ? "preference_grid_3x3" : "preference_grid_none").apply();
    }

    /** More menu 5: the level line. */
    public final void toggleLevel() {
        toggleItem(5, "level");
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_straighten", isItemOn(5)).apply();
    }

    /** More menu 6: round blur (tilt-shift around a point). */
    public final void toggleRoundBlur() {
        // Round and line blur exclude each other: turning one on first turns the other off. Each
        // calls the other only while it is on, and that call turns it off, so the recursion ends
        // after one step.
        if (isItemOn(7)) {
            toggleLineBlur();
        }
        toggleItem(6, "blur");
        essentialController.setRoundBlurEnabled(isItemOn(6));
    }

    /** More menu 7: line blur (miniature). */
    public final void toggleLineBlur() {
        if (isItemOn(6)) {
            toggleRoundBlur();
        }
        toggleItem(7, "reduction");
        essentialController.setLineBlurEnabled(isItemOn(7));
    }

    public final boolean isRoundBlurMode() {
        return isItemOn(6);
    }

    public final boolean isLineBlurMode() {
        return isItemOn(7);
    }

    /** More menu 8: the preview focuses before each shot. */
    public final void toggleFocusShoot() {
        toggleItem(8, "focus");
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_photo_focus_shoot", isItemOn(8)).apply();
    }

    /** More menu 9: the shutter sound. */
    public final void toggleShutterSound() {
        toggleItem(9, "sound");
    }

    /** More menu 10: night scene. */
    public final void toggleNightScene() {
        // Night on also stores scene night, and off puts the scene back to auto, whatever pro mode
        // had set.
        toggleItem(10, "night");
        boolean on = isItemOn(10);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_photo_night_scene", on)
                .putString("preference_scene", on ? "night" : "auto").apply();
        // The cancel layout shows as the way out; CancelProModeListener tests slot 10 to leave
        // night.
        cancelProModeLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        if (essentialController.cameraController != null) {
            essentialController.cameraController.updateParameters();
        }
    }

    /** More menu 11: the vignette at the slider's strength, and the slider; off brings back the chosen filter. */
    public final void toggleVignette() {
        toggleItem(11, "vignette");
        vignetteSeekBar.setVisibility(isItemOn(11) ? View.VISIBLE : View.GONE);
        // -1 when the current filter is not in the list.
        int index = glRender.filterList.indexOf(glRender.currentFilter);
        if (isItemOn(11)) {
            // Applies the slider's current strength through the same listener the slider uses.
            new VignetteSeekBarListener(this).onProgressChanged(vignetteSeekBar, vignetteSeekBar.getProgress(), false);
        } else if (index != -1) {
            // Off puts the current filter back at its place in the pipeline; with index -1 nothing
            // is put back.
            glRender.filterPipeline.setFilter(glRender.currentFilter, index);
        }
    }

    /** More menu 12: food mode, with its colour temperature and torch. */
    public final void enableFoodMode() {
        foodModeFlag = true;
        foodActive = true;
        itemNames.set(12, "food_on");
        moreAdapter.notifyDataSetChanged();
        // The torch preference decides the food flash; flashMode is set without saving, and
        // resetFoodMode reloads the saved one.
        boolean torch = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_open_torch_in_food", false);
        flashMode = torch ? "flash_torch" : "flash_off";
        flashButton.setImageResource(torch ? R.drawable.ic_food_flash_torch : R.drawable.ic_food_flash_off);
        applyFlashMode();
        showFoodControls();
    }

    public final void showFoodControls() {
        foodModeFlag = true;
        colorTemperatureButton.setVisibility(View.VISIBLE);
        cancelProModeLayout.setVisibility(View.VISIBLE);
        // Applies the slider value at once; outside pro mode the listener also stores it.
        new ColorTemperatureChangeListener(this).onColorTemperatureChanged(colorTemperatureSeekBar.getProgress());
    }

    public final void disableFoodMode() {
        foodModeFlag = false;
        foodActive = false;
        itemNames.set(12, "food_off");
        moreAdapter.notifyDataSetChanged();
        resetFoodMode();
    }

    /** Leaves the food look: colour temperature off, flash back to its saved mode. */
    public final void resetFoodMode() {
        foodModeFlag = false;
        resetColorTemperature();
        colorTemperatureButton.setVisibility(View.GONE);
        cancelProModeLayout.setVisibility(View.GONE);
        // 0 is the neutral temperature, the value slider position 50 gives.
        glRender.setColorTemperature(0.0f);
        refreshSettings();
        Integer icon = createFlashIconMap().get(flashMode);
        flashButton.setImageResource(icon != null ? icon : R.drawable.ic_flash_off);
        applyFlashMode();
    }

    public final boolean isFoodMode() {
        return foodModeFlag;
    }

    /** Leaves every extra mode before the screen closes. */
    public final void resetAll() {
        // Leaves pro, night and food in that order, then stops the self-timer and closes the More
        // list and lower panel.
        if (isProMode) {
            exitProMode();
        }
        if (isItemOn(10)) {
            toggleNightScene();
        }
        if (foodModeFlag) {
            disableFoodMode();
        }
        cancelSelfTimer();
        hideMorePanel();
        showBottomControls();
    }

    // ---- pro-mode panels ----

    public final void schedulePanelClose(Runnable task) {
        // Only one panel close is pending: the previous one is removed first, whatever panel it
        // was for.
        uiHandler.removeCallbacks(panelTask);
        panelTask = task;
        uiHandler.postDelayed(task, 3000);
    }

    private Runnable panelTask;

    public final void scheduleValueHide(Runnable task) {
        // Same single-pending rule as panel closes, after 1.5 seconds.
        uiHandler.removeCallbacks(valueHideTask);
        valueHideTask = task;
        uiHandler.postDelayed(task, 1500);
    }

    private Runnable valueHideTask;

    /** Hides the value label after an exposure change. */
    public final class HideValueTask implements Runnable {
        @Override
        public void run() {
            proValueText.setVisibility(View.INVISIBLE);
        }
    }

    /** Closes a pro-mode panel after three seconds without a touch. */
    public abstract class PanelTask implements Runnable {
        @Override
        public void run() {
            // The panel goes back to its plain look before the value label and layout hide.
            reset();
            proValueText.setVisibility(View.INVISIBLE);
            proValueLayout.setVisibility(View.INVISIBLE);
        }

        abstract void reset();
    }

    public final class ScenePanelTask extends PanelTask {
        void reset() {
            resetScenePanel();
        }
    }

    public final class WhiteBalancePanelTask extends PanelTask {
        void reset() {
            resetWhiteBalancePanel();
        }
    }

    public final class ColorPanelTask extends PanelTask {
        void reset() {
            resetColorPanel();
        }
    }

    public final class IsoPanelTask extends PanelTask {
        void reset() {
            resetIsoPanel();
        }
    }

    public final class ExposurePanelTask extends PanelTask {
        void reset() {
            resetExposurePanel();
        }
    }

    public final class FocusPanelTask extends PanelTask {
        void reset() {
            resetFocusPanel();
        }
    }

    public final void resetScenePanel() {
        resetPanel(sceneContainer, sceneButton, R.drawable.ic_scene, sceneList, sceneText);
    }

    public final void resetWhiteBalancePanel() {
        resetPanel(whiteBalanceContainer, whiteBalanceButton, R.drawable.ic_white_balance, whiteBalanceList, whiteBalanceText);
    }

    public final void resetColorPanel() {
        resetPanel(colorContainer, colorButton, R.drawable.ic_color, colorList, colorText);
    }

    public final void resetIsoPanel() {
        resetPanel(isoContainer, isoButton, R.drawable.ic_iso, isoList, isoText);
    }

    public final void resetExposurePanel() {
        // The exposure picker also hides the bubble bar itself, besides its layout.
        bubbleSeekBar.setVisibility(View.GONE);
        resetPanel(exposureContainer, exposureButton, R.drawable.ic_exposure_btn, bsbExposureLayout, exposureText);
    }

    /** A pro-mode picker back to its unselected look: plain icon, list hidden, white label. */
    private void resetPanel(View container, ImageView button, int icon, View list, TextView text) {
        container.setSelected(false);
        button.setImageResource(icon);
        list.setVisibility(View.GONE);
        text.setTextColor(Color.WHITE);
    }

    public final void resetFocusPanel() {
        resetPanel(focusContainer, focusButton, R.drawable.ic_focus, focusList, focusText);
    }

    /** The white-balance strip has been scrolled into view once. */
    public final void onWhiteBalanceToggled() {
        // Only set here, never cleared.
        whiteBalanceScrolled = true;
    }

    /** The exposure strip has been scrolled into view once. */
    public final void onExposureToggled() {
        exposureScrolled = true;
    }

    // ---- collage ----

    /** The shots of the collage so far, as the camera gave them, one for each cell in order. */
    public final List<byte[]> collageShots = new ArrayList<>();
    /** The automatic shot interval of each burstStep, in ms; 0 is manual. */
    private static final long[] BURST_INTERVALS = {0L, 125L, 500L, 2000L};

    public final void selectCollage(String layout) {
        dropCollageShots();
        // 1-based by list position: 2x2 gives 3; an unknown layout gives 0, the same as no
        // collage. Shots already taken are dropped first.
        collageFlag = Arrays.asList("1x2", "2x1", "2x2", "1x3", "3x1", "3x3").indexOf(layout) + 1;
        collageIndicatorVisible = true;
        collageSelected = true;
        collageIndicator.setVisibility(View.VISIBLE);
        // The bottom adapter picks up burstStep and the mask view before the controller learns the
        // layout.
        bottomAdapter.refreshCollageFlag();
        essentialController.setCollageFlag(collageFlag);
    }

    public final void exitCollageMode() {
        collageFlag = 0;
        collageSelected = false;
        // The collage fragment's static flag is cleared too.
        CoolCollageFragment.collageModeActive = false;
        hideCollageIndicator();
        essentialController.setCollageFlag(0);
    }

    public final void hideCollageIndicator() {
        // Leaving the indicator also drops the shots taken so far and any automatic series.
        dropCollageShots();
        collageIndicatorVisible = false;
        collageIndicator.setVisibility(View.GONE);
        autoCollageButton.setVisibility(View.INVISIBLE);
    }

    /** Drops the shots taken so far and stops an automatic series. */
    private void dropCollageShots() {
        collageShots.clear();
        // Removes a pending automatic shot as well.
        uiHandler.removeCallbacks(collageShotTask);
    }

    private final Runnable collageShotTask = new CollageShotTask();

    /**
     * One shared instance so dropCollageShots can remove it.
     */
    final class CollageShotTask implements Runnable {
        @Override
        public void run() {
            capturePhotoNow();
        }
    }

    /**
     * Keeps a shot for the next cell of the layout and, with an interval set, takes the next one after it. After the
     * last cell it returns the collage as a JPEG: each shot turned upright by rotation and cut to its cell from its
     * middle, in a picture the size of the first shot. Until then it returns null.
     */
    private byte[] addCollageShot(byte[] data, int rotation) {
        collageShots.add(data);
        // collageFlag must be a valid GRIDS row whenever a collage shot arrives; each row holds
        // columns, then rows.
        int columns = CollageMaskView.GRIDS[collageFlag][0];
        int rows = CollageMaskView.GRIDS[collageFlag][1];
        // For 2x2 the first three shots only move the mask to the next cell; the fourth builds the
        // picture.
        if (collageShots.size() < columns * rows) {
            essentialController.collageMaskView.setNextCell(collageShots.size());
            if (burstStep > 0) {
                // Step 2 waits 500 ms; the task calls capturePhotoNow, whose JPEG comes back here.
                uiHandler.postDelayed(collageShotTask, BURST_INTERVALS[burstStep]);
            }
            return null;
        }
        Bitmap collage = null;
        Canvas canvas = null;
        for (int i = 0; i < collageShots.size(); i++) {
            byte[] jpeg = collageShots.get(i);
            Bitmap shot = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // A shot that cannot be decoded leaves its cell empty.
            if (shot == null) {
                continue;
            }
            Matrix matrix = new Matrix();
            // Each shot is turned upright before cutting, so cells take upright pictures.
            matrix.postRotate(rotation);
            shot = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), matrix, true);
            if (collage == null) {
                // The first decodable shot, once turned, sets the collage size.
                collage = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(collage);
            }
            // Cell by position: with 3 columns and 2 rows on 3000x2000, i = 4 is column 1, row 1,
            // giving left 1000, top 1000, right 2000, bottom 2000.
            Rect cell = new Rect(collage.getWidth() * (i % columns) / columns, collage.getHeight() * (i / columns) / rows,
                    collage.getWidth() * (i % columns + 1) / columns, collage.getHeight() * (i / columns + 1) / rows);
            // The largest centred part of the shot with the cell's shape: a 4000x3000 shot into a
            // 1000x1000 cell keeps min(4000, 3000) = 3000 by min(3000, 4000) = 3000, from x 500.
            int width = Math.min(shot.getWidth(), shot.getHeight() * cell.width() / cell.height());
            int height = Math.min(shot.getHeight(), shot.getWidth() * cell.height() / cell.width());
            canvas.drawBitmap(shot, new Rect((shot.getWidth() - width) / 2, (shot.getHeight() - height) / 2,
                    (shot.getWidth() + width) / 2, (shot.getHeight() + height) / 2), cell, null);
        }
        // Cleared and the mask reset, so the next shot starts a new collage.
        collageShots.clear();
        essentialController.collageMaskView.setNextCell(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (collage != null) {
            collage.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // With no decodable shot the result is an empty array rather than null.
        return out.toByteArray();
    }

    /** The automatic shot interval (burstStep) handed to the collage mask. */
    public class BottomAdapter {
        public int collageFlag;
        public CollageMaskView collageView;

        public void refreshCollageFlag() {
            // This collageFlag holds burstStep, not the activity's collageFlag.
            collageFlag = burstStep;
            collageView = essentialController.collageMaskView;
        }
    }

    // ---- broadcasts ----

    final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action maps to one step; any other action is ignored.
            String action = intent.getAction();
            if ("show_prime_view".equals(action)) {
                startActivity(new Intent(CoolCameraMainActivity.this, PrimeActivity.class));
            } else if ("cancel_collage_mode".equals(action)) {
                exitCollageMode();
            } else if ("remove_scenes_effect_when_not_full_mode".equals(action)) {
                resetEffects();
                CoolCameraApplication.scenesEffectEnabled = false;
            } else if ("show_online_sticker".equals(action)) {
                showStickerFolder(intent.getStringExtra("path"));
            } else if ("update_sticker_state".equals(action)) {
                stickerTabAdapter.notifyDataSetChanged();
            } else if ("enable_pause_record_video".equals(action)) {
                pauseRecordButton.setImageResource(R.drawable.ic_video_play);
                pauseRecordButton.setVisibility(View.VISIBLE);
            } else if ("end_record_video".equals(action)) {
                onRecordEnded();
            } else if ("update_hdr_state".equals(action)) {
                updateHdrState();
            } else if ("update_ui_status_by_scroll_restart_camera".equals(action)) {
                essentialController.onResume();
            } else if ("show_goto_filter_first_item_layout".equals(action)) {
                filterRecyclerView.scrollToPosition(0);
            } else if ("scroll_to_change_camera_more".equals(action)) {
                hideMorePanel();
            } else if ("show_camera_preview".equals(action)) {
                canCapture = true;
                layoutManager.adjustLayout();
            } else if ("start_sleep_timer".equals(action) || "stop_sleep_timer".equals(action)) {
                lastActivityTime = System.currentTimeMillis();
            }
        }
    }

    // ---- helpers ----

    /** Follows the device orientation and counter-rotates the controls. */
    public class OrientationHelper extends OrientationEventListener {
        /**
         * Last quarter turn in degrees: 0, 90, 180 or 270.
         */
        public int orientation;

        OrientationHelper(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            // Skips readings while the device lies flat, which the platform reports as
            // ORIENTATION_UNKNOWN.
            if (degrees == ORIENTATION_UNKNOWN) {
                return;
            }
            // Rounds to the nearest quarter: 44 gives 0, 45 gives 90, and 315 gives 360 % 360 = 0.
            int rounded = ((degrees + 45) / 90 * 90) % 360;
            // Controls turn only when the quarter changes.
            if (rounded != orientation) {
                orientation = rounded;
                update();
            }
        }

        public void start() {
            // Without an orientation sensor it stays disabled and the angle keeps its last value.
            if (canDetectOrientation()) {
                enable();
            }
        }

        public void reset() {
            // Back to 0 and the controls turned to match.
            orientation = 0;
            update();
        }

        public void update() {
            // Nothing is turned before the layout manager exists.
            if (layoutManager != null) {
                layoutManager.rotateControls();
            }
        }
    }

    /** Where photos and videos are saved (PhotoFolderHelper adds the Camera folder). */
    public static class StorageSettings {
        public String getStoragePath() {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        }
    }

    /** Controls counter-rotated with the device besides those CameraLayoutManager names. */
    public static class RotatableViewGroup {
        /**
         * Filled once in bindViews.
         */
        public final ArrayList<View> views = new ArrayList<>();
    }
}
