/*
 * Turns the camera's external OES texture into the first pass of the filter chain. The vertex
 * shader multiplies each texture coordinate by a 4x4 transform, and the fragment shader samples
 * the external texture at the result. The transform starts as identity and is replaced by
 * setTextureTransform. onInit looks up the transform's uniform once the program exists, and
 * onDrawArraysPre uploads the transform before each draw.
 */
package com.ixlalor.camerax.main.filter.gpu;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Draws the camera's external (OES) texture with the SurfaceTexture transform into a plain 2D
 * texture, which the filter pipeline then works on.
 */
public class CameraInputFilter extends GPUImageFilter {
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private final float[] transform = new float[16];
    private int transformHandle;

    public CameraInputFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        android.opengl.Matrix.setIdentityM(transform, 0);
    }

    @Override
    protected void onInit() {
        transformHandle = GLES20.glGetUniformLocation(program, "textureTransform");
    }

    public void setTextureTransform(float[] matrix) {
        // Copies the first 16 values, so later changes to the caller's array have no effect until
        // the next call. An array shorter than 16 throws.
        System.arraycopy(matrix, 0, transform, 0, 16);
    }

    @Override
    protected int getTextureTarget() {
        // Reports the external OES target, which matches the samplerExternalOES uniform in the
        // fragment shader.
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniformMatrix4fv(transformHandle, 1, false, transform, 0);
    }
}
