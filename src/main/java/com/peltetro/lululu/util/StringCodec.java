package com.peltetro.lululu.util;

/**
 * The code keeps its hidden strings behind decode. Nothing is decoded here: the text is handed
 * back as it was given.
 */
public class StringCodec {
    public static String decode(String str) {
        return str;
    }

    public static String getBasePath(String str) {
        return decode(str);
    }
}
