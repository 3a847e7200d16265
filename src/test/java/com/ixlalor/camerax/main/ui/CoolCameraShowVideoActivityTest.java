/*
 * Robolectric tests for the video preview screen, backed by a list-based fake media provider
 * registered under the authority "media". Each test clears the static row list and writes a
 * 1024-byte placeholder video into DCIM/Camera. It then opens the screen with that path and a
 * length of 2. The GIF test also gives the shadow media player and retriever a 2-second duration
 * and eight frames for the row URI. The tests check GIF conversion, that saving leaves one row
 * with an mp4 type, and that cancel keeps saved videos but deletes unsaved ones with their row.
 */
package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixlalor.camerax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
public class CoolCameraShowVideoActivityTest {
    /** The host has no media store: this one keeps the video rows (and takes no image rows). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can read what the screen wrote; the row at index i has id i + 1, and
         * deleted rows become null so later ids do not shift.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Rows are matched only on args[0] against their "_data" path; the selection text is
            // ignored and deleted null rows are skipped.
            int count = 0;
            for (ContentValues row : rows) {
                if (row != null && args[0].equals(row.getAsString("_data"))) {
                    row.putAll(values);
                    count++;
                }
            }
            return count;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every cursor has just the "_id" and "_data" columns, whatever projection is asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < rows.size(); i++) {
                String data = rows.get(i) == null ? null : rows.get(i).getAsString("_data");
                // With null args every live row is returned; otherwise only rows whose path equals
                // args[0].
                if (data != null && (args == null || args[0].equals(data))) {
                    cursor.addRow(new Object[]{i + 1, data});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only video inserts are kept; an image insert returns null and adds no row.
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            rows.add(values);
            // The id is the list size after the add, so the first insert is id 1 at index 0,
            // matching the i + 1 used by query.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The number after '=' picks the row, so "_id=2" nulls index 1; the slot is kept so
            // other ids stay valid, and one row is always reported.
            rows.set(Integer.parseInt(selection.substring(selection.indexOf('=') + 1)) - 1, null);
            return 1;
        }
    }

    /**
     * Writes 1024 zero bytes so the file exists and is not empty, then opens the screen with its
     * path and a length of 2.
     */
    private CoolCameraShowVideoActivity open(File video) throws Exception {
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        Intent intent = new Intent().putExtra("saved_media_file", video.getPath()).putExtra("video_time", 2);
        return Robolectric.buildActivity(CoolCameraShowVideoActivity.class, intent).setup().get();
    }

    @Test
    public void gifSaveAndCancelWorkOnTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaProvider.rows.clear();
        // "media" is the same authority as MediaStore.AUTHORITY, so the screen's inserts, updates
        // and deletes reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        // what the host's decoder would give: the video's row and its frames at the 4 fps the screen samples
        Uri row = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        // MediaInfo takes a duration of 2000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, row), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Times are in microseconds: steps of 250000 from 0 up to but not including 2000000 give
        // eight frames, at 0, 0.25 and so on to 1.75 s.
        for (long t = 0; t < 2000000; t += 250000) {
            ShadowMediaMetadataRetriever.addFrame(app, row, t, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
        File video = new File(dir, "VID_1.mp4");
        CoolCameraShowVideoActivity activity = open(video);

        activity.findViewById(R.id.gif_layout).performClick();
        // Conversion finishes asynchronously, so the flag is polled with looper idles for up to
        // about 10 s.
        CoolManageStickerActivityTest.idleUntil(() -> !activity.converting);
        File[] gifs = dir.listFiles((d, name) -> name.endsWith(".gif"));
        assertEquals(1, gifs.length);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gifs[0]));
        // Counting with a full scan gives 8, one GIF image for each sampled frame.
        assertEquals(8, reader.getNumImages(true));

        activity.findViewById(R.id.save_layout).performClick();
        // The last row is checked because saving adds or updates the video's row; its type must be
        // mp4.
        assertEquals("video/mp4", MediaProvider.rows.get(MediaProvider.rows.size() - 1).getAsString("mime_type"));
        // a saved video is kept on cancel
        activity.findViewById(R.id.cancel_layout).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(video.exists());

        // an unsaved one is deleted with its row
        File other = new File(dir, "VID_2.mp4");
        CoolCameraShowVideoActivity second = open(other);
        second.findViewById(R.id.cancel_layout).performClick();
        // Cancelling an unsaved video finishes only after its delete work has run, so the test
        // waits for the finishing flag.
        CoolManageStickerActivityTest.idleUntil(second::isFinishing);
        assertFalse(other.exists());
        // The fake query returns only live rows with this path, so a count of 0 means the row was
        // nulled by delete.
        try (Cursor left = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{other.getPath()}, null)) {
            assertEquals(0, left.getCount());
        }
    }

    @Test
    public void savingAVideoKeepsItsOneMediaStoreRow() throws Exception {
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File video = new File(dir, "VID_3.mp4");
        open(video).findViewById(R.id.save_layout).performClick();
        // One save must leave exactly one row, so a second insert for the same file would fail
        // here.
        assertEquals(1, MediaProvider.rows.size());
        assertEquals("video/mp4", MediaProvider.rows.get(0).getAsString("mime_type"));
    }
}
