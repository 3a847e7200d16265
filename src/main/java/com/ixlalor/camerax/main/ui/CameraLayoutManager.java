/*
 * Sizes, positions and colors the camera screen's views for the current capture mode and picture
 * ratio, and turns its controls to match the device rotation. adjustLayout resolves a ratio string
 * ("4x3", "1x1" or "fs") from the indicator index, static mode flags or the stored video size. It
 * then derives top margins from the screen size, the top bar height and measured control heights,
 * and writes them back through RelativeLayout.LayoutParams. refreshFloatingButton runs
 * adjustLayout before toggling the floating button. rotateControls turns display rotation plus
 * rotationOffset into one counter-rotation angle, animates many views to it, and keeps
 * lastRotation between calls so sticker items get only the change.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edit.imageeditlibrary.editimage.utils.DensityUtil;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.glessential.PreviewController;
import com.ixlalor.camerax.main.indicator.IndicatorState;
import com.ixlalor.camerax.main.sticker.StickerItem;
import com.ixlalor.camerax.main.sticker.StickerView;
import com.ixlalor.camerax.main.util.RoundViewController;
import com.ixlalor.camerax.main.util.PurchaseChecker;
import com.ixlalor.camerax.main.util.LineViewController;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Layout manager used in {@link CoolCameraMainActivity}, to adapt to different aspect ratio screen.
 */
public final class CameraLayoutManager {
    /**
     * Host activity. Every method reads its views, flags and controllers through this reference,
     * which is set once in the constructor.
     */
    public final CoolCameraMainActivity activity;
    /**
     * Angle in degrees that rotateControls last applied, starting at 0. Stickers are turned by the
     * difference from this value, so it must be updated only after they have been turned.
     */
    private int lastRotation = 0;
    /**
     * The activity's default shared preferences, read for the floating button switch and the
     * stored front and rear video sizes.
     */
    SharedPreferences preferences;
    /**
     * Degrees added to the display rotation before rotateControls inverts it. With 0 the angle
     * depends only on the display rotation, and values may be negative or above 360 because the
     * sum is reduced modulo 360.
     */
    public int rotationOffset;

    /**
     * Keeps the activity and opens its default preferences; no view is touched, so this can run
     * before the layout exists.
     */
    CameraLayoutManager(CoolCameraMainActivity coolCameraMainActivity) {
        this.activity = coolCameraMainActivity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(coolCameraMainActivity);
    }

