package com.peltetro.lululu.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Scans one file into the media store as soon as it is made; the connection closes when the
     * scan is done.
     */
    public static class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private final MediaScannerConnection connection;
        private final String path;

        public MediaScanner(Context context, String path) {
            this.path = path;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(path, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * A content Uri of the app's FileProvider for the file, one that other apps can be given.
     */
    public static Uri getUriForFile(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public static Uri getImageContentUri(Context context, String path) {
        return getContentUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static Uri getVideoContentUri(Context context, String path) {
        return getContentUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    /**
     * The media store row of the file, added when the file has none yet. When the media store
     * takes no row, the file is given through the FileProvider.
     */
    private static Uri getContentUri(Context context, Uri tableUri, String path) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            Cursor cursor = resolver.query(tableUri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    uri = Uri.withAppendedPath(tableUri, String.valueOf(cursor.getLong(0)));
                }
                cursor.close();
            }
            if (uri == null && new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                uri = resolver.insert(tableUri, values);
            }
        } catch (Exception e) {
        }
        if (uri == null && new File(path).exists()) {
            uri = getUriForFile(context, path);
        }
        return uri;
    }

    /**
     * The extension of the file name without the dot, or "" when it has none.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Copies the picture into DCIM/dcimSubDir under displayName, through the media store. Where
     * the media store takes no row, the file is copied there directly. Returns the new row (or a
     * file Uri), or null when the copy failed.
     */
    public static Uri saveImageToGallery(Context context, String srcPath, String displayName, String dcimSubDir) {
        ContentResolver resolver = context.getContentResolver();
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + dcimSubDir, displayName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(displayName).toLowerCase());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + dcimSubDir);
        } else {
            values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        }
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                copy(srcPath, resolver.openOutputStream(uri));
                return uri;
            }
            target.getParentFile().mkdirs();
            copy(srcPath, new FileOutputStream(target));
            return Uri.fromFile(target);
        } catch (Exception e) {
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }

    private static void copy(String srcPath, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(srcPath);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
