/*
 * Prepares the main activity's startup data at background priority. It builds a padded list of
 * online effect names and clears cached effect files on the first run. It unpacks bundled filter
 * thumbnails, fills the effect catalogue, copies asset effects once, and reloads favourites and
 * saved filters from two databases before the ResourceSync loads. Results go into fields and lists
 * of the activity and into static stores, and only the filter changes are followed by a task run
 * on the UI thread. Several steps sit in their own try block that swallows exceptions, so a
 * failure there does not stop later steps.
 */
package com.ixlalor.camerax.main.ui;

import android.database.Cursor;
import android.os.Process;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.image.singleselector.data.FavoriteStore;
import com.image.singleselector.db.FavoriteDbHelper;
import com.image.singleselector.entry.Image;
import com.ixlalor.camerax.main.database.DatabaseHelper;
import com.ixlalor.camerax.main.filter.helper.FilterType;
import com.ixlalor.camerax.main.openglfilter.effects.EffectCatalog;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.openglfilter.effects.EffectUnpacker;
import com.ixlalor.camerax.main.state.CameraModeState;
import com.ixlalor.camerax.main.util.ResourceSync;

import java.io.File;
import java.util.List;

final class StartupLoadTask implements Runnable {
    final CoolCameraMainActivity mainActivity;

    StartupLoadTask(CoolCameraMainActivity coolCameraMainActivity) {
        this.mainActivity = coolCameraMainActivity;
    }

