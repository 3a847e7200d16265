/*
 * Robolectric tests for the photo preview screen, run with native graphics so bitmaps hold real
 * pixels. Before each test a two-colour JPEG with a rotate-90 EXIF tag is written to app storage.
 * Its path is stored in CameraHomePageActivityTest.Photos.photo and in the static
 * GLRender.savedImagePath, and the screen is opened with it. The tests check the upright display,
 * saving to the share screen, that editing depends on the file existing, discarding through a fake
 * media provider, and the share panel.
 */
package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.edit.imageeditlibrary.editimage.EditImageActivity;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.glessential.GLRender;
import com.peltetro.lululu.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoolCameraShowPictureActivityTest {
    /**
     * Absolute path of the JPEG written before each test; the name is fixed, so each run
     * overwrites the last file.
     */
    private String path;
    private CoolCameraShowPictureActivity activity;

    /** The camera saved a 40x30 photo, red above blue, whose EXIF says to turn it 90 degrees, and opened the preview. */
    @Before
    public void takePhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to the lower band, y 15 to 30, makes drawColor paint only that half blue,
        // leaving the top half red.
        canvas.clipRect(0, 15, 40, 30);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG colour loss small, so the pixel checks below can require a
            // channel above 200.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // Only the orientation tag changes; the stored pixels stay 40 wide by 30 high.
        exif.saveAttributes();
        // The same path is shared with CameraHomePageActivityTest.Photos, whose provider the
        // discard test registers.
        path = CameraHomePageActivityTest.Photos.photo = file.getAbsolutePath();
        // The edit test later changes this static without touching the intent extras, showing that
        // the edit action follows the static path.
        GLRender.savedImagePath = path;
        Intent intent = new Intent().putExtra("saved_image_file", path).putExtra("saved_image_rotation", 90);
        activity = Robolectric.buildActivity(CoolCameraShowPictureActivity.class, intent).setup().get();
        // 100 ms of simulated time lets work posted during start-up run before any test reads the
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void showsPhotoUprightAndSavesIt() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
        // A 90 degree turn swaps the sides: the 40x30 photo is shown 30 wide and 40 high.
        assertEquals(30, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // The top of the photo (red) is now on the right.
        assertTrue(Color.red(shown.getPixel(25, 20)) > 200);
        // The blue lower half of the photo lands on the left side, so x 5 at mid height is blue.
        assertTrue(Color.blue(shown.getPixel(5, 20)) > 200);

        activity.findViewById(R.id.save_layout).performClick();
        // 500 ms lets the save finish and the share screen be started before the recorded intent
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the original path, and the file still exists below, so saving
        // keeps the photo where it is.
        assertEquals(path, share.getStringExtra("extra_output"));
        assertTrue(activity.isFinishing());
        assertTrue(new File(path).exists());
    }

    @Test
    public void editOpensEditorOnlyForAnExistingFile() {
        activity.findViewById(R.id.edit_layout).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra(EditImageActivity.EXTRA_IMAGE_PATH));
        // No file exists at this path, so the second click must start nothing and the recorded
        // next activity stays null.
        GLRender.savedImagePath = path + ".gone";
        activity.findViewById(R.id.edit_layout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void discardDeletesFileAndMediaRow() {
        // The fake provider is registered under MediaStore.AUTHORITY so the screen's delete
        // through the content resolver reaches it.
        Robolectric.buildContentProvider(CameraHomePageActivityTest.Photos.class).create(MediaStore.AUTHORITY);
        // AsyncTask work runs inline on the calling thread, so the delete is done within the click
        // and the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.cancel_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The provider records the selection it received; the screen must delete by _ID, not by
        // file path.
        assertEquals(MediaStore.Images.Media._ID + "=8", CameraHomePageActivityTest.Photos.deleted);
        assertFalse(new File(path).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharePanelOpensAndSendsToChooser() {
        View panel = activity.findViewById(R.id.my_snackbar);
        // The share panel starts hidden and is shown only by the share button.
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.share_layout).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so type and stream are read from
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The photo must be shared as a content URI, not as a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
