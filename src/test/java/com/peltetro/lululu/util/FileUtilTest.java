/*
 * Checks that saving a file to the gallery inserts one MediaStore image row named and placed as
 * asked, and copies the file's bytes into it. Robolectric's content resolver records the insert
 * and captures the written stream.
 */
package com.peltetro.lululu.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Test
    public void saveImageToGalleryCopiesFileIntoNewMediaStoreRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File gif = new File(context.getFilesDir(), "temp.gif");
        byte[] data = "GIF89a frames".getBytes("US-ASCII");
        Files.write(gif.toPath(), data);
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        Uri expected = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The first row inserted into the shadow resolver gets id 1, so whatever the code writes
        // to that row lands in this buffer.
        resolver.registerOutputStream(expected, written);

        Uri row = FileUtil.saveImageToGallery(context, gif.getPath(), "IMG_20250101_120000.gif", "Camera");

        assertEquals(expected, row);
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("IMG_20250101_120000.gif", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The folder argument goes under DCIM: "Camera" becomes "DCIM/Camera".
        assertEquals("DCIM/Camera", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/gif", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The stream holds exactly the source bytes, so the copy adds and drops nothing.
        assertArrayEquals(data, written.toByteArray());
    }
}
