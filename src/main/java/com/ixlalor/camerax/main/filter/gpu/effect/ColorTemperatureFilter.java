/*
 * Shifts the white balance with one fragment shader; the temperature field is read at each draw.
 */
package com.ixlalor.camerax.main.filter.gpu.effect;

import android.opengl.GLES20;

import com.ixlalor.camerax.main.filter.gpu.GPUImageFilter;

/**
 * Shifts the white balance: a positive temperature warms (more red, less blue), a negative one
 * cools. 0 leaves the picture unchanged.
 */
public class ColorTemperatureFilter extends GPUImageFilter {
    /**
     * A temperature of 0.4 scales red by 1.2, green by 1.04 and blue by 0.8, then clamps each
     * channel to 0..1.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float temperature;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 warm = vec3(1.0 + temperature * 0.5, 1.0 + temperature * 0.1, 1.0 - temperature * 0.5);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb * warm, 0.0, 1.0), color.a);\n"
            + "}\n";

    /**
     * Volatile so a value written on the UI thread is seen by the next draw on the GL thread.
     */
    public volatile float temperature;
    private int temperatureHandle;

    public ColorTemperatureFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        temperatureHandle = GLES20.glGetUniformLocation(program, "temperature");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(temperatureHandle, temperature);
    }
}
