package com.ixlalor.camerax.main.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What to take from a video for a GIF: the sampling rate, the span in seconds, the frame size
 * (0 keeps each frame's own size) and the frames taken.
 */
public class GifExtractConfig {
    public int fps;
    /**
     * Seconds; long so that seconds * 1000000 does not overflow for long clips.
     */
    public long startSecond;
    public long endSecond;
    public int width;
    public int height;
    public ArrayList<Bitmap> frames = new ArrayList<>();
}
