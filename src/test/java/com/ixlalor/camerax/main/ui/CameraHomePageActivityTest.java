/*
 * Drives the home screen. Each tile's tap must start its screen; the photo tiles first go through
 * the shared single-photo picker; the collage tile goes through the multi-select picker to the
 * puzzle screen and back; the filter store ends on the camera with its filter list shown; and two
 * back presses close the screen. setUp registers a media store provider whose rows include a real
 * empty file in app storage, and grants the image-read permission, so the pickers have a photo to
 * offer. tap clears the stored click time so successive taps are all accepted, and find and pick
 * locate views by type in a window's tree.
 */
package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.collage.photolib.collage.PuzzleActivity;
import com.cutout.CutOutActivity;
import com.edit.imageeditlibrary.editimage.EditImageActivity;
import com.edit.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.example.blendexposure.DoubleExposureActivity;
import com.gallery.imageselector.ImageSelectorActivity;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.billing.PrimeActivity;
import com.picture.squarephoto.SquarePhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import image.beauty.com.imagebeauty.BeautyActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraHomePageActivityTest {
    /**
     * Absolute path of the created file, and the value every picker must pass on.
     */
    private String photo;
    private ActivityController<CameraHomePageActivity> controller;
    private CameraHomePageActivity home;

    /** The device's media store: a photo elsewhere (id 7) and the app's photo (id 8). */
    public static class Photos extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; setUp assigns the path
         * before registering the provider.
         */
        static String photo;
        static String deleted;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : new Object[][]{{7, "/sdcard/other.jpg"}, {8, photo}}) {
                // A one-column projection gets only the path, and any other projection gets id
                // then path, so such callers must ask for those two columns in that order.
                cursor.addRow(projection.length == 1 ? new Object[]{row[1]} : row);
            }
            return cursor;
        }

        @Override public int delete(Uri uri, String s, String[] a) { deleted = s; return 1; }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(CameraHomePageActivity.class).setup();
        home = controller.get();
        photo = Photos.photo = new File(home.getExternalFilesDir(null), "a.jpg").getAbsolutePath();
        // Creates the file so the path exists on disk; it holds no bytes.
        new FileOutputStream(photo).close();
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        shadowOf(home.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    private Intent tap(int id) {
        home.lastClickTime = 0; // taps half a second apart
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static View find(View view, Class<?> type) {
        // Preorder search: a matching node is returned before its children are looked at.
        // Otherwise children are searched left to right and the first match wins, with null when
        // nothing matches.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    /** Opens the picker the intent names and taps the device photo in it. */
    private static Activity pick(Class<? extends Activity> pickerClass, Intent intent) {
        Activity picker = Robolectric.buildActivity(pickerClass, intent).setup().get();
        ((GridView) find(picker.getWindow().getDecorView(), GridView.class)).performItemClick(null, 0, 0);
        return picker;
    }

    @Test
    public void eachTileOpensItsScreen() {
        // tiles and screens are parallel arrays, where tile i opens screen i. The first five open
        // directly, and index 5 onward go through the picker.
        int[] tiles = {R.id.btn_setting, R.id.btn_camera, R.id.btn_filter_store, R.id.btn_prime, R.id.btn_double_exposure,
                R.id.btn_gallery, R.id.btn_edit, R.id.btn_cutout, R.id.btn_beautify, R.id.btn_instagram};
        Class<?>[] screens = {CoolCameraSettingsActivity.class, CoolCameraMainActivity.class, FilterShopActivity.class,
                PrimeActivity.class, DoubleExposureActivity.class, ShowProductionImageActivity.class, EditImageActivity.class,
                CutOutActivity.class, BeautyActivity.class, SquarePhotoActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // A pause and resume cycle runs before each tap, as when the user comes back from the
            // screen the previous tap opened.
            controller.pause().resume();
            Intent screen = tap(tiles[i]);
            if (i >= 5) {
                // The shared picker hands the photo the user taps on to the tile's screen.
                assertEquals(ImageProductionActivity.class.getName(), screen.getComponent().getClassName());
                screen = shadowOf(pick(ImageProductionActivity.class, screen)).getNextStartedActivity();
                // The picker's outgoing intent must carry the same absolute path that setUp
                // created.
                assertEquals(photo, screen.getStringExtra(ShowProductionImageActivity.EXTRA_IMAGE_PATH));
            }
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
        }
    }

    @Test
    public void collageSelectionReachesPuzzle() {
        // selectedImages is static and outlives a single test, so it is cleared before the picker
        // adds to it.
        ImageSelectorActivity.selectedImages.clear();
        Intent selector = tap(R.id.btn_collage);
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        Activity picker = pick(ImageSelectorActivity.class, selector);
        find(picker.getWindow().getDecorView(), Button.class).performClick(); // Done
        // The picker's result code and data are handed to the home screen by hand, which then
        // starts the puzzle screen from them.
        shadowOf(home).receiveResult(selector, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent puzzle = shadowOf(home).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals(Arrays.asList(photo), puzzle.getStringArrayListExtra(ShowProductionImageActivity.EXTRA_IMAGE_PATHS));

        // Its reselect button sends the user back to the picker.
        PuzzleActivity collage = Robolectric.buildActivity(PuzzleActivity.class, puzzle).setup().get();
        find(collage.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(home).receiveResult(puzzle, shadowOf(collage).getResultCode(), shadowOf(collage).getResultIntent());
        assertEquals(ImageSelectorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterStoreOpensTheCameraOnItsFilterPanel() throws Exception {
        // A folder named outside_r holding one png gives the store a downloaded group to list at
        // position 0.
        File group = new File(home.getFilesDir(), "outside_r"); // a downloaded store group
        group.mkdirs();
        new FileOutputStream(new File(group, "Outside 1.png")).close();
        Activity store = Robolectric.buildActivity(FilterShopActivity.class, tap(R.id.btn_filter_store)).setup().get();
        ((ListView) find(store.getWindow().getDecorView(), ListView.class)).performItemClick(null, 0, 0);
        // Choosing the group must finish the store; idling then lets the home screen start the
        // camera with the next intent.
        assertTrue(store.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        CoolCameraMainActivity camera = Robolectric.buildActivity(CoolCameraMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, camera.filterRecyclerView.getVisibility());
        // Reading false with a true default shows the open_camera_filter flag was written as false
        // once the camera opened its filter list.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(camera).getBoolean("open_camera_filter", true));
    }

    @Test
    public void backTwiceExits() {
        controller.windowFocusChanged(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses use the same ACTION_DOWN event with nothing run between them, so the second
        // arrives right after the first.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
