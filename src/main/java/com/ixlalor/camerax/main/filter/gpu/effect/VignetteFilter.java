/*
 * Darkens the frame towards its corners with one fragment shader; strength is read at each draw.
 */
package com.ixlalor.camerax.main.filter.gpu.effect;

import android.opengl.GLES20;

import com.ixlalor.camerax.main.filter.gpu.GPUImageFilter;

/**
 * Darkens the picture towards its corners; strength 0 leaves it unchanged, 1 is the darkest.
 */
public class VignetteFilter extends GPUImageFilter {
    /**
     * Inside a distance of 0.3 from the centre nothing changes, and the shade fades smoothly to
     * its full amount at 0.75. A corner lies about 0.707 away, so even there the darkening stays a
     * little below strength.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float strength;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float d = distance(textureCoordinate, vec2(0.5, 0.5));\n"
            + "    lowp float shade = 1.0 - strength * smoothstep(0.3, 0.75, d);\n"
            + "    gl_FragColor = vec4(color.rgb * shade, color.a);\n"
            + "}\n";

    /**
     * Read on the GL thread at each draw.
     */
    public float strength = 0.5f;
    private int strengthHandle;

    public VignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        strengthHandle = GLES20.glGetUniformLocation(program, "strength");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(strengthHandle, strength);
    }
}
