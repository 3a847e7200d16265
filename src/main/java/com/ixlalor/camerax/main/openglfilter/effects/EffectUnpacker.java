/*
 * Unpacks effect zip archives into the folders given by EffectDirs: bundled assets go to
 * LocalEffect and downloaded files go to OnlineEffect. copyAssetEffects empties LocalEffect, then
 * walks both EffectCatalog lists and unpacks each entry whose type is non-negative. Every unpack
 * makes two passes: EffectZipUtil.readEntries reads one stream into a map whose keys serve as
 * top-level folder names, then a freshly opened stream goes to EffectZipUtil.extract with that
 * map. Failures are swallowed and never reported to the caller.
 */
package com.ixlalor.camerax.main.openglfilter.effects;

import android.content.Context;
import android.content.res.AssetManager;

import com.ixlalor.camerax.main.openglfilter.common.io.IoUtils;
import com.ixlalor.camerax.main.openglfilter.config.EffectConstants;
import com.ixlalor.camerax.main.openglfilter.engine.resource.zip.EffectZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 将压缩包解压的目录和路径
 */

public final class EffectUnpacker {

    private static final EffectConstants constants = new EffectConstants();

    /**
     * 将所有的压缩包拷贝/及推到对应的目录中
     */
    public static void copyAssetEffects(Context context) {
        //清空已经拷贝的特效目录
        deleteRecursively(EffectDirs.getLocalEffectDir());
        // LocalEffect was just cleared, so the existence check in copyAssetZip can only skip a key
        // already extracted earlier in this same call.
        for (EffectCatalog.StickerEffect effectItem :
                EffectCatalog.stickerEffects) {
            if (effectItem.type < 0) {
                continue;
            }
            //贴纸
            copyAssetZip(context, effectItem.zipPath, effectItem.key);
        }

        for (EffectCatalog.BeautyEffect beautyEffectItem :
                EffectCatalog.beautyEffects) {
            // This skips the "none" beauty entry, whose type is -1.
            if (beautyEffectItem.type < 0) {
                continue;
            }
            //美颜
            copyAssetZip(context, beautyEffectItem.zipPath, beautyEffectItem.key);
        }
    }


    /**
     * Reads the archive twice: once to list entries, then from a fresh stream to extract, because
     * the first pass consumes the stream. Open or read failures return silently. An extraction
     * error removes the archive's folders from OnlineEffect, so the effect shows as not downloaded.
     */
    public static void extractEffects(String zipPath) {
        InputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(zipPath);
        } catch (IOException e) {
            return;
        }
        // Created before parsing so that extract has an existing target folder; the boolean result
        // is ignored.
        ensureDirectory(EffectDirs.getOnlineEffectDir());
        Map<String, ArrayList<EffectZipUtil.ZipEntryInfo>> map = null;
        try {
            map = EffectZipUtil.readEntries(fileInputStream);
        } catch (IOException e2) {
            return;
        } finally {
            IoUtils.close(fileInputStream);
        }
        try {
            fileInputStream = new FileInputStream(zipPath);
        } catch (IOException e3) {
            return;
        }
        try {
            EffectZipUtil.extract(fileInputStream, new File(EffectDirs.getOnlineEffectDir()), map);
        } catch (IOException e4) {
            // Each map key is a top-level folder, so a key such as "50109_2" removes
            // OnlineEffect/50109_2 along with anything partly written into it.
            for (String key : map.keySet()) {
                deleteRecursively(EffectDirs.getOnlineEffectDir() + File.separator + key);
            }
        } finally {
            IoUtils.close(fileInputStream);
        }
    }


    /**
     * 将Asset的特效拷贝到Sdcard
     */
    private static void copyAssetZip(Context context, String assetPath, String key) {
        AssetManager assets = context.getAssets();
        InputStream inputStream;

        try {
            inputStream = assets.open(assetPath);
        } catch (IOException e) {
            return;
        }
        // The stream is closed before this early return; the path is joined with "/" instead of
        // File.separator.
        if (fileExists(EffectDirs.getLocalEffectDir() + "/" + key)) {
            IoUtils.close(inputStream);
            return;
        }
        ensureDirectory(EffectDirs.getLocalEffectDir());
        Map<String, ArrayList<EffectZipUtil.ZipEntryInfo>> map = null;
        try {
            // A read failure leaves map null, and the check below then stops before the second
            // open.
            map = EffectZipUtil.readEntries(inputStream);
        } catch (IOException ioException) {

        } finally {
            IoUtils.close(inputStream);
        }
        if (map == null) {
            return;
        }
        try {
            inputStream = assets.open(assetPath);
        } catch (IOException e) {
            return;
        }
        if (inputStream != null) {
            try {
                EffectZipUtil.extract(inputStream, new File(EffectDirs.getLocalEffectDir()), map);
            } catch (IOException ioException) {
                // Unlike extractEffects, a failure here leaves partly written folders in place
                // until the next copyAssetEffects clears LocalEffect.
                return;

            } finally {
                IoUtils.close(inputStream);

            }
        }
    }


    /**
     * 判断文件夹是否存在
     */
    private static boolean fileExists(String path) {
        return (new File(path)).exists();
    }


    /**
     * 确保指定的文件路径存在
     */
    private static boolean ensureDirectory(String path) {
        File file = new File(path);
        // Returns true if the path is already a directory or mkdirs succeeds, and false if a plain
        // file occupies it; every caller ignores the result.
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    /**
     * Deletes depth-first and does nothing when the path is missing or is a plain file; any
     * exception, including a null listFiles result, is swallowed and leaves the folder in place.
     */
    public static void deleteRecursively(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles.length > 0) {
                    for (File child : listFiles) {
                        if (child != null && child.exists() && child.isFile()) {
                            child.delete();
                        } else if (child != null && child.exists() && child.isDirectory()) {
                            deleteRecursively(child.getAbsolutePath());
                        }
                    }
                }
                // The directory is deleted last because File.delete fails on a non-empty
                // directory; a failed delete here or on a child goes unnoticed.
                file.delete();
            }
        } catch (Exception e) {
        }
    }

}
