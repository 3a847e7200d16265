// Stand-in for the short-named file helper of com.blankj:utilcode (served as FileUtils);
// hands on to the real FileUtils.
package com.blankj.utilcode.util;

import java.io.File;

public final class f {

    /** Deletes the file, or the directory with all it holds. */
    public static boolean a(File file) {
        return FileUtils.delete(file);
    }
}
