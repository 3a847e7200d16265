/*
 * The skin-smoothing and lightening stage, drawn by one fragment shader whose two strengths are
 * read from public fields at each draw. Either field may be written from any thread;
 * onDrawArraysPre turns each 0..100 level into 0..1 and adds the size of one pixel, taken from the
 * last output size, for the blur samples.
 */
package com.ixlalor.camerax.main.filter.gpu.effect;

import android.opengl.GLES20;

import com.ixlalor.camerax.main.filter.gpu.GPUImageFilter;

/**
 * The beauty stage: smoothing softens the skin (flat areas take their neighbours' average, edges
 * stay) and tone lightens it. Both are levels from 0 (off) to 100.
 */
public class BeautyFilter extends GPUImageFilter {
    /**
     * Averages 25 samples on a 5x5 grid spaced two pixels apart; even falls to 0 once the average
     * differs from the pixel by 0.25 or more, so edges keep their own colour. The tone step mixes
     * in the screen of the colour with itself: 0.5 screens to 0.75, so at tone 100 it becomes
     * 0.625.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texel;\n"
            + "uniform lowp float smoothing;\n"
            + "uniform lowp float tone;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 sum = vec3(0.0);\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "        for (int j = -2; j <= 2; j++) {\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texel * 2.0).rgb;\n"
            + "        }\n"
            + "    }\n"
            + "    lowp vec3 blur = sum / 25.0;\n"
            + "    lowp float even = 1.0 - clamp(distance(blur, color.rgb) * 4.0, 0.0, 1.0);\n"
            + "    lowp vec3 rgb = mix(color.rgb, blur, smoothing * even);\n"
            + "    rgb = mix(rgb, 1.0 - (1.0 - rgb) * (1.0 - rgb), tone * 0.5);\n"
            + "    gl_FragColor = vec4(rgb, color.a);\n"
            + "}\n";

    /**
     * Volatile because the UI writes these while the GL thread reads them in onDrawArraysPre.
     */
    public volatile int smoothing;
    public volatile int tone;
    private int texelHandle;
    private int smoothingHandle;
    private int toneHandle;

    public BeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        texelHandle = GLES20.glGetUniformLocation(program, "texel");
        smoothingHandle = GLES20.glGetUniformLocation(program, "smoothing");
        toneHandle = GLES20.glGetUniformLocation(program, "tone");
    }

    @Override
    protected void onDrawArraysPre() {
        // One pixel in texture units, for example 1/720 for a width of 720; before a size is known
        // it is 0, so all 25 samples land on the pixel itself and nothing is smoothed.
        GLES20.glUniform2f(texelHandle, outputWidth > 0 ? 1.0f / outputWidth : 0.0f, outputHeight > 0 ? 1.0f / outputHeight : 0.0f);
        // Level 100 becomes 1.0, a full mix towards the average on flat areas.
        GLES20.glUniform1f(smoothingHandle, smoothing / 100.0f);
        GLES20.glUniform1f(toneHandle, tone / 100.0f);
    }
}
