/*
 * The fixed colour look of a preset, all in one fragment shader. The seven values are stored at
 * construction and never change; onDrawArraysPre sends them as uniforms at every draw, so a
 * different look needs a new filter in the pipeline.
 */
package com.ixlalor.camerax.main.filter.gpu.effect;

import android.opengl.GLES20;

import com.ixlalor.camerax.main.filter.gpu.GPUImageFilter;

/**
 * The colour look of most preset filters: optional grey or sepia tone, then saturation,
 * contrast, per-channel gain and brightness.
 */
public class ColorMatrixFilter extends GPUImageFilter {
    /**
     * tone 2 turns the pixel sepia, tone 1 grey, any other value keeps it. Saturation 0 gives
     * grey, 1 keeps the colour and above 1 strengthens it. Then, for a channel of 0.7 with
     * contrast 1.2, gain 1.1 and brightness -0.05: (0.7 - 0.5) * 1.2 + 0.5 = 0.74, times 1.1 is
     * 0.814, minus 0.05 is 0.764, clamped to 0..1.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float brightness;\n"
            + "uniform lowp float contrast;\n"
            + "uniform lowp float saturation;\n"
            + "uniform lowp vec3 gain;\n"
            + "uniform lowp float tone;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 rgb = color.rgb;\n"
            + "    lowp float luma = dot(rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "    if (tone > 1.5) {\n"
            + "        rgb = vec3(luma) * vec3(1.07, 0.74, 0.43) + vec3(0.1, 0.06, 0.0);\n"
            + "    } else if (tone > 0.5) {\n"
            + "        rgb = vec3(luma);\n"
            + "    }\n"
            + "    rgb = mix(vec3(luma), rgb, saturation);\n"
            + "    rgb = (rgb - 0.5) * contrast + 0.5;\n"
            + "    rgb = rgb * gain + brightness;\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
            + "}\n";

    private final float brightness;
    private final float contrast;
    private final float saturation;
    private final float[] gain;
    /**
     * A whole-number code compared by the shader against 0.5 and 1.5.
     */
    private final int tone;
    private int brightnessHandle;
    private int contrastHandle;
    private int saturationHandle;
    private int gainHandle;
    private int toneHandle;

    public ColorMatrixFilter(float brightness, float contrast, float saturation, float red, float green, float blue, int tone) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        // Built once so glUniform3fv can send all three gains in one call.
        this.gain = new float[]{red, green, blue};
        this.tone = tone;
    }

    @Override
    protected void onInit() {
        brightnessHandle = GLES20.glGetUniformLocation(program, "brightness");
        contrastHandle = GLES20.glGetUniformLocation(program, "contrast");
        saturationHandle = GLES20.glGetUniformLocation(program, "saturation");
        gainHandle = GLES20.glGetUniformLocation(program, "gain");
        toneHandle = GLES20.glGetUniformLocation(program, "tone");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(brightnessHandle, brightness);
        GLES20.glUniform1f(contrastHandle, contrast);
        GLES20.glUniform1f(saturationHandle, saturation);
        GLES20.glUniform3fv(gainHandle, 1, gain, 0);
        // The int goes out as a float, which is the uniform's type.
        GLES20.glUniform1f(toneHandle, tone);
    }
}
