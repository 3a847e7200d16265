/*
 * A tilt-shift blur whose sharp area is a circle or a band around a movable centre. The shape is
 * fixed when the filter is built; size and centre may be changed from any thread and are sent as
 * uniforms at each draw, together with the aspect ratio and pixel size taken from the last output
 * size.
 */
package com.ixlalor.camerax.main.filter.gpu.effect;

import android.opengl.GLES20;

import com.ixlalor.camerax.main.filter.gpu.GPUImageFilter;

/**
 * Tilt-shift blur. Round: sharp inside a circle of radius blurSize (a fraction of the width)
 * around the centre. Line: sharp inside a horizontal band blurSize high (a fraction of the
 * height) around the centre. The blur grows with the distance from the sharp part.
 */
public class BlurFilter extends GPUImageFilter {
    /**
     * d is the distance past the sharp area's edge, negative inside it. amount reaches its full 6
     * pixels of sample spacing at 1/8 past the edge: d = 0.0625 gives 0.5 * 6 = 3 pixels, and d at
     * or below 0 gives 0, where all 25 samples meet and the pixel stays sharp. In round mode the y
     * offset is divided by width/height, so it is measured in widths and the circle is round in
     * pixels.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 center;\n"
            + "uniform highp float blurSize;\n"
            + "uniform highp float aspect;\n"
            + "uniform highp float round;\n"
            + "uniform highp vec2 texel;\n"
            + "void main() {\n"
            + "    highp float d;\n"
            + "    if (round > 0.5) {\n"
            + "        highp vec2 p = vec2((textureCoordinate.x - center.x), (textureCoordinate.y - center.y) / aspect);\n"
            + "        d = length(p) - blurSize;\n"
            + "    } else {\n"
            + "        d = abs(textureCoordinate.y - center.y) - blurSize / 2.0;\n"
            + "    }\n"
            + "    highp float amount = clamp(d * 8.0, 0.0, 1.0) * 6.0;\n"
            + "    lowp vec4 sum = vec4(0.0);\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "        for (int j = -2; j <= 2; j++) {\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texel * amount);\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = sum / 25.0;\n"
            + "}\n";

    /**
     * Fixed at construction; a change of shape needs a new filter.
     */
    private final boolean round;
    public volatile float blurSize;
    /**
     * Texture coordinates in 0..1; the default is the middle of the frame.
     */
    private volatile float centerX = 0.5f;
    private volatile float centerY = 0.5f;
    private int centerHandle;
    private int blurSizeHandle;
    private int aspectHandle;
    private int roundHandle;
    private int texelHandle;

    public BlurFilter(boolean round, float blurSize) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.round = round;
        this.blurSize = blurSize;
    }

    /**
     * Takes texture coordinates, the same space as the shader's textureCoordinate.
     */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    @Override
    protected void onInit() {
        centerHandle = GLES20.glGetUniformLocation(program, "center");
        blurSizeHandle = GLES20.glGetUniformLocation(program, "blurSize");
        aspectHandle = GLES20.glGetUniformLocation(program, "aspect");
        roundHandle = GLES20.glGetUniformLocation(program, "round");
        texelHandle = GLES20.glGetUniformLocation(program, "texel");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform2f(centerHandle, centerX, centerY);
        GLES20.glUniform1f(blurSizeHandle, blurSize);
        // width/height, for example 720/1280 = 0.5625; 1 before a size is known.
        GLES20.glUniform1f(aspectHandle, outputHeight > 0 ? (float) outputWidth / outputHeight : 1.0f);
        // Sent as a float that the shader compares with 0.5.
        GLES20.glUniform1f(roundHandle, round ? 1.0f : 0.0f);
        GLES20.glUniform2f(texelHandle, outputWidth > 0 ? 1.0f / outputWidth : 0.0f, outputHeight > 0 ? 1.0f / outputHeight : 0.0f);
    }
}
