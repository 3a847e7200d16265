/*
 * Robolectric tests that drive the main camera screen the way a user would, then check the
 * results. Each test builds the activity with permissions granted, clicks or touches its views and
 * runs the main looper. It then checks camera parameters, preferences, renderer state, database
 * rows and which activity was started next. The helpers all act on the shared `activity` field,
 * which `setUp` fills and several tests replace with a fresh build. `tap` sends a real down/up
 * pair through touch dispatch, while `click` calls the listener directly. `item` lays a list out
 * so that a view holder exists at the requested position. Some tests change static state such as
 * the video-mode flag or the favourite lists and reset it at the end, so later tests start from
 * photo mode with no favourites. A shadow camera returns one flat colour per shot, which lets the
 * collage tests tell each cell apart.
 */
package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.edit.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.image.singleselector.data.FavoriteStore;
import com.image.singleselector.db.FavoriteDbHelper;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.billing.PrimeActivity;
import com.ixlalor.camerax.main.database.DatabaseHelper;
import com.ixlalor.camerax.main.filter.helper.FilterHelper;
import com.ixlalor.camerax.main.filter.helper.FilterType;
import com.ixlalor.camerax.main.glessential.GLRender;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.sticker.StickerView;
import com.ixlalor.camerax.main.util.ResourceSync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

