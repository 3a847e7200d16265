package com.ixlalor.camerax.main.filter.gpu.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ixlalor.camerax.main.filter.gpu.GPUImageFilter;

import java.nio.FloatBuffer;

/**
 * Draws its input, then the effect's picture (a png file) over it: once over the whole frame, or
 * once over each face quad in faces. With no face it adds nothing.
 */
public class EffectFilter extends GPUImageFilter {
    /**
     * The picture's first row is its top, so it goes to the upper corners of a quad.
     */
    private static final float[] PICTURE_TEXTURE = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    public final String picture;
    public final boolean wholeFrame;
    /**
     * The faces' corners in GL coordinates, in the order of CUBE; set before each frame.
     */
    public volatile float[][] faces = new float[0][];
    private final FloatBuffer pictureTexture = createBuffer(PICTURE_TEXTURE);
    private int pictureTextureId = -1;

    public EffectFilter(String picture, boolean wholeFrame) {
        this.picture = picture;
        this.wholeFrame = wholeFrame;
    }

    @Override
    protected void onInit() {
        Bitmap bitmap = BitmapFactory.decodeFile(picture);
        if (bitmap == null) {
            return;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bitmap.recycle();
        pictureTextureId = textures[0];
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        if (pictureTextureId == -1) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (wholeFrame) {
            super.onDraw(pictureTextureId, cubeBuffer, pictureTexture);
        } else {
            for (float[] face : faces) {
                super.onDraw(pictureTextureId, createBuffer(face), pictureTexture);
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void destroy() {
        if (pictureTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{pictureTextureId}, 0);
            pictureTextureId = -1;
        }
        super.destroy();
    }
}