    /**
     * Lays the screen out again, then shows or hides the floating camera button. Any exception,
     * such as a null view from findViewById, is swallowed, and the button keeps its previous
     * visibility.
     */
    public final void refreshFloatingButton() {
        adjustLayout();
        //Visibility of the floating camera button.
        try {
            // With no stored value the default is false, so the button stays hidden until the
            // preference is switched on.
            final boolean floatingControls = this.preferences.getBoolean("preference_floating_camera_button", false);
            final View toggleFloatingButton = this.activity.findViewById(R.id.floating_camera_button);
            if (floatingControls) {
                toggleFloatingButton.setVisibility(View.VISIBLE);
            } else {
                toggleFloatingButton.setVisibility(View.GONE);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Recomputes the whole camera screen layout for the current mode and ratio. The margins rely
     * on measured heights from getHeight(), which are 0 before the first layout pass, so results
     * are only meaningful once the views have been laid out.
     */
    public final void adjustLayout() {
        // Fallback ratio, kept for indicator indexes other than 0, 1 and 2 and for index 0 when
        // none of the three mode flags is set.
        String ratio = "4x3";
        // Any Exception or OutOfMemoryError ends the method silently. setLayoutParams calls
        // already made stay applied, so a failure part way can leave some views moved and others
        // not.
        try {
            if (this.activity != null) {
                // Index 1 takes its ratio from the stored video size. Only the fallback depends on
                // memory: front camera gives VGA up to 1024 MB and HD above it; rear camera gives
                // VGA up to 1024 MB, FHD above 2048 MB and HD in between. A stored value always
                // wins over these defaults.
                if (IndicatorState.getCurrentIndex() == 1) {
                    // Default video size depends on the camera facing and the device memory.
                    String videoSize;
                    if (this.activity.glRender.isFrontCamera) {
                        if (CoolCameraApplication.getTotalMemoryMb() <= 1024) {
                            videoSize = this.preferences.getString("front_camera_video_size", "video_size_vga");
                        } else {
                            videoSize = this.preferences.getString("front_camera_video_size", "video_size_hd");
                        }
                    } else if (CoolCameraApplication.getTotalMemoryMb() <= 1024) {
                        videoSize = this.preferences.getString("rear_camera_video_size", "video_size_vga");
                    } else if (CoolCameraApplication.getTotalMemoryMb() <= 1024 || CoolCameraApplication.getTotalMemoryMb() > 2048) {
                        videoSize = this.preferences.getString("rear_camera_video_size", "video_size_fhd");
                    } else {
                        videoSize = this.preferences.getString("rear_camera_video_size", "video_size_hd");
                    }
                    // The returned string is matched against "4x3" and "1x1" below; any other
                    // value, "fs" aside, falls through to the default branches and leaves the
                    // preview size as it was.
                    ratio = CoolCameraMainActivity.getRatioBySize(videoSize);
                } else if (IndicatorState.getCurrentIndex() == 0) {
                    // Flags are checked in order, so full screen wins over 4x3, which wins over
                    // 1x1.
                    if (CoolCameraMainActivity.isFullRatio) {
                        ratio = "fs";
                    } else if (CoolCameraMainActivity.is4x3Mode) {
                        ratio = "4x3";
                    } else if (CoolCameraMainActivity.is1x1Mode) {
                        ratio = "1x1";
                    }
                } else if (IndicatorState.getCurrentIndex() == 2) {
                    ratio = "4x3";
                }
                final View previewView = this.activity.findViewById(R.id.preview);
                final View galleryView = this.activity.findViewById(R.id.civ_gallery);
                final View switchCameraView = this.activity.findViewById(R.id.switch_camera);
                final View topBar = this.activity.findViewById(R.id.top_bar);
                // Measured height in pixels; it shifts the preview down in the roomy branch below.
                final int topBarHeight = topBar.getHeight();
                final View bottomBar = this.activity.findViewById(R.id.bottom_bar);
                final View zoomLensLayout = this.activity.findViewById(R.id.zoom_lens_layout);
                final View indicatorLayout = this.activity.findViewById(R.id.indicator_layout);
                final View beautyButton = this.activity.findViewById(R.id.ib_beauty);
                final View stickerView = this.activity.findViewById(R.id.sticker_view);
                final View blurView = this.activity.findViewById(R.id.blur_view);
                final View maskSquare1 = this.activity.findViewById(R.id.mask_square1);
                final View maskSquare2 = this.activity.findViewById(R.id.mask_square2);
                final View collageIndicator = this.activity.findViewById(R.id.rl_collage_indicator);
                final View tpbView = this.activity.findViewById(R.id.tpb);
                final View videoProgress = this.activity.findViewById(R.id.video_progress);
                final View longPressTip = this.activity.findViewById(R.id.long_press_tip);
                final View takePhotoCount = this.activity.findViewById(R.id.take_photo_count);
                final View videoSpeedLayout = this.activity.findViewById(R.id.video_speed_layout);
                final Resources resources = this.activity.getResources();
                final RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
                final RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
                final RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                final RelativeLayout.LayoutParams zoomLensLayoutParams = (RelativeLayout.LayoutParams) zoomLensLayout.getLayoutParams();
                final RelativeLayout.LayoutParams stickerViewLayoutParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
                final RelativeLayout.LayoutParams tpbViewLayoutParams = (RelativeLayout.LayoutParams) tpbView.getLayoutParams();
                final RelativeLayout.LayoutParams videoProgressLayoutParams = (RelativeLayout.LayoutParams) videoProgress.getLayoutParams();
                final RelativeLayout.LayoutParams galleryLayoutParams = (RelativeLayout.LayoutParams) galleryView.getLayoutParams();
                final RelativeLayout.LayoutParams switchCameraLayoutParams = (RelativeLayout.LayoutParams) switchCameraView.getLayoutParams();
                final RelativeLayout.LayoutParams blurViewLayoutParams = (RelativeLayout.LayoutParams) blurView.getLayoutParams();
                maskSquare1.getLayoutParams();
                maskSquare2.getLayoutParams();
                final RelativeLayout.LayoutParams collageIndicatorLayoutParams = (RelativeLayout.LayoutParams) collageIndicator.getLayoutParams();
                final RelativeLayout.LayoutParams longPressTipLayoutParams = (RelativeLayout.LayoutParams) longPressTip.getLayoutParams();
                final RelativeLayout.LayoutParams takePhotoCountParams = (RelativeLayout.LayoutParams) takePhotoCount.getLayoutParams();
                final RelativeLayout.LayoutParams videoSpeedLayoutParams = (RelativeLayout.LayoutParams) videoSpeedLayout.getLayoutParams();
                // Screen size in pixels, the base for every margin below.
                final int screenWidth = PurchaseChecker.getScreenWidth();
                final int screenHeight = PurchaseChecker.getScreenHeight();
                // Room the bottom controls need, taken as twice the beauty button height plus half
                // the gallery height. Example: beauty 48 px and gallery 64 px give (48 + 32) * 2 =
                // 160 px.
                int controlsHeight = (beautyButton.getHeight() + (galleryView.getHeight() / 2)) * 2;
                // fourTimesWidth / 3 is the height of a 4:3 preview that spans the full width.
                // Example: width 1080 gives 4320 / 3 = 1440 px.
                int fourTimesWidth = 4 * screenWidth;
                // Chooses the layout with the preview below the top bar when the space left under
                // the top bar and a 4:3 area still fits the controls. Example: height 2340, top
                // bar 120, 4:3 area 1440 leave 780 px, more than 160, so this branch is taken.
                if (controlsHeight < screenHeight - (fourTimesWidth / 3) - topBarHeight) {
                    // The indicator starts right under the 4:3 area: 120 + 1440 = 1560 in the
                    // example. The bottom bar and zoom lens get 1440, with no top bar offset.
                    indicatorLayoutParams.topMargin = topBarHeight + (fourTimesWidth / 3);
                    bottomBarParams.topMargin = fourTimesWidth / 3;
                    zoomLensLayoutParams.topMargin = fourTimesWidth / 3;
                    // On screens with aspect ratio below 1.52 the bottom bar and zoom lens are
                    // lifted a further 30dp.
                    if (CoolCameraMainActivity.screenAspectRatio < 1.52) {
                        bottomBarParams.topMargin = (fourTimesWidth / 3) - com.blankj.utilcode.util.SizeUtils.dp2px(30.0f);
                        zoomLensLayoutParams.topMargin = (fourTimesWidth / 3) - com.blankj.utilcode.util.SizeUtils.dp2px(30.0f);
                    }
                    // Each case sets the preview's top margin and height and the bar colors; an
                    // unmatched ratio leaves all three unchanged.
                    switch (ratio) {
                        case "4x3":
                            previewLayoutParams.topMargin = topBarHeight;
                            previewLayoutParams.height = fourTimesWidth / 3;
                            topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (PurchaseChecker.tintStatusBar && Build.VERSION.SDK_INT >= 21) {
                                com.blankj.utilcode.util.BarUtils.setStatusBarColor(this.activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "1x1":
                            // The square preview is centred vertically inside the 4:3 area.
                            // Example: (1440 - 1080) / 2 = 180, plus the 120 px top bar gives 300.
                            previewLayoutParams.topMargin = topBarHeight + ((fourTimesWidth / 3) - screenWidth) / 2;
                            previewLayoutParams.height = screenWidth;
                            topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (PurchaseChecker.tintStatusBar && Build.VERSION.SDK_INT >= 21) {
                                com.blankj.utilcode.util.BarUtils.setStatusBarColor(this.activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "fs":
                            // Full screen starts at the very top of the window, behind the top
                            // bar.
                            previewLayoutParams.topMargin = 0;
                            // With immersive mode supported and no status-bar tint, the preview
                            // height is extended beyond the screen height by the status bar height. In every other
                            // case it is exactly the screen height.
                            if (PurchaseChecker.isImmersiveSupported((Context) CoolCameraApplication.getInstance())) {
                                if (PurchaseChecker.tintStatusBar) {
                                    previewLayoutParams.height = screenHeight;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this.activity, Color.BLACK);
                                    }
                                } else {
                                    previewLayoutParams.height = com.blankj.utilcode.util.BarUtils.getStatusBarHeight() + screenHeight;
                                }
                            } else {
                                previewLayoutParams.height = screenHeight;
                            }
                            topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            // Full screen uses a fixed ARGB constant for the indicator rather than
                            // a resource color.
                            indicatorLayout.setBackgroundColor(0x2059524D);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Here the 4:3 area starts at the top of the screen, so the indicator margin
                    // is 4w/3 with no top-bar offset. The bottom bar and zoom lens sit SizeUtils.dp2px(40)
                    // above it, or SizeUtils.dp2px(70) when the aspect ratio is below 1.52.
                    if ((beautyButton.getHeight() + (galleryView.getHeight() / 2)) * 2 < screenHeight - (fourTimesWidth / 3)) {
                        indicatorLayoutParams.topMargin = PurchaseChecker.getScreenWidth() * 4 / 3;
                        bottomBarParams.topMargin = indicatorLayoutParams.topMargin - com.blankj.utilcode.util.SizeUtils.dp2px(40.0f);
                        zoomLensLayoutParams.topMargin = indicatorLayoutParams.topMargin - com.blankj.utilcode.util.SizeUtils.dp2px(40.0f);
                        if (CoolCameraMainActivity.screenAspectRatio < 1.52) {
                            bottomBarParams.topMargin = indicatorLayoutParams.topMargin - com.blankj.utilcode.util.SizeUtils.dp2px(70.0f);
                            zoomLensLayoutParams.topMargin = indicatorLayoutParams.topMargin - com.blankj.utilcode.util.SizeUtils.dp2px(70.0f);
                        }
                    } else {
                        indicatorLayoutParams.topMargin = PurchaseChecker.getScreenWidth() * 4 / 3;
                        bottomBarParams.topMargin = indicatorLayoutParams.topMargin - com.blankj.utilcode.util.SizeUtils.dp2px(40.0f);
                        zoomLensLayoutParams.topMargin = indicatorLayoutParams.topMargin - com.blankj.utilcode.util.SizeUtils.dp2px(40.0f);
                        if (CoolCameraMainActivity.screenAspectRatio < 1.52) {
                            bottomBarParams.topMargin = indicatorLayoutParams.topMargin - com.blankj.utilcode.util.SizeUtils.dp2px(70.0f);
                            zoomLensLayoutParams.topMargin = indicatorLayoutParams.topMargin - com.blankj.utilcode.util.SizeUtils.dp2px(70.0f);
                        }
                    }
                    // Here the 4:3 preview starts at the top, under a top bar that takes the
                    // translucent color, while the indicator keeps the primary background.
                    switch (ratio) {
                        case "4x3":
                            previewLayoutParams.topMargin = 0;
                            previewLayoutParams.height = fourTimesWidth / 3;
                            topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (PurchaseChecker.tintStatusBar && Build.VERSION.SDK_INT >= 21) {
                                com.blankj.utilcode.util.BarUtils.setStatusBarColor(this.activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "1x1":
                            // Same centring as in the roomy branch, but without the top bar
                            // offset: (1440 - 1080) / 2 = 180.
                            previewLayoutParams.topMargin = ((fourTimesWidth / 3) - screenWidth) / 2;
                            previewLayoutParams.height = screenWidth;
                            topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (PurchaseChecker.tintStatusBar && Build.VERSION.SDK_INT >= 21) {
                                com.blankj.utilcode.util.BarUtils.setStatusBarColor(this.activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "fs":
                            previewLayoutParams.topMargin = 0;
                            if (PurchaseChecker.isImmersiveSupported((Context) CoolCameraApplication.getInstance())) {
                                if (PurchaseChecker.tintStatusBar) {
                                    previewLayoutParams.height = screenHeight;
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this.activity, Color.BLACK);
                                    }
                                } else {
                                    previewLayoutParams.height = com.blankj.utilcode.util.BarUtils.getStatusBarHeight() + screenHeight;
                                }
                            } else {
                                previewLayoutParams.height = screenHeight;
                            }
                            topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(0x2059524D);
                            break;
                        default:
                            break;
                    }
                }
                // Sticker overlay, collage indicator and blur view copy the preview's top margin
                // and height so they cover exactly the same rectangle. When the ratio matched no
                // case, they copy whatever the preview parameters already held.
                stickerViewLayoutParams.topMargin = previewLayoutParams.topMargin;
                stickerViewLayoutParams.height = previewLayoutParams.height;
                stickerView.setLayoutParams(stickerViewLayoutParams);
                collageIndicatorLayoutParams.topMargin = previewLayoutParams.topMargin;
                collageIndicatorLayoutParams.height = previewLayoutParams.height;
                collageIndicator.setLayoutParams(collageIndicatorLayoutParams);
                // Copies from the sticker parameters, which already equal the preview values set
                // two steps above.
                blurViewLayoutParams.topMargin = stickerViewLayoutParams.topMargin;
                blurViewLayoutParams.height = stickerViewLayoutParams.height;
                blurView.setLayoutParams(blurViewLayoutParams);
                // One sixth of the space between the indicator and the screen bottom, measured
                // with the tpb view's height. Example: (2340 - 1560 - 180) / 6 = 100.
                int space1 = (screenHeight - indicatorLayoutParams.topMargin - tpbView.getHeight()) / 6;
                // Each of these four views is centred in the space below the indicator using its
                // own height, then pushed down by the shared space1. Example for tpb: 1560 + 600 /
                // 2 + 100 = 1960. They use the indicator margin from before the aspect adjustment
                // below.
                tpbViewLayoutParams.topMargin = indicatorLayoutParams.topMargin + ((screenHeight - indicatorLayoutParams.topMargin - tpbView.getHeight()) / 2) + space1;
                videoProgressLayoutParams.topMargin = indicatorLayoutParams.topMargin + ((screenHeight - indicatorLayoutParams.topMargin - videoProgress.getHeight()) / 2) + space1;
                galleryLayoutParams.topMargin = indicatorLayoutParams.topMargin + ((screenHeight - indicatorLayoutParams.topMargin - galleryView.getHeight()) / 2) + space1;
                switchCameraLayoutParams.topMargin = indicatorLayoutParams.topMargin + ((screenHeight - indicatorLayoutParams.topMargin - switchCameraView.getHeight()) / 2) + space1;
                // The indicator margin is adjusted by aspect bucket: above 2.05 it goes down 30dp,
                // above 1.9 up to 2.05 it goes down 25dp, above 1.6 it is unchanged, above 1.52 it
                // goes up 8dp, and otherwise it goes up 38dp. Every bucket applies the indicator's
                // parameters.
                int space = 0;
                if (CoolCameraMainActivity.screenAspectRatio > 2.05d) {
                    space = Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 30.0f));
                    indicatorLayoutParams.topMargin += space;
                    indicatorLayout.setLayoutParams(indicatorLayoutParams);
                } else if (CoolCameraMainActivity.screenAspectRatio > 1.9d && CoolCameraMainActivity.screenAspectRatio <= 2.05d) {
                    space = Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 25.0f));
                    indicatorLayoutParams.topMargin += space;
                    indicatorLayout.setLayoutParams(indicatorLayoutParams);
                } else if (CoolCameraMainActivity.screenAspectRatio > 1.6d) {
                    indicatorLayout.setLayoutParams(indicatorLayoutParams);
                } else {
                    if (CoolCameraMainActivity.screenAspectRatio > 1.52d) {
                        space = Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 8.0f));
                        indicatorLayoutParams.topMargin -= space;
                        indicatorLayout.setLayoutParams(indicatorLayoutParams);
                    } else {
                        space = Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 38.0f));
                        indicatorLayoutParams.topMargin -= space;
                        indicatorLayout.setLayoutParams(indicatorLayoutParams);
                    }
                }

                // Raises the bottom bar and zoom lens by a further 10dp after the bucket logic.
                // This does not stack across calls, because both margins are reassigned earlier in
                // every call.
                bottomBarParams.topMargin -= com.blankj.utilcode.util.SizeUtils.dp2px(10.0f);
                bottomBar.setLayoutParams(bottomBarParams);
                zoomLensLayoutParams.topMargin -= com.blankj.utilcode.util.SizeUtils.dp2px(10.0f);
                zoomLensLayout.setLayoutParams(zoomLensLayoutParams);
                // The long press tip sits 60dp above the indicator, after its aspect adjustment.
                longPressTipLayoutParams.topMargin = indicatorLayoutParams.topMargin - Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 60.0f));

                // The photo count label sits above the indicator: 130dp in pro mode or 140dp
                // otherwise on screens above 1.9, and 90dp or 110dp on others.
                if (CoolCameraMainActivity.screenAspectRatio > 1.9) {
                    if (this.activity.isProMode) {
                        takePhotoCountParams.topMargin = indicatorLayoutParams.topMargin - Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 130.0f));
                    } else {
                        takePhotoCountParams.topMargin = indicatorLayoutParams.topMargin - Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 140.0f));
                    }
                } else {
                    if (this.activity.isProMode) {
                        takePhotoCountParams.topMargin = indicatorLayoutParams.topMargin - Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 90.0f));
                    } else {
                        takePhotoCountParams.topMargin = indicatorLayoutParams.topMargin - Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 110.0f));
                    }
                }
                // Applies the margins computed above; the views take them on the next layout pass.
                tpbView.setLayoutParams(tpbViewLayoutParams);
                videoProgress.setLayoutParams(videoProgressLayoutParams);
                galleryView.setLayoutParams(galleryLayoutParams);
                switchCameraView.setLayoutParams(switchCameraLayoutParams);
                longPressTip.setLayoutParams(longPressTipLayoutParams);
                takePhotoCount.setLayoutParams(takePhotoCountParams);
                // Effect, filter and sticker panels get colors to match the ratio. They have no
                // size changes here.
                final RecyclerView effectList = this.activity.findViewById(R.id.effect_list);
                final RecyclerView filterList = this.activity.findViewById(R.id.filter_list);
                final RecyclerView onlineEffectList = this.activity.findViewById(R.id.online_effect_list);
                final RecyclerView stickerList = this.activity.findViewById(R.id.sticker_list);
                final RecyclerView stickerTabList = this.activity.findViewById(R.id.sticker_tab_list);

                final FrameLayout beautyLayout = this.activity.findViewById(R.id.beauty_layout);
                final View stickerTabDivider = this.activity.findViewById(R.id.sticker_tab_divider);
                final View effectTopDivider = this.activity.findViewById(R.id.effect_top_divider);
                final View effectBottomDivider = this.activity.findViewById(R.id.effect_bottom_divider);

                // 1x1 and 4x3 use effect_background and effect_tab_background and hide the sticker
                // tab divider. "fs" and any other ratio take the translucent colors in the default
                // branch.
                switch (ratio) {
                    case "1x1":
                        stickerTabDivider.setVisibility(View.GONE);
                        effectList.setBackgroundColor(resources.getColor(R.color.effect_background));
                        onlineEffectList.setBackgroundColor(resources.getColor(R.color.effect_background));
                        filterList.setBackgroundColor(resources.getColor(R.color.effect_background));
                        stickerList.setBackgroundColor(resources.getColor(R.color.effect_background));
                        effectTopDivider.setBackgroundColor(resources.getColor(R.color.effect_background));
                        effectBottomDivider.setBackgroundColor(resources.getColor(R.color.effect_background));
                        stickerTabList.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                        beautyLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                        // Sent only when scenesEffectEnabled is set, and only for the 1x1 and 4x3
                        // ratios; "fs" never sends it.
                        if (CoolCameraApplication.scenesEffectEnabled)
                            LocalBroadcastManager.getInstance(CoolCameraApplication.getInstance()).sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                        break;
                    case "4x3":
                        stickerTabDivider.setVisibility(View.GONE);

                        effectList.setBackgroundColor(resources.getColor(R.color.effect_background));
                        onlineEffectList.setBackgroundColor(resources.getColor(R.color.effect_background));
                        filterList.setBackgroundColor(resources.getColor(R.color.effect_background));
                        stickerList.setBackgroundColor(resources.getColor(R.color.effect_background));
                        effectTopDivider.setBackgroundColor(resources.getColor(R.color.effect_background));
                        effectBottomDivider.setBackgroundColor(resources.getColor(R.color.effect_background));
                        stickerTabList.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                        beautyLayout.setBackgroundColor(resources.getColor(R.color.primary_background));

                        if (CoolCameraApplication.scenesEffectEnabled)
                            LocalBroadcastManager.getInstance(CoolCameraApplication.getInstance()).sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                        break;
                    default:
                        // In full screen the divider is shown unless the panel is open with the
                        // filter list or the beauty layout visible.
                        if (this.activity != null) {
                            if (this.activity.isPanelVisible) {
                                if (filterList.getVisibility() != View.VISIBLE && beautyLayout.getVisibility() != View.VISIBLE) {
                                    stickerTabDivider.setVisibility(View.VISIBLE);
                                } else {
                                    stickerTabDivider.setVisibility(View.GONE);
                                }
                            } else {
                                stickerTabDivider.setVisibility(View.VISIBLE);
                            }
                        }
                        effectList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                        onlineEffectList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                        filterList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                        stickerList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                        stickerTabList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                        effectTopDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                        effectBottomDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                        beautyLayout.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                        break;
                }

                // The preview's parameters are applied only here, after the sticker, collage and
                // blur views have copied them.
                previewView.setLayoutParams(previewLayoutParams);
                final RelativeLayout proModeLayout = this.activity.findViewById(R.id.pro_mode);
                final RelativeLayout.LayoutParams proModeLayoutLayoutParams = (RelativeLayout.LayoutParams) proModeLayout.getLayoutParams();

                // The pro mode panel ends above the adjusted indicator margin by its own height
                // plus 50dp above 2.05, 25dp above 1.9 up to 2.05, and nothing otherwise.
                if (CoolCameraMainActivity.screenAspectRatio > 2.05d) {
                    proModeLayoutLayoutParams.topMargin = indicatorLayoutParams.topMargin - proModeLayout.getHeight() - Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 50.0f));
                } else {
                    if (CoolCameraMainActivity.screenAspectRatio > 1.9d && CoolCameraMainActivity.screenAspectRatio <= 2.05d) {
                        proModeLayoutLayoutParams.topMargin = indicatorLayoutParams.topMargin - proModeLayout.getHeight() - Math.round(DensityUtil.dpToPx(CoolCameraApplication.getInstance(), 25.0f));
                    } else {
                        proModeLayoutLayoutParams.topMargin = indicatorLayoutParams.topMargin - proModeLayout.getHeight();
                    }
                }
                proModeLayout.setLayoutParams(proModeLayoutLayoutParams);

                final View colorTemperatureSeekBar = this.activity.findViewById(R.id.sb_color_temperature);
                final RelativeLayout.LayoutParams colorTemperatureSeekBarLayoutParams = (RelativeLayout.LayoutParams) colorTemperatureSeekBar.getLayoutParams();
                // Based on the bottom bar margin after the 10dp lift, so this must run after
                // that adjustment.
                colorTemperatureSeekBarLayoutParams.topMargin = bottomBarParams.topMargin + com.blankj.utilcode.util.SizeUtils.dp2px(7.0f);
                colorTemperatureSeekBar.setLayoutParams(colorTemperatureSeekBarLayoutParams);

                // The speed selector sits 55dp above the bottom bar, using the bottom bar margin
                // after its 10dp lift.
                videoSpeedLayoutParams.topMargin = bottomBarParams.topMargin - com.blankj.utilcode.util.SizeUtils.dp2px(55.0f);
                videoSpeedLayout.setLayoutParams(videoSpeedLayoutParams);
                // Re-anchors the video timer for the current pro mode on every layout pass.
                updateVideoTimeLayout();
                final int previewHeight = previewLayoutParams.height;
                // Controllers are notified only once a positive preview height is known. The width
                // passed is the screen width, because the preview always spans it. When
                // the round view controller is set it takes precedence, and only one of the two
                // controllers is called.
                if (previewHeight > 0) {
                    // If essentialController is null this throws, and the outer catch ends the
                    // method quietly without notifying either controller.
                    final PreviewController previewController = this.activity.essentialController;
                    final RoundViewController roundController = previewController.roundViewController;
                    final LineViewController lineController = previewController.lineViewController;
                    if (roundController != null) {
                        roundController.onSizeChanged(screenWidth, previewHeight);
                    } else if (lineController != null) {
                        lineController.onSizeChanged(screenWidth, previewHeight);
                    }
                }

            }
        } catch (Exception unused) {
        } catch (OutOfMemoryError unused2) {
        }
    }

    /**
     * Anchors the video timer below the top bar in normal mode, or below cancel_pro_mode in pro
     * mode. It has no catch of its own, so a failure here reaches the caller; adjustLayout
     * swallows it.
     */
    public final void updateVideoTimeLayout() {
        View videoTimeLayout = this.activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams videoTimeLayoutParams = (RelativeLayout.LayoutParams) videoTimeLayout.getLayoutParams();
        if (!this.activity.isProMode) {
            // Adding the rule again replaces the previous anchor, so switching modes moves the
            // video timer under the top bar or under cancel_pro_mode.
            videoTimeLayoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
        } else {
            videoTimeLayoutParams.addRule(RelativeLayout.BELOW, R.id.cancel_pro_mode);
        }
        videoTimeLayout.setLayoutParams(videoTimeLayoutParams);
    }

    /**
     * Counter-rotates the on-screen controls and stickers so they stay upright as the device
     * turns. A failure anywhere skips the rest, including the update of lastRotation.
     */
    public final void rotateControls() {
        try {
            int currentOrientation = 0;
            // Maps the display rotation constants 0 to 3 to degrees; any other value keeps 0.
            switch (this.activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case 0:
                    currentOrientation = 0;
                    break;
                case 1:
                    currentOrientation = 90;
                    break;
                case 2:
                    currentOrientation = 180;
                    break;
                case 3:
                    currentOrientation = 270;
                    break;
                default:
                    break;
            }
            // Adds the offset and negates modulo 360 so the views turn against the display.
            // Example: rotation 1 (90 degrees) with offset 0 gives (360 - 90) % 360 = 270. Offset
            // -90 with rotation 0 gives -90 % 360 = -90, then 450 % 360 = 90.
            currentOrientation = (360 - ((this.rotationOffset + currentOrientation) % 360)) % 360;
            // Every listed view is animated to the same absolute angle, so a view already at that
            // angle does not move.
            rotateViews(this.activity.findViewById(R.id.ib_flash), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_ratio), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_more), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_beauty), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_filter), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.switch_camera), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_compare), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_random_filter), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.civ_gallery), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_led), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_homepage), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_timer), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_sticker), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ll_video_time), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.rear_zoom_1x), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.rear_zoom_2x), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.rear_zoom_3x), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.front_zoom_1x), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.front_zoom_2x), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.take_photo_count), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.show_message), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_color_temperature), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_auto_collage), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.ib_video_size), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.vidoe_size_uhd_layout), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.vidoe_size_fhd_layout), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.vidoe_size_hd_layout), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.vidoe_size_1_1_layout), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.vidoe_size_vga_layout), currentOrientation);
            // The collage buttons are looked up inside the fragment_collage container, so that
            // container must be present.
            rotateViews(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_1x1), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x2), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x1), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x2), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x3), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x1), currentOrientation);
            rotateViews(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x3), currentOrientation);
            // Views gathered in the activity's rotatable group get the same angle as the fixed
            // list above.
            rotateViews(this.activity.rotatableViewGroup.views, currentOrientation);
            // Each sticker item is given the difference from the previous angle. Example: going
            // from 0 to 270 passes 270, and going from 270 back to 0 passes -270.
            StickerView stickerView = this.activity.findViewById(R.id.sticker_view);
            LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();
            for (Integer key : bank.keySet()) {
                bank.get(key).rotate(currentOrientation - this.lastRotation);
            }
            // Redraws the sticker view so the turned items show at once.
            stickerView.invalidate();
            this.lastRotation = currentOrientation;
        } catch (Exception unused) {
        } catch (OutOfMemoryError unused2) {
        }
    }

    /**
     * Turns every view in the list to the same target angle with the single-view overload.
     */
    private static void rotateViews(ArrayList<View> views, float angle) {
        for (View view : views) {
            rotateViews(view, angle);
        }
    }

    /**
     * Animates a view to the target angle over 100 ms by the shorter way round. The difference
     * from the current rotation is wrapped once into about -181 to 181 degrees. Example: current
     * 0, target 270 gives 270, wrapped to -90. A difference of exactly 180, such as 90 to 270, is
     * kept as +180 because the limit is 181.
     */
    private static void rotateViews(View view, float angle) {
        float rotation = angle - view.getRotation();
        if (rotation > 181.0f) {
            rotation -= 360.0f;
        } else if (rotation < -181.0f) {
            rotation += 360.0f;
        }
        view.animate().rotationBy(rotation).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
