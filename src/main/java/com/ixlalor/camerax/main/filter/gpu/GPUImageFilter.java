/*
 * Holds one GLES20 program built from a vertex and a fragment shader and draws a single texture
 * through it onto a four-vertex quad. The constructor only stores the shader sources; init, on the
 * GL thread, compiles them, looks up the shared attribute and sampler handles, then calls onInit
 * so subclasses can look up their own uniforms. onDraw does nothing until init has run; it binds
 * the buffers and texture, calls onDrawArraysPre for subclass uniforms, then draws. destroy
 * deletes the program and clears the flag, so isInitialized turns false again and init may be
 * called anew.
 */
package com.ixlalor.camerax.main.filter.gpu;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GLES20 shader program drawing one texture onto a full-screen quad. The plain filter copies
 * the texture unchanged; subclasses give their own fragment shader and uniforms.
 */
public class GPUImageFilter {
    /**
     * Passes the quad corner through unchanged and hands only the xy of the texture coordinate to
     * the fragment shader.
     */
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    /**
     * Samples the bound texture at the interpolated coordinate, so the plain filter is a copy.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    /**
     * Clip-space corners as x,y pairs in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right; together they cover the whole viewport.
     */
    public static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Pairs each CUBE corner with the same corner of the texture's 0..1 range, so the picture is
     * drawn unflipped.
     */
    public static final float[] TEXTURE = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * Set by init; the handles below refer to this program.
     */
    protected int program;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    /**
     * Zero until onOutputSizeChanged runs, which is why subclasses test these for zero before
     * dividing by them.
     */
    protected int outputWidth;
    protected int outputHeight;
    private boolean initialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Compiles the program; must run on the GL thread.
     */
    public final void init() {
        // Linking must come before the lookups, since locations are only defined for a linked
        // program.
        program = loadProgram(vertexShader, fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
        // Runs after program is set, so a subclass's onInit can query its own uniforms on it.
        onInit();
        initialized = true;
    }

    protected void onInit() {}

    public final boolean isInitialized() {
        return initialized;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Deletes only a program that init created; calling it twice is harmless.
     */
    public void destroy() {
        if (initialized) {
            GLES20.glDeleteProgram(program);
        }
        initialized = false;
    }

    /**
     * onDraw binds and unbinds the input with this target, so a subclass that reads another kind
     * of texture overrides only this.
     */
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Sets the filter's own uniforms before the quad is drawn.
     */
    protected void onDrawArraysPre() {}

    /**
     * textureBuffer gives the texture coordinates for the four corners in cubeBuffer; both hold
     * two floats per vertex.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!initialized) {
            return;
        }
        GLES20.glUseProgram(program);
        // The pointer reads from the buffer's current position, and the buffers are shared between
        // calls, so each is rewound first.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // The input goes to unit 0 and the sampler is set to 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureHandle, 0);
        // Called while this program is in use, since glUniform calls apply to the current program.
        onDrawArraysPre();
        // Four strip vertices make two triangles that fill the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    /**
     * GL reads vertex data from a direct buffer in native byte order, four bytes per float; the
     * position is left at 0, ready for a draw.
     */
    public static FloatBuffer createBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders stay attached to the linked program; deleting them here lets GL free them
        // together with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
