package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.peltetro.lululu.util.ShareAppsQuery;
import com.picture.squarephoto.SquarePhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.model.BeautyPoint;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraHomePageActivityTest {
    private ActivityController<CameraHomePageActivity> controller;
    private CameraHomePageActivity home;
    private static String photo;

    /** The device's media store: one photo. */
    public static class Photos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{photo});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(CameraHomePageActivity.class).setup();
        home = controller.get();
        // One device photo that the pickers list.
        File file = new File(home.getExternalFilesDir(null), "a.jpg");
        new FileOutputStream(file).close();
        photo = file.getAbsolutePath();
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        shadowOf(home.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    private Intent tap(int id) {
        home.lastClickTime = 0; // taps half a second apart
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Picks the device photo in a picker the way a user taps it, and returns what the picker starts. */
    private Intent pick(Intent pickerIntent) {
        Activity picker = Robolectric.buildActivity(ImageProductionActivity.class, pickerIntent).setup().get();
        GridView grid = find((ViewGroup) picker.findViewById(android.R.id.content), GridView.class);
        grid.performItemClick(null, 0, 0);
        return shadowOf(picker).getNextStartedActivity();
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            T found = type.isInstance(child) ? type.cast(child) : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachTileOpensItsScreen() {
        assertEquals(CoolCameraSettingsActivity.class.getName(), tap(R.id.btn_setting).getComponent().getClassName());
        assertEquals(CoolCameraMainActivity.class.getName(), tap(R.id.btn_camera).getComponent().getClassName());
        assertEquals(FilterShopActivity.class.getName(), tap(R.id.btn_filter_store).getComponent().getClassName());
        assertEquals(PrimeActivity.class.getName(), tap(R.id.btn_prime).getComponent().getClassName());
        assertEquals(DoubleExposureActivity.class.getName(), tap(R.id.btn_double_exposure).getComponent().getClassName());
        assertEquals(ImageSelectorActivity.class.getName(), tap(R.id.btn_collage).getComponent().getClassName());
        // The picker tiles open the shared picker, which hands the picked photo to the tile's screen.
        int[] tiles = {R.id.btn_gallery, R.id.btn_edit, R.id.btn_cutout, R.id.btn_beautify, R.id.btn_instagram};
        Class<?>[] screens = {ShowProductionImageActivity.class, EditImageActivity.class, CutOutActivity.class,
                BeautyActivity.class, SquarePhotoActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            controller.pause().resume();
            Intent picker = tap(tiles[i]);
            assertEquals(ImageProductionActivity.class.getName(), picker.getComponent().getClassName());
            Intent screen = pick(picker);
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            assertEquals(photo, screen.getStringExtra(ShowProductionImageActivity.EXTRA_IMAGE_PATH));
        }
    }

    @Test
    public void collageSelectionReachesPuzzle() {
        ImageSelectorActivity.selectedImages.clear();
        Intent pickerIntent = tap(R.id.btn_collage);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pickerIntent).setup().get();
        find((ViewGroup) picker.findViewById(android.R.id.content), GridView.class).performItemClick(null, 0, 0);
        find((ViewGroup) picker.findViewById(android.R.id.content), Button.class).performClick();
        shadowOf(home).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent puzzle = shadowOf(home).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals(Arrays.asList(photo), puzzle.getStringArrayListExtra(ShowProductionImageActivity.EXTRA_IMAGE_PATHS));

        // Its reselect button sends the user back to the picker.
        PuzzleActivity collage = Robolectric.buildActivity(PuzzleActivity.class, puzzle).setup().get();
        find((ViewGroup) collage.findViewById(android.R.id.content), Button.class).performClick();
        shadowOf(home).receiveResult(puzzle, shadowOf(collage).getResultCode(), shadowOf(collage).getResultIntent());
        assertEquals(ImageSelectorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faceDetectRequestIsAnsweredWithPoints() throws Exception {
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // A missing file and a real one (no face in it): each request is answered, with no stale points left.
        for (String path : new String[]{"/no/such.jpg", photo}) {
            BeautyActivity.setFaceDetectPoints(new ArrayList<>(Arrays.asList(new BeautyPoint(1, 1))));
            ShareAppsQuery.faceDetectFinished = false;
            LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(CameraHomePageActivity.BEAUTY_FUNCTION_FACE_DETECT_POINTS_Action)
                    .putExtra("beauty_face_detect_file_path", path).putExtra("beauty_face_detect_image_width", 32f)
                    .putExtra("beauty_face_detect_image_height", 24f));
            for (int i = 0; i < 100 && !ShareAppsQuery.faceDetectFinished; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(path, ShareAppsQuery.faceDetectFinished);
            assertTrue(BeautyActivity.faceDetectPoints.isEmpty());
        }
    }

    @Test
    public void backTwiceExits() {
        controller.windowFocusChanged(true);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