/**
 * Each test starts from `setUp`'s freshly resumed screen; any static fields a later test depends
 * on are reset by the tests themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolCameraMainActivityTest {
    /**
     * The screen under test. Tests that need the camera reopened with changed parameters assign a
     * new build here, so `click`, `camera` and `startedActivity` then act on that newer instance.
     */
    private CoolCameraMainActivity activity;

    @Before
    public void setUp() {
        // Permissions must be granted before the build runs the lifecycle; otherwise the screen
        // shows its permission dialog, as the first test relies on.
        grant();
        // setup() runs create, start, resume and makes the window visible, so views are attached
        // before any test touches them.
        activity = Robolectric.buildActivity(CoolCameraMainActivity.class).setup().get();
    }

    private static void grant() {
        // Grants on the application shadow apply to every activity built afterwards in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static void idle() {
        // Runs every main-looper task that is due now; delayed tasks such as timers and collage
        // intervals stay queued until a test calls idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) throws InterruptedException {
        Thread.sleep(500); // the shutter drops a tap that comes within 500 ms of the last one (ClickDebouncer)
        // Event times come from SystemClock, which Robolectric's clock supplies, so the down and
        // up share one timestamp and count as a quick tap.
        long now = SystemClock.uptimeMillis();
        // Dispatching touch events rather than calling performClick lets touch listeners and
        // gesture detectors on the view see the tap; (1,1) lies inside any view at least two
        // pixels wide.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private void click(int id) {
        // performClick calls the click listener directly and skips touch handling; the idle
        // afterwards runs whatever the listener posted.
        activity.findViewById(id).performClick();
        idle();
    }

    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A 4000 by 200 exact measure gives a horizontal list room to bind many items at once.
        // Without this layout, findViewHolderForAdapterPosition returns null for an unbound
        // position, and the following itemView access throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickItem(RecyclerView list, int position) {
        item(list, position).performClick();
        idle();
    }

    private Camera camera() {
        // The Camera that the screen's controller opened. Robolectric's shadow keeps its
        // parameters, so parameters set here are read back by the next activity build.
        return activity.essentialController.cameraController.camera;
    }

    private String startedActivity() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start, or null once the queue is empty.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void newUserGrantsCameraThenShutterSavesPhotoAndOpensPicturePreview() throws Exception {
        // Denying only the camera before the build makes the new screen open its permission
        // explanation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(CoolCameraMainActivity.class).setup().get();
        // The dialog's OK button is what makes the screen request its permissions.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_permission_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        grant();
        // Robolectric never answers a permission request by itself, so the test grants the
        // permissions and delivers the result by hand. Each 0 is
        // PackageManager.PERMISSION_GRANTED, one for each of the three permissions granted in
        // grant().
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        tap(activity.findViewById(R.id.tpb));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolCameraShowPictureActivity.class.getName(), next.getComponent().getClassName());
        // The picture screen gets the saved photo's path under "saved_image_file", and the file
        // must already exist on disk.
        assertTrue(new File(next.getStringExtra("saved_image_file")).isFile());
    }

    @Test
    public void modeStripSwitchesPhotoAndVideo() {
        selectMode(1);
        assertTrue(activity.videoModeOn);
        assertTrue(CoolCameraApplication.isVideoMode);
        // The ratio button is hidden while video mode is on and shown again in photo mode.
        assertEquals(View.GONE, activity.ratioButton.getVisibility());
        selectMode(0);
        assertFalse(activity.videoModeOn);
        assertFalse(CoolCameraApplication.isVideoMode);
        assertEquals(View.VISIBLE, activity.ratioButton.getVisibility());
    }

    private void selectMode(int index) {
        ((ViewGroup) activity.findViewById(R.id.indicator_view)).getChildAt(index).performClick();
        idle();
    }

    @Test
    public void panelsOpenAndTheirItemsAct() throws Exception {
        // a device with ISO values: the ISO picker of the pro mode reaches the camera
        Camera.Parameters parameters = camera().getParameters();
        // The raw "iso-values" key holds a comma list; the pro-mode ISO list is expected to offer
        // these entries in this order.
        parameters.set("iso-values", "auto,100,200,400");
        camera().setParameters(parameters);
        activity = Robolectric.buildActivity(CoolCameraMainActivity.class).setup().get(); // opens the camera with them

        click(R.id.ib_filter);
        assertEquals(View.VISIBLE, activity.filterRecyclerView.getVisibility());
        // The type is read before the clicks, so the renderer's filter can be compared with what
        // row 13 held.
        FilterType type = activity.filterAdapter.filterTypes.get(13);
        clickItem(activity.filterRecyclerView, 13); // the first paid-app click only starts the rate counter
        clickItem(activity.filterRecyclerView, 13);
        // The second click must hand that exact type to the renderer.
        assertEquals(type, activity.glRender.filterType);

        click(R.id.ib_beauty);
        assertEquals(View.VISIBLE, activity.beautyLayout.getVisibility());
        activity.beautyToneTab.performClick();
        // The tone tab is page 1 of the beauty pager.
        assertEquals(1, activity.beautyPager.getCurrentItem());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Polls for up to 600 times 50 ms, about 30 seconds. The loop simply stops at that limit,
        // and the test goes on either way.
        for (int i = 0; i < 600 && preferences.getBoolean("need_to_refresh_local_effect", true); i++) {
            Thread.sleep(50); // the start-up job has cleared the sticker folder and listed the effects
        }
        // A folder named "wave" holding one 8 by 8 PNG stands in the sticker directory as a
        // downloaded pack.
        File pack = new File(EffectDirs.getStickerDir(), "wave");
        pack.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pack, "1.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.ib_sticker);
        clickItem(activity.stickerTabRecycler, 8); // a downloaded sticker pack
        clickItem(activity.stickerRecycler, 0);
        // Picking the pack's first sticker puts it on the sticker layer.
        assertTrue(activity.hasStickers());
        clickItem(activity.stickerTabRecycler, 1);
        // Tab 1 of the sticker strip shows the effect list instead of sticker thumbnails.
        assertEquals(View.VISIBLE, activity.effectList.getVisibility());
        clickItem(activity.effectList, 0);
        // The first effect is expected to lead to the purchase screen rather than apply.
        assertEquals(PrimeActivity.class.getName(), startedActivity());
        clickItem(activity.effectList, 5);
        // Row 5 selects the effect with this id and brings up the effect panel.
        assertEquals("50109_3", activity.currentEffect.effectId);
        assertEquals(View.VISIBLE, activity.effectPanel.getVisibility());
        // A click on the shown effect panel switches the effect off.
        click(R.id.effect_panel);
        assertFalse(activity.effectActive);
        activity.onBackPressed();

        click(R.id.ib_more);
        // More item 4 is the grid; one tap from the default grid is expected to store
        // "preference_grid_3x3".
        clickItem(activity.moreRecyclerView, 4);
        assertEquals("preference_grid_3x3", preferences.getString("preference_grid", null));
        clickItem(activity.moreRecyclerView, 2);
        // More item 2 opens the pro-mode panel.
        assertEquals(View.VISIBLE, activity.proModePanel.getVisibility());
        click(R.id.ll_iso);
        // Given "auto,100,200,400", position 0 is auto, 1 is 100, 2 is 200 and 3 is 400. The
        // choice must reach both the camera's "iso" parameter and the label.
        clickItem(activity.isoList, 3);
        assertEquals("400", camera().getParameters().get("iso"));
        assertEquals("400", activity.isoText.getText().toString());
        click(R.id.ib_more);
        clickItem(activity.moreRecyclerView, 0);
        // More item 0 opens the settings screen.
        assertEquals(CoolCameraSettingsActivity.class.getName(), startedActivity());
        click(R.id.ib_homepage);
        assertEquals(CameraHomePageActivity.class.getName(), startedActivity());
    }

    @Test
    public void collageChooserPicksALayout() {
        click(R.id.ib_collage);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());
        click(R.id.ib_collage_2x2);
        // The 2x2 layout is expected to store collage flag 3 and show the interval button, while
        // the chooser background hides.
        assertEquals(3, activity.collageFlag);
        assertEquals(View.VISIBLE, activity.autoCollageButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());
    }

    @Test
    public void floatingShutterTakesPhotoAndKeepsWhereItWasDragged() throws Exception {
        // The controller is kept so the test can pause this screen later and trigger saving the
        // button's position.
        ActivityController<CoolCameraMainActivity> controller = Robolectric.buildActivity(CoolCameraMainActivity.class).setup();
        CoolFloatingCameraButton button = (CoolFloatingCameraButton) controller.get().findViewById(R.id.floating_camera_button);
        // The button is shown by hand so that it receives the touches below.
        button.setVisibility(View.VISIBLE);
        float x = button.getFloatButtonPositionX(), y = button.getFloatButtonPositionY();
        // dragged 100 px to the right, then tapped where it was dropped: the tap takes the photo
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The first DOWN lands at x, since the stored position still equals x, and the MOVE
            // goes to x + 100. Once the drag has moved the stored X past x, every later event also
            // lands at x + 100. The final DOWN/UP pair is therefore a tap at the dropped spot.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_MOVE || button.getFloatButtonPositionX() > x ? x + 100 : x, y, 0));
        }
        idle();
        assertEquals(CoolCameraShowPictureActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause(); // kept for the button's next start
        // After the pause, the stored X must be x + 100 within 0.1 px.
        assertEquals(x + 100, PreferenceManager.getDefaultSharedPreferences(activity).getFloat("float_button_position_x", 0), 0.1f);
    }

    @Test
    public void controlsChangeWhatTheySay() throws Exception {
        // a device with zoom: 31 steps from 1x to 4x
        Camera.Parameters parameters = camera().getParameters();
        // The ratios run 100, 110, ..., 400: 31 entries for indexes 0 to 30, where 100 means 1x
        // and 400 means 4x.
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= 30; i++) {
            ratios.append(',').append(100 + i * 10);
        }
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        parameters.set("zoom-ratios", ratios.toString());
        camera().setParameters(parameters);

        click(R.id.ib_flash);
        // One flash click from the starting off state gives auto.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera().getParameters().getFlashMode());

        click(R.id.ib_ratio);
        // One ratio click gives full screen; the next two clicks come round to 4:3.
        assertTrue(CoolCameraMainActivity.isFullRatio);
        assertFalse(CoolCameraMainActivity.is4x3Mode);
        click(R.id.ib_ratio);
        click(R.id.ib_ratio);
        assertTrue(CoolCameraMainActivity.is4x3Mode);

        click(R.id.rear_zoom_2x);
        // The 2x button is expected to set zoom index 15, halfway along the 0 to 30 index range.
        assertEquals(15, camera().getParameters().getZoom());

        tap(activity.glRootView); // a tap on the preview focuses there and shows the exposure slider
        assertEquals(View.VISIBLE, activity.exposureSeekBar.getVisibility());
        // The slider's listener is called directly, as a user drag would call it. Progress 10 maps
        // to compensation 4, i.e. progress minus 6.
        shadowOf(activity.exposureSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.exposureSeekBar, 10, true);
        assertEquals(4, camera().getParameters().getExposureCompensation());

        click(R.id.ib_timer);
        // One timer click stores a 3 second delay.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_timer", null));
        tap(activity.findViewById(R.id.tpb));
        // With the timer set, the shutter starts nothing at once; only after 3 seconds of looper
        // time does the picture screen open.
        assertEquals(null, startedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(CoolCameraShowPictureActivity.class.getName(), startedActivity());
    }

    @Test
    public void flashGoesPastTheModeTheCameraLacksAndExposureFollowsTheSlider() {
        for (int i = 0; i < 3; i++) {
            click(R.id.ib_flash); // off, auto, on; this camera has no torch, so off comes next
        }
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        new ExposureCompensationTask(activity, 8).run(); // the screen is shown: -6 + 8
        // The task sets both the camera's compensation and the slider's progress, so the two stay
        // in step.
        assertEquals(2, camera().getParameters().getExposureCompensation());
        assertEquals(8, activity.exposureSeekBar.getProgress());
    }

    @Test
    public void longPressOnALaterFilterKeepsTheRowsInStepWithTheList() {
        click(R.id.ib_filter);
        item(activity.filterRecyclerView, 13).performLongClick(); // a favourite goes in at row 2
        TextView name = item(activity.filterRecyclerView, 14).findViewById(R.id.filter_thumb_name);
        // Row 14 must still show the name of the list's item 14, which proves the row binding
        // shifted together with the inserted favourite.
        assertEquals(FilterHelper.getFilterName(activity.filterAdapter.filterTypes.get(14)), name.getText().toString());
        // The favourite lists are static, so they are emptied here to keep later tests from seeing
        // this favourite.
        CoolFilterAdapter.favoriteFilterNames.clear();
        CoolFilterAdapter.favoriteFilterKeys.clear();
    }

    @Test
    public void favouritesAreKeptAndReloadedFromTheirTablesAtStart() throws Exception {
        click(R.id.ib_filter);
        FilterType type = activity.filterAdapter.filterTypes.get(13);
        // The long press makes row 13's type a favourite and stores it in the filter table.
        item(activity.filterRecyclerView, 13).performLongClick();
        idle();
        // a favourite picture of the image selector module
        ContentValues row = new ContentValues();
        // The columns of the image selector's favourite table: a path, a time and a duration.
        row.put("favorite_path", "/DCIM/Camera/a.jpg");
        row.put("favorite_time", 1L);
        row.put("favorite_duration", 0L);
        SQLiteDatabase favorites = FavoriteDbHelper.getInstance(activity).getWritableDatabase();
        favorites.insert("favorite_table", null, row);
        // a new process: the favourites come back only from the tables
        FavoriteStore.favorites.clear();
        CoolFilterAdapter.favoriteFilterNames.clear();
        CoolFilterAdapter.favoriteFilterKeys.clear();
        // The new screen must rebuild both favourite lists from the two tables alone.
        CoolCameraMainActivity restarted = Robolectric.buildActivity(CoolCameraMainActivity.class).setup().get();
        // Reloading happens in the background, so the test polls for up to about 30 seconds until
        // the favourite reaches row 2.
        for (int i = 0; i < 600 && restarted.filterAdapter.filterTypes.get(2) != type; i++) {
            Thread.sleep(50);
        }
        idle();
        // A favourite filter is keyed by its type's toString().
        assertEquals(type.toString(), CoolFilterAdapter.favoriteFilterKeys.get(0));
        assertEquals(type, restarted.filterAdapter.filterTypes.get(2));
        assertEquals("/DCIM/Camera/a.jpg", FavoriteStore.favorites.get(0).path);
        // The inserted picture row is removed so later tests start with an empty favourite table.
        favorites.delete("favorite_table", null, null);
        // a second long press takes it off again, and out of the table
        restarted.findViewById(R.id.ib_filter).performClick();
        // Row 2 now holds the favourite; long-pressing it removes it from the list and from the
        // table.
        item(restarted.filterRecyclerView, 2).performLongClick();
        idle();
        assertTrue(CoolFilterAdapter.favoriteFilterKeys.isEmpty());
        assertEquals(0, DatabaseHelper.getInstance(restarted).getReadableDatabase().query("filter_table", null, null, null, null, null, null).getCount());
    }

    @Test
    public void releasingCompareBringsBackTheRandomFilter() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_remove_ad", true).apply(); // no locked filters
        click(R.id.ib_filter);
        // With nothing locked, row 14 applies BRANNAN straight away.
        clickItem(activity.filterRecyclerView, 14);
        assertEquals(FilterType.BRANNAN, activity.glRender.filterType);
        do {
            click(R.id.ib_random_filter);
        } while (activity.glRender.filterType == FilterType.BRANNAN || activity.glRender.filterType == FilterType.values()[0]);
        FilterType random = activity.glRender.filterType;
        View compare = activity.findViewById(R.id.ib_compare);
        // Holding compare shows the first filter type, and releasing it must restore the random
        // pick rather than BRANNAN.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(FilterType.values()[0], activity.glRender.filterType);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(random, activity.glRender.filterType);
    }

    @Test
    public void storeRowOpensTheFilterStoreAndKeepsTheFilter() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // the home page opened the store before: the store opened from here must come back here
        preferences.edit().putBoolean("is_remove_ad", true).putBoolean("mix_open_filter_store", true).apply();
        click(R.id.ib_filter);
        clickItem(activity.filterRecyclerView, 14);
        // Row 0 is the store entry: it opens the filter store, keeps the current filter and clears
        // the home page's flag.
        clickItem(activity.filterRecyclerView, 0);
        assertEquals(FilterShopActivity.class.getName(), startedActivity());
        assertEquals(FilterType.BRANNAN, activity.glRender.filterType);
        assertFalse(preferences.getBoolean("mix_open_filter_store", true));
    }

    @Test
    public void vignetteItemPutsTheVignetteInAndTakesItOut() {
        click(R.id.ib_more);
        // More item 11 toggles the vignette into the renderer's current slot.
        clickItem(activity.moreRecyclerView, 11);
        int slot = activity.glRender.filterList.indexOf(activity.glRender.currentFilter);
        com.ixlalor.camerax.main.filter.gpu.effect.VignetteFilter vignette =
                (com.ixlalor.camerax.main.filter.gpu.effect.VignetteFilter) activity.glRender.filterPipeline.getFilter(slot);
        // Strength is (progress + 1) / 10, so progress 4 gives 0.5.
        assertEquals((activity.vignetteSeekBar.getProgress() + 1) / 10f, vignette.strength, 0.001f);
        clickItem(activity.moreRecyclerView, 11);
        // A second tap puts the previous filter back into the same pipeline slot.
        assertTrue(activity.glRender.currentFilter == activity.glRender.filterPipeline.getFilter(slot));
    }

    @Test
    public void isoPickerOffersTheCameraIsoValues() {
        Camera.Parameters parameters = camera().getParameters();
        parameters.set("iso-values", "auto,100,3200");
        camera().setParameters(parameters);
        activity = Robolectric.buildActivity(CoolCameraMainActivity.class).setup().get(); // opens the camera with them
        click(R.id.ib_more);
        clickItem(activity.moreRecyclerView, 2);
        click(R.id.ll_iso);
        // Given "auto,100,3200", position 2 is 3200.
        clickItem(activity.isoList, 2);
        assertEquals("3200", camera().getParameters().get("iso"));
        assertEquals("3200", activity.isoText.getText().toString());
    }

    @Test
    public void frontScreenLightIsOnWhileTheSelfieIsTaken() throws Exception {
        // The front camera with the screen light switched on.
        click(R.id.switch_camera);
        click(R.id.ib_led);
        tap(activity.findViewById(R.id.tpb));
        assertEquals(View.VISIBLE, activity.captureCover.getVisibility());
        // While the selfie is taken, a cover is shown and the window brightness is forced to 1,
        // the maximum.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(null, startedActivity());
        // The picture screen opens only after one second of looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CoolCameraShowPictureActivity.class.getName(), startedActivity());
        assertEquals(View.INVISIBLE, activity.captureCover.getVisibility());
        // -1 is BRIGHTNESS_OVERRIDE_NONE, which hands brightness back to the system setting.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** Waits for the start-up job: the built-in effects unpacked and the shop lists filled. */
    private void waitForStartUpJob() throws InterruptedException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit writes at once, so the preference is stored before the polling begins.
        preferences.edit().putBoolean("prime_is_need_to_show_rate_dialog", false).commit();
        // Waits until the local-effect flag has turned false and at least one scene has been
        // counted.
        CoolManageStickerActivityTest.idleUntil(() -> !preferences.getBoolean("need_to_refresh_local_effect", true) && ResourceSync.scenesCount > 0);
    }

    /** An effect folder as a download leaves it: one picture in it. */
    private static File effectFolder(String name) throws Exception {
        // Creates a folder under the online effect directory that holds one picture named after
        // the folder.
        File folder = new File(EffectDirs.getOnlineEffectDir(), name);
        folder.mkdirs();
        File picture = new File(folder, name + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static String localEffectPicture(String key) {
        // Built-in effects are looked up as <key>/<key>.png under the local effect directory.
        return new File(EffectDirs.getLocalEffectDir(), key + "/" + key + ".png").getPath();
    }

    @Test
    public void chosenEffectsAreDrawnByTheRendererOverFacesOrTheWholeFrame() throws Exception {
        waitForStartUpJob();
        GLRender render = activity.glRender;
        click(R.id.ib_sticker);
        clickItem(activity.stickerTabRecycler, 1); // built in
        clickItem(activity.effectList, 5);
        // The built-in effect at row 5 is drawn from its local picture as a face effect, not a
        // whole-frame one.
        assertEquals(localEffectPicture("50109_3"), render.effectFilter.picture);
        assertFalse(render.effectFilter.wholeFrame);
        // The effect filter must be part of the renderer's filter list, not only assigned.
        assertTrue(render.filterList.contains(render.effectFilter));
        click(R.id.effect_panel);
        assertEquals(null, render.effectFilter);

        // In tab 0, row 1 is expected to be the folder just written.
        File downloaded = effectFolder("50109_12");
        clickItem(activity.stickerTabRecycler, 0);
        clickItem(activity.effectList, 1);
        assertEquals(downloaded.getPath(), render.effectFilter.picture);
        assertFalse(render.effectFilter.wholeFrame);

        // Tab 4 lists scenes, which cover the whole frame rather than faces.
        File scene = effectFolder("scenes_1");
        clickItem(activity.stickerTabRecycler, 4);
        clickItem(activity.effectList, 1);
        assertEquals(scene.getPath(), render.effectFilter.picture);
        assertTrue(render.effectFilter.wholeFrame);
        clickItem(activity.effectList, 0); // none
        assertEquals(null, render.effectFilter);
    }

    /** Moves the slider of a beauty tab (0 smoothing, 1 tone, 2 eyes, 3 face) as a finger does. */
    private void slide(int tab, int level) {
        // The tab's label is clicked first so that its page is the one whose slider is moved.
        click(new int[]{R.id.tv_beauty_smooth, R.id.tv_beauty_tone, R.id.tv_beauty_eyes, R.id.tv_beauty_face}[tab]);
        ViewPager pager = activity.beautyPager;
        // The pager is given a 320 by 50 layout so its pages exist as children that can be
        // searched.
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 50);
        // Every page is expected to be a SeekBar. Only the bar whose listener key matches
        // BEAUTY_KEYS[tab] is moved, and it is moved with fromUser true.
        for (int i = 0; i < pager.getChildCount(); i++) {
            SeekBar bar = (SeekBar) pager.getChildAt(i);
            CoolCameraMainActivity.BeautyLevelListener listener = (CoolCameraMainActivity.BeautyLevelListener) shadowOf(bar).getOnSeekBarChangeListener();
            if (listener.key.equals(CoolCameraMainActivity.BEAUTY_KEYS[tab])) {
                listener.onProgressChanged(bar, level, true);
            }
        }
    }

    @Test
    public void beautyLevelsDriveTheRenderersBeautyStageAndFaceEffect() throws Exception {
        waitForStartUpJob();
        GLRender render = activity.glRender;
        click(R.id.ib_beauty); // the first opening applies the automatic beauty
        assertTrue(render.filterList.contains(render.beautyFilter));
        // The automatic beauty sets smoothing to 50 and picks the "eyes2face2" face effect.
        assertEquals(50, render.beautyFilter.smoothing);
        assertEquals(localEffectPicture("eyes2face2"), render.effectFilter.picture);
        // Tone is set to 0 first, so only smoothing decides whether the beauty stage stays in the
        // list.
        slide(1, 0);
        slide(0, 40);
        assertTrue(render.filterList.contains(render.beautyFilter));
        assertEquals(40, render.beautyFilter.smoothing);
        slide(0, 0);
        // Smoothing 0 takes the beauty stage out of the renderer's list entirely.
        assertFalse(render.filterList.contains(render.beautyFilter));

        slide(2, 60);
        slide(3, 20);
        // Eyes at 60 with face at 20 is expected to select the "eyes3face1" picture, still drawn
        // as a face effect.
        assertEquals(localEffectPicture("eyes3face1"), render.effectFilter.picture);
        assertFalse(render.effectFilter.wholeFrame);
    }

    @Test
    public void sealTabListsTheBuiltInStickersAndPutsTheChosenOneOnTheLayer() throws Exception {
        click(R.id.ib_sticker);
        clickItem(activity.stickerTabRecycler, 7);
        // Tab 7 lists one item for each file in the assets folder sticker/seal.
        assertEquals(activity.getAssets().list("sticker/seal").length, activity.stickerRecycler.getAdapter().getItemCount());
        assertTrue(activity.stickerRecycler.getAdapter().getItemCount() > 0);
        clickItem(activity.stickerRecycler, 1);
        assertTrue(activity.hasStickers());
    }

    @Test
    public void firstStickerLandsInTheMiddleOfTheLayer() throws Exception {
        click(R.id.ib_sticker);
        clickItem(activity.stickerTabRecycler, 7);
        clickItem(activity.stickerRecycler, 0);
        StickerView layer = activity.stickerView;
        // The layer has been laid out by the time the first sticker is added, so its centre can be
        // hit.
        assertTrue(layer.getWidth() > 0);
        // a touch in the middle picks the sticker there
        assertTrue(layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, layer.getWidth() / 2f, layer.getHeight() / 2f, 0)));
    }

    /** A camera that sees something: each picture is a small JPEG of the next of four colours. */
    @Implements(Camera.class)
    public static class ShadowColourCamera extends ShadowCamera {
        /**
         * Red, green, blue and yellow, in that order; the fourth shot is yellow and the fifth is
         * red again.
         */
        private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        /**
         * Counts the shots taken on this shadow's camera, so consecutive shots cycle through the
         * colours.
         */
        private int taken;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            // For example, the third shot has taken equal to 2 and is blue.
            picture.eraseColor(COLOURS[taken++ % COLOURS.length]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** The picture screen, opened once, and the picture it was given. */
    private Bitmap shownPicture() {
        // Takes the picture screen's intent, checks it is the only start, then decodes the saved
        // file it carries.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolCameraShowPictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, startedActivity());
        return BitmapFactory.decodeFile(next.getStringExtra("saved_image_file"));
    }

    /** Which of red, green and blue are strong at a point of the picture: "110" is yellow. */
    private static String colourAt(Bitmap picture, float x, float y) {
        // x and y are fractions of the picture's size, so (0.25, 0.75) is the centre of the
        // lower-left quarter.
        int pixel = picture.getPixel((int) (x * picture.getWidth()), (int) (y * picture.getHeight()));
        // Each channel above 128 counts as strong: red gives "100" and blue gives "001".
        return (Color.red(pixel) > 128 ? "1" : "0") + (Color.green(pixel) > 128 ? "1" : "0") + (Color.blue(pixel) > 128 ? "1" : "0");
    }

    @Test
    @Config(shadows = ShadowColourCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collage2x2InManualModeTakesAShotEachPressThenShowsOnePicture() throws Exception {
        click(R.id.ib_collage);
        click(R.id.ib_collage_2x2);
        for (int i = 0; i < 3; i++) {
            tap(activity.findViewById(R.id.tpb));
            assertEquals(null, startedActivity());
        }
        // Each of the first three presses takes one shot without finishing, leaving the mask at
        // cell 3.
        assertEquals(3, activity.essentialController.collageMaskView.nextCell);
        tap(activity.findViewById(R.id.tpb));
        Bitmap picture = shownPicture();
        // Cells fill in reading order: red at top left, green at top right, blue at bottom left,
        // yellow at bottom right.
        assertEquals("100", colourAt(picture, 0.25f, 0.25f));
        assertEquals("010", colourAt(picture, 0.75f, 0.25f));
        assertEquals("001", colourAt(picture, 0.25f, 0.75f));
        assertEquals("110", colourAt(picture, 0.75f, 0.75f));
    }

    @Test
    @Config(shadows = ShadowColourCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collage1x3At500msTakesAllItsShotsFromOnePress() throws Exception {
        click(R.id.ib_collage);
        click(R.id.ib_collage_1x3);
        // Two interval clicks reach the 500 ms setting.
        click(R.id.ib_auto_collage);
        click(R.id.ib_auto_collage);
        // the mask shows the 500 ms interval and keeps the 1x3 layout
        assertEquals(2, activity.essentialController.collageMaskView.collageFlag);
        assertEquals(4, activity.essentialController.collageMaskView.layout);
        tap(activity.findViewById(R.id.tpb));
        // After 400 ms the three shots are not all done; the total of 1100 ms covers three shots
        // spaced 500 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(null, startedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Bitmap picture = shownPicture();
        // The 1x3 layout stacks top, middle and bottom strips, filled in shot order.
        assertEquals("100", colourAt(picture, 0.5f, 0.15f));
        assertEquals("010", colourAt(picture, 0.5f, 0.5f));
        assertEquals("001", colourAt(picture, 0.5f, 0.85f));
    }

    @Test
    @Config(shadows = ShadowColourCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingCollageHalfWayDropsItsShots() throws Exception {
        click(R.id.ib_collage);
        click(R.id.ib_collage_2x2);
        for (int i = 0; i < 3; i++) {
            click(R.id.ib_auto_collage); // 2 s
        }
        // The press starts the 2 s automatic collage, which is then left by choosing the 1x1
        // ratio.
        tap(activity.findViewById(R.id.tpb));
        click(R.id.ib_collage);
        click(R.id.ib_ratio_1x1);
        // Five seconds of looper time pass with no picture screen, so no interval shot survives
        // leaving the collage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, startedActivity());
        click(R.id.ib_collage);
        click(R.id.ib_collage_1x2);
        click(R.id.ib_auto_collage); // manual
        tap(activity.findViewById(R.id.tpb));
        tap(activity.findViewById(R.id.tpb));
        Bitmap picture = shownPicture();
        // The colours start at green because the shadow's counter went on from the shot taken
        // before the collage was left.
        assertEquals("010", colourAt(picture, 0.5f, 0.25f));
        assertEquals("001", colourAt(picture, 0.5f, 0.75f));
    }

    @Test
    public void collageIntervalButtonLeavesHomeReachable() {
        click(R.id.ib_collage);
        click(R.id.ib_collage_2x2);
        View home = activity.findViewById(R.id.ib_homepage);
        int[] at = new int[2];
        home.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touch goes through the decor view at the home button's centre in window
            // coordinates, so it reaches whatever view lies on top there.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + home.getWidth() / 2f, at[1] + home.getHeight() / 2f, 0));
        }
        idle();
        // The home button must be reached without starting the burst, which stays at step 0.
        assertEquals(0, activity.burstStep);
        assertEquals(CameraHomePageActivity.class.getName(), startedActivity());
    }

    @Test
    public void focusShootTakesThePhotoOnATapInsideTheShownMark() throws Exception {
        click(R.id.ib_more);
        // More item 8 turns on focus shoot.
        clickItem(activity.moreRecyclerView, 8);
        tap(activity.glRootView); // focuses at the tap
        View preview = activity.findViewById(R.id.preview);
        // Drawing the preview once into an off-screen bitmap runs its drawing code, which shows
        // the focus mark.
        preview.draw(new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888))); // the next frame shows the mark there
        assertEquals(null, startedActivity());
        // The second tap lands at the same spot, inside the mark, and takes the photo.
        tap(activity.glRootView);
        assertEquals(CoolCameraShowPictureActivity.class.getName(), startedActivity());
    }

    @Test
    public void backFromSettingsTheTimerAndMoreItemsShowWhatIsSaved() {
        ActivityController<CoolCameraMainActivity> controller = Robolectric.buildActivity(CoolCameraMainActivity.class).setup();
        // Pausing and then resuming after a preference change mirrors a return from the settings
        // screen.
        controller.pause();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_timer", "5")
                .putString("preference_grid", "preference_grid_3x3").putBoolean("preference_straighten", true).apply();
        controller.resume();
        activity = controller.get();
        assertTrue(activity.timerButton.isSelected());
        // More item 5 must read "LEVEL ON" from the saved straighten preference.
        assertEquals("LEVEL ON", ((TextView) item(activity.moreRecyclerView, 5).findViewById(R.id.more_item_text)).getText().toString());
        clickItem(activity.moreRecyclerView, 4); // the first tap turns the saved grid off
        assertEquals("preference_grid_none", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_grid", null));
    }

    @Test
    public void buttonWordsShowOnlyWithTheirButtons() throws Exception {
        // the host's storage reports no free space unless told
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The static storage figure is refreshed from the registered stats.
        CoolCameraMainActivity.updateAvailableStorage();
        assertWordsFollowButtons(); // photo mode on the rear camera: no screen light, no video size
        selectMode(1);
        assertWordsFollowButtons();
        tap(activity.findViewById(R.id.tpb)); // the shutter of the video mode records
        assertTrue(CoolCameraMainActivity.isRecording);
        assertWordsFollowButtons();
        tap(activity.findViewById(R.id.tpb)); // and stops it
        selectMode(0); // the screens after this one start in the photo mode again
    }

    @Test
    public void aRecordingStoppedWhilePausedLeavesTheNextOneRecording() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        CoolCameraMainActivity.updateAvailableStorage();
        byte[] frame = new byte[480 * 640 * 3 / 2];
        // The fake H.264 encoder copies each input frame to its output. 480 × 640 × 3 / 2 = 460800
        // bytes is one YUV 4:2:0 frame at that size.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame.length, frame.length, (in, out) -> out.put(in)));
        selectMode(1);
        tap(activity.findViewById(R.id.tpb));
        click(R.id.ib_pause_record);
        // Stopping while paused must leave the next recording able to start normally.
        tap(activity.findViewById(R.id.tpb)); // stopped while paused
        tap(activity.findViewById(R.id.tpb));
        File video = new File(activity.glRender.outputPath);
        // Three preview frames, 300 ms apart, are fed through the shadow camera into the second
        // recording.
        for (int i = 0; i < 3; i++) {
            shadowOf(camera()).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        tap(activity.findViewById(R.id.tpb));
        CoolManageStickerActivityTest.idleUntil(() -> video.length() > 0); // the second got its frames
        selectMode(0);
    }

    @Test
    public void anEncoderThatRefusesTheVideoSizeLeavesNoRecordingShown() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        CoolCameraMainActivity.updateAvailableStorage();
        // This fake encoder throws when it is configured, so starting a recording fails.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(512, 512, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                throw new IllegalArgumentException("unsupported size");
            }
        }));
        selectMode(1);
        tap(activity.findViewById(R.id.tpb));
        // 600 ms of looper time lets the failed start unwind before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(CoolCameraMainActivity.isRecording);
        // The recording timer row stays hidden after the failure.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_video_time).getVisibility());
        assertNull(startedActivity()); // no video screen for a video that was never made
        selectMode(0);
    }

    private void assertWordsFollowButtons() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn
        // The button ids and their expected labels are parallel arrays; index i of one pairs with
        // index i of the other.
        int[] buttons = {R.id.ib_led, R.id.ib_video_size, R.id.ib_ratio, R.id.ib_beauty, R.id.ib_filter, R.id.civ_gallery, R.id.switch_camera};
        String[] words = {"Light", "Size", "Ratio", "Beauty", "Filter", "Gallery", "Switch camera"};
        for (int i = 0; i < buttons.length; i++) {
            // Each label must be visible exactly when its button is shown; the label text is used
            // as the failure message.
            assertEquals(words[i], activity.findViewById(buttons[i]).isShown(), shown(activity.findViewById(android.R.id.content), words[i]));
        }
    }

    private static boolean shown(View view, String word) {
        // TextView subclasses such as Button also match here; a match needs exact text and the
        // view must be shown.
        if (view instanceof TextView) {
            return view.isShown() && ((TextView) view).getText().toString().equals(word);
        }
        // Searches child groups depth first and stops at the first shown match; a view that is
        // neither a TextView nor a ViewGroup yields false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), word)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-mdpi") // the start command's phone-sized screen
    public void tapOnTheMiddleOfTheColourTemperatureSliderMovesIt() {
        click(R.id.ib_more);
        clickItem(activity.moreRecyclerView, 12); // food mode brings the colour temperature button
        click(R.id.ib_color_temperature);
        // Starting at 0 makes any later progress come from the tap.
        activity.colorTemperatureSeekBar.setProgress(0);
        idle();
        int[] at = new int[2];
        activity.colorTemperatureSeekBar.getLocationInWindow(at);
        // The bar's centre in window coordinates, so dispatching from the decor view reaches it
        // through normal hit testing.
        float x = at[0] + activity.colorTemperatureSeekBar.getWidth() / 2f, y = at[1] + activity.colorTemperatureSeekBar.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The tap must move the progress to within 5 of 50.
        assertEquals(50, activity.colorTemperatureSeekBar.getProgress(), 5);
    }
}
