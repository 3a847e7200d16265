// Stand-in for the short-named file-write helper of com.blankj:utilcode (served as FileIOUtils);
// hands on to the real FileIOUtils.
package com.blankj.utilcode.util;

public final class e {

    /** Writes the text into the file at the path, replacing what was there. */
    public static boolean a(String filePath, String content) {
        return FileIOUtils.writeFileFromString(filePath, content);
    }
}
