/*
 * Encodes three 64 by 64 frames (solid red, random palette colours, solid blue) into one animated
 * GIF with the wrapper, then reads the file back with the JDK's ImageIO GIF reader and requires
 * every pixel of every frame to match exactly. The wrapper is used in the order init with the
 * first frame, start with an output path, one addFrame per further frame, then finish.
 */
package com.ixlalor.camerax.main.gif;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
public class AnimatedGifEncoderWrapperTest {
    private static final int SIZE = 64;

    /** Colour of palette entry i (3 bits red, 3 green, 2 blue). */
    private static int paletteColor(int i) {
        // Integer division spreads each field over 0 to 255, so the colours land on a fixed grid.
        // For i = 166 the fields are 5, 1 and 2, giving rgb(182, 36, 170).
        return Color.rgb(((i >> 5) & 7) * 255 / 7, ((i >> 2) & 7) * 255 / 7, (i & 3) * 255 / 3);
    }

    @Test
    public void writesEveryFrameAsOneGif() throws Exception {
        // frame 1 is noise, so the LZW codes grow to 12 bits and the table is cleared
        Random random = new Random(1);
        // frames keeps the exact ARGB ints written to the bitmaps, and these are the expected
        // values in the pixel comparison below.
        int[][] frames = new int[3][SIZE * SIZE];
        for (int i = 0; i < SIZE * SIZE; i++) {
            frames[0][i] = Color.RED;
            frames[1][i] = paletteColor(random.nextInt(256));
            frames[2][i] = Color.BLUE;
        }
        Bitmap[] bitmaps = new Bitmap[3];
        for (int f = 0; f < 3; f++) {
            bitmaps[f] = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            bitmaps[f].setPixels(frames[f], 0, SIZE, 0, 0, SIZE, SIZE);
        }
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.gif");
        AnimatedGifEncoderWrapper encoder = new AnimatedGifEncoderWrapper();
        encoder.init(bitmaps[0]);
        encoder.start(out.getPath());
        encoder.addFrame(bitmaps[1]);
        encoder.addFrame(bitmaps[2]);
        encoder.finish();

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(out));
        // getNumImages(true) scans the whole stream, so this counts the frames actually present in
        // the file.
        assertEquals(3, reader.getNumImages(true));
        for (int f = 0; f < 3; f++) {
            int[] decoded = reader.read(f).getRGB(0, 0, SIZE, SIZE, null, 0, SIZE);
            for (int i = 0; i < SIZE * SIZE; i++) {
                assertEquals("frame " + f + " pixel " + i, frames[f][i], decoded[i]);
            }
        }
    }
}