    @Override
    public final void run() {
        // Background priority, so this work yields to more urgent threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        int mode = CameraModeState.getMode();
        // True only when both the mode and the sub-mode equal 1.
        boolean bothModesActive = mode == 1 && CameraModeState.getSubMode() == 1;
        this.mainActivity.bothModesActive = bothModesActive;
        try {
            // The list always starts with the "delete" entry, followed by one name per entry in
            // the online effect directory.
            this.mainActivity.onlineEffectNames.clear();
            this.mainActivity.onlineEffectNames.add("delete");
            File file = new File(EffectDirs.getOnlineEffectDir());
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles.length > 0) {
                    for (File child : listFiles) {
                        this.mainActivity.onlineEffectNames.add(child.getName());
                    }
                }
            }
            // Pad the list to 20 slots
            if (this.mainActivity.onlineEffectNames.size() < 20) {
                // Padding example: three directory entries give a list of 4, so 16 "null" entries
                // are added to reach 20. With 25 entries, no padding happens and the list stays at
                // 26.
                int size = 20 - this.mainActivity.onlineEffectNames.size();
                for (int i = 0; i < size; i++) {
                    this.mainActivity.onlineEffectNames.add("null");
                }
            }
        } catch (Exception e) {
            try {
                // On any failure, the list is rebuilt as "delete" followed by twenty "null"
                // entries, whatever was added before the error.
                this.mainActivity.onlineEffectNames.clear();
                this.mainActivity.onlineEffectNames.add("delete");
                for (int i = 0; i < 20; i++) {
                    this.mainActivity.onlineEffectNames.add("null");
                }
            } catch (Exception ignored) {
            }
        }
        CoolCameraMainActivity.updateAvailableStorage();
        this.mainActivity.refreshThumbnail();
        ResourceSync.checkForUpdate(this.mainActivity);
        ResourceSync.clearStaleDownloads(this.mainActivity);
        File filesDir = this.mainActivity.getFilesDir();
        // The flag defaults to true, so on the first run the thumbnail folder and the local,
        // online and sticker effect paths are deleted. Storing false afterwards keeps this from
        // repeating. It runs before the unzip below, which then writes a fresh thumbnail set.
        if (PreferenceManager.getDefaultSharedPreferences(this.mainActivity).getBoolean("first_update_filter_thumbs", true)) {
            File thumbsDir = new File(filesDir, "thumbs");
            if (thumbsDir.exists() && thumbsDir.isDirectory()) {
                EffectUnpacker.deleteRecursively(thumbsDir.getAbsolutePath());
            }
            EffectUnpacker.deleteRecursively(EffectDirs.localEffectPath);
            EffectUnpacker.deleteRecursively(EffectDirs.onlineEffectPath);
            EffectUnpacker.deleteRecursively(EffectDirs.stickerPath);
            PreferenceManager.getDefaultSharedPreferences(this.mainActivity).edit().putBoolean("first_update_filter_thumbs", false).apply();
        }
        if (filesDir != null) {
            File tempFile;
            try {
                // The thumbs.zip asset is copied to a temp file under the external files directory
                // and unzipped into the internal files directory. The temp file is then deleted.
                File externalFilesDir = this.mainActivity.getExternalFilesDir(null);
                String assetPath = "filter/thumbs/thumbs.zip";
                tempFile = new File(externalFilesDir, "temp");
                FileIOUtils.writeFileFromIS(tempFile, this.mainActivity.getResources().getAssets().open(assetPath));
                ZipUtils.unzipFile(tempFile.getAbsolutePath(), filesDir.getAbsolutePath());
                tempFile.delete();
            } catch (Exception e) {
                // The retry puts the temp file in the internal files directory instead. A second
                // failure is ignored, leaving the thumbnails unpacked or not.
                try {
                    String assetPath = "filter/thumbs/thumbs.zip";
                    tempFile = new File(this.mainActivity.getFilesDir(), "temp");
                    FileIOUtils.writeFileFromIS(tempFile, this.mainActivity.getResources().getAssets().open(assetPath));
                    ZipUtils.unzipFile(tempFile.getAbsolutePath(), filesDir.getAbsolutePath());
                    tempFile.delete();
                } catch (Exception ignored) {
                }
            }
        }
        // The catalogue is filled before the unpacker walks it and the effect panel lists it.
        EffectCatalog.loadStickerEffects();
        EffectCatalog.loadBeautyEffects();
        try {
            // The flag is cleared only after copyAssetEffects returns normally, so a throwing copy
            // leaves it true and the copy is tried again on the next run.
            if (PreferenceManager.getDefaultSharedPreferences(this.mainActivity).getBoolean("need_to_refresh_local_effect", true)) {
                EffectUnpacker.copyAssetEffects(this.mainActivity);
                PreferenceManager.getDefaultSharedPreferences(this.mainActivity).edit().putBoolean("need_to_refresh_local_effect", false).apply();
            }
        } catch (Exception e) {
        }
        try {
            // Every row of favorite_table becomes an Image with path, time and duration. If the
            // query throws, the clear below is never reached and the previous favourites stay.
            Cursor cursor = FavoriteDbHelper.getInstance(this.mainActivity).getReadableDatabase().query("favorite_table", null, null, null, null, null, null, null);
            FavoriteStore.favorites.clear();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("favorite_path"));
                    long time = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time"));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_duration"));
                    Image image = new Image();
                    image.path = path;
                    image.time = time;
                    image.duration = duration;
                    FavoriteStore.favorites.add(image);
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        try {
            Cursor filterCursor = DatabaseHelper.getInstance(this.mainActivity).getReadableDatabase().query("filter_table", null, null, null, null, null, null, null);
            // Both lists are rebuilt from filter_table. Null column values are skipped, so the two
            // lists can differ in length.
            this.mainActivity.filterTypeNames.clear();
            this.mainActivity.favoriteFilterNames.clear();
            if (filterCursor != null && filterCursor.getCount() > 0) {
                while (filterCursor.moveToNext()) {
                    String typeName = filterCursor.getString(filterCursor.getColumnIndexOrThrow("filter_type_name"));
                    String favoriteName = filterCursor.getString(filterCursor.getColumnIndexOrThrow("filter_favorite_name"));
                    if (typeName != null) {
                        this.mainActivity.filterTypeNames.add(typeName);
                    }
                    if (favoriteName != null) {
                        this.mainActivity.favoriteFilterNames.add(favoriteName);
                    }
                }
            }
            filterCursor.close();
            List<FilterType> filterTypes = this.mainActivity.filterAdapter.filterTypes;
            // The adapter's static favourite lists and count are replaced only when at least one
            // favourite name was read. Otherwise they keep their earlier contents.
            if (this.mainActivity.favoriteFilterNames != null && this.mainActivity.favoriteFilterNames.size() > 0) {
                CoolFilterAdapter.favoriteFilterNames.clear();
                for (String name : this.mainActivity.favoriteFilterNames) {
                    CoolFilterAdapter.favoriteFilterNames.add(name);
                }
                CoolFilterAdapter.favoriteFilterKeys.clear();
                CoolFilterAdapter.favoriteFilterKeys.addAll(this.mainActivity.filterTypeNames);
                CoolFilterAdapter.favoriteCount = CoolFilterAdapter.favoriteFilterNames.size();
            }
            if (this.mainActivity.filterTypeNames != null && this.mainActivity.filterTypeNames.size() > 0) {
                for (int i = 0; i < this.mainActivity.filterTypeNames.size(); i++) {
                    // Each insert at index 2 pushes earlier inserts down, so the names end up
                    // reversed. For example, [X, Y, Z] with names A then B becomes [X, Y, B, A,
                    // Z]. An unknown name makes valueOf throw, which the catch swallows, skipping
                    // the refresh below.
                    filterTypes.add(2, FilterType.valueOf(this.mainActivity.filterTypeNames.get(i)));
                }
            }
            this.mainActivity.filterAdapter.filterTypes = filterTypes;
            // Runs StartupFilterRefreshTask on the UI thread. It is reached only if every read and
            // insert above succeeded.
            this.mainActivity.runOnUiThread(new StartupFilterRefreshTask(this));
        } catch (Exception e) {
        }
        // These loads sit outside any try block here, so an exception from one of them ends the
        // task.
        ResourceSync.loadNew(this.mainActivity);
        ResourceSync.loadGlasses(this.mainActivity);
        ResourceSync.loadScenes(this.mainActivity);
        ResourceSync.loadFrames(this.mainActivity);
        ResourceSync.loadSummer(this.mainActivity);
    }
}
