/*
 * Saves a real 400 by 300 JPEG where the camera would and opens ShareActivity on it as the camera
 * does. It checks both what the activity shows and what it shares. The share button must start a
 * chooser wrapping an image send whose stream, read through the app's content resolver, has that
 * same file's name and size.
 */
package com.peltetro.lululu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import com.ixlalor.camerax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Test
    public void showsSavedPictureAndSharesItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getExternalFilesDir("DCIM"), "IMG_1.jpg");
        // A blank RGB image is enough, since only the pixel width and the file length are checked
        // later.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Intent start = new Intent(context, ShareActivity.class)
                .putExtra("enter_from_camera", true).putExtra("extra_output", picture.getAbsolutePath());
        // setup() takes the activity through create, start and resume with the intent above, so
        // its views exist and the picture is loaded before the lookups below.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, start).setup().get();

        ImageView shown = activity.findViewById(R.id.share_picture);
        // A width of 400 means the picture is shown at its full size, not scaled down when
        // decoded.
        assertEquals(400, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream the receiving app reads is the saved file itself.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor row = context.getContentResolver().query(stream, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("IMG_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(picture.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
