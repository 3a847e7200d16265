/*
 * Static helpers over the FilterType enum: names and store groups are read straight from the enum
 * fields, and thumbnails come from unpacked files or are drawn on the spot. The drawn thumbnail
 * goes through toColorMatrix, which rebuilds the colour look's tone, saturation, contrast, gain
 * and brightness with android's ColorMatrix so it can paint with the CPU.
 */
package com.ixlalor.camerax.main.filter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.util.ArrayList;

/**
 * Names, thumbnails and store groups of the filter types.
 */
public final class FilterHelper {
    /**
     * Width and height of a drawn thumbnail, in pixels.
     */
    private static final int THUMB_SIZE = 120;

    private FilterHelper() {}

    public static String getFilterName(FilterType type) {
        return type.filterName;
    }

    public static boolean isShopFilter(FilterType type) {
        // Types with no group are built-in ones.
        return type.shopGroup != null;
    }

    public static ArrayList<FilterType> getShopFilterTypes(String group) {
        ArrayList<FilterType> types = new ArrayList<>();
        for (FilterType type : FilterType.values()) {
            // Calling equals on group means group must not be null; types without a group never
            // match.
            if (group.equals(type.shopGroup)) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * The thumbnail unpacked from the thumbnail archive into filesDir/thumbs/<name>.jpg|png when
     * present; otherwise the filter's colour look drawn over a colour ramp.
     */
    public static Bitmap getFilterThumbnail(Context context, FilterType type) {
        // The enum constant's name in lower case, for example VIGNETTE_FILTER looks for
        // vignette_filter.jpg, then vignette_filter.png.
        String fileName = type.name().toLowerCase();
        for (String extension : new String[]{".jpg", ".png"}) {
            File file = new File(new File(context.getFilesDir(), "thumbs"), fileName + extension);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // A file that fails to decode is skipped, and the next extension or the drawn
                // thumbnail is tried.
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A diagonal ramp from top-left to bottom-right through three evenly spaced colours, so
        // the look shows on several hues.
        paint.setShader(new LinearGradient(0, 0, THUMB_SIZE, THUMB_SIZE,
                new int[]{0xFFE8B07A, 0xFF6FA8DC, 0xFF7FBF6A}, null, Shader.TileMode.CLAMP));
        paint.setColorFilter(new ColorMatrixColorFilter(toColorMatrix(type)));
        canvas.drawRect(0, 0, THUMB_SIZE, THUMB_SIZE, paint);
        return bitmap;
    }

    /**
     * The same look as the GL ColorMatrixFilter, as an android ColorMatrix.
     */
    private static ColorMatrix toColorMatrix(FilterType type) {
        ColorMatrix matrix = new ColorMatrix();
        // tone 1 is grey; tone 2 is grey scaled per channel towards brown.
        if (type.tone == 1) {
            matrix.setSaturation(0.0f);
        } else if (type.tone == 2) {
            matrix.setSaturation(0.0f);
            ColorMatrix sepia = new ColorMatrix();
            sepia.setScale(1.07f, 0.74f, 0.43f, 1.0f);
            matrix.postConcat(sepia);
        }
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(type.saturation);
        // postConcat applies each new matrix after the ones already in place, the same order as
        // the shader.
        matrix.postConcat(saturation);
        float c = type.contrast;
        // ColorMatrix offsets are in 0..255 units, hence the scale: contrast 1.2 and brightness 0
        // give (0.5 - 0.6) * 255 = -25.5.
        float shift = (0.5f - 0.5f * c + type.brightness) * 255.0f;
        // Each colour row scales its channel by contrast times gain and adds the shift; the alpha
        // row leaves alpha as it is.
        matrix.postConcat(new ColorMatrix(new float[]{
                c * type.red, 0, 0, 0, shift,
                0, c * type.green, 0, 0, shift,
                0, 0, c * type.blue, 0, shift,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
