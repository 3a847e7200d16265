// Stands in for com.edit.imageeditlibrary.editimage.FilterShop.FilterShop of the maker's image editor
// module (not available). A store filter group lives in <filesDir>/<group>/ as one thumbnail per
// filter; the file name without its extension is the filter's name. Both lists follow the same
// (name) order, so they stay parallel.
package com.edit.imageeditlibrary.editimage.FilterShop;

import java.io.File;
import java.util.Arrays;

public class FilterShop {
    public static String[] getFilterNames(String filesDirPath, String group) {
        File[] thumbs = thumbFiles(filesDirPath, group);
        String[] names = new String[thumbs.length];
        for (int i = 0; i < thumbs.length; i++) {
            String fileName = thumbs[i].getName();
            names[i] = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        }
        return names;
    }

    public static String[] getThumbPaths(String filesDirPath, String group) {
        File[] thumbs = thumbFiles(filesDirPath, group);
        String[] paths = new String[thumbs.length];
        for (int i = 0; i < thumbs.length; i++) {
            paths[i] = thumbs[i].getAbsolutePath();
        }
        return paths;
    }

    private static File[] thumbFiles(String filesDirPath, String group) {
        File[] thumbs = new File(filesDirPath, group).listFiles();
        if (thumbs == null) {
            return new File[0];
        }
        Arrays.sort(thumbs);
        return thumbs;
    }
}
