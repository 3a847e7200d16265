/*
 * Lists and extracts the files of an effect zip. readEntries normalizes each entry name, drops
 * names that start with a slash or contain "../", and groups the rest by the text before their
 * first slash. extract then walks the zip again and writes only the entries whose names appear in
 * that map. Each pass reads from the stream it is given, so extract needs a stream that starts
 * again at the beginning of the archive.
 */
package com.ixlalor.camerax.main.openglfilter.engine.resource.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads an effect zip in two passes: readEntries lists the entries grouped by their top-level
 * folder (the effect key), extract writes those entries under a directory.
 */
public final class EffectZipUtil {

    /**
     * One entry as listed by readEntries. size is what ZipEntry.getSize reports, which can be -1
     * when the size is not known.
     */
    public static final class ZipEntryInfo {
        public final String name;
        public final long size;
        public final boolean isDirectory;

        public ZipEntryInfo(String name, long size, boolean isDirectory) {
            this.name = name;
            this.size = size;
            this.isDirectory = isDirectory;
        }
    }

    /**
     * Groups the entries by top-level folder, e.g. "50109_12/a.png" goes under "50109_12". Entries
     * that climb out with ".." are left out.
     */
    public static Map<String, ArrayList<ZipEntryInfo>> readEntries(InputStream inputStream) throws IOException {
        Map<String, ArrayList<ZipEntryInfo>> map = new LinkedHashMap<>();
        ZipInputStream zip = new ZipInputStream(inputStream);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            // Backslashes become slashes, so names written with either separator group and match
            // alike.
            String name = entry.getName().replace('\\', '/');
            if (name.contains("../") || name.startsWith("/")) {
                continue;
            }
            int slash = name.indexOf('/');
            // A name without a slash, such as "readme.txt", becomes its own key.
            String top = slash < 0 ? name : name.substring(0, slash);
            ArrayList<ZipEntryInfo> list = map.get(top);
            if (list == null) {
                list = new ArrayList<>();
                map.put(top, list);
            }
            list.add(new ZipEntryInfo(name, entry.getSize(), entry.isDirectory()));
        }
        return map;
    }

    /**
     * Writes every entry listed in the map under destDir, creating folders as needed.
     */
    public static void extract(InputStream inputStream, File destDir, Map<String, ArrayList<ZipEntryInfo>> entries) throws IOException {
        if (entries == null) {
            return;
        }
        // Flattens the groups into a lookup by full name; only the keys are used below.
        Map<String, ZipEntryInfo> wanted = new LinkedHashMap<>();
        for (ArrayList<ZipEntryInfo> list : entries.values()) {
            for (ZipEntryInfo info : list) {
                wanted.put(info.name, info);
            }
        }
        // The trailing separator makes the prefix test below exact: for destDir "/data/fx", a
        // target "/data/fx2/a.png" does not start with "/data/fx/".
        String destPath = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(inputStream);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName().replace('\\', '/');
            if (!wanted.containsKey(name)) {
                continue;
            }
            File target = new File(destDir, name);
            // Entries whose canonical path resolves outside destDir are skipped without writing
            // anything.
            if (!target.getCanonicalPath().startsWith(destPath)) {
                continue;
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                int read;
                // read returns -1 at the end of the current entry, so this copies one entry's
                // bytes and the outer loop moves on to the next.
                while ((read = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        }
    }
}
