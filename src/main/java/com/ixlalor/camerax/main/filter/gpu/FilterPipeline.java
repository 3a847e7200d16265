package com.ixlalor.camerax.main.filter.gpu;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a texture through a chain of filters, each into its own framebuffer. The result stays in
 * outputTexture, which is drawn to the screen and handed to the video encoder. Filters may be
 * swapped from any thread; the GL work for them happens in the next draw.
 */
public class FilterPipeline {
    private final List<GPUImageFilter> filters = new ArrayList<>();
    private final List<GPUImageFilter> retired = new ArrayList<>();
    private int[] frameBuffers;
    private int[] frameTextures;
    private int width;
    private int height;
    private final FloatBuffer plainTextureBuffer = GPUImageFilter.createBuffer(GPUImageFilter.TEXTURE);
    public int outputTexture = -1;
    private int outputFrameBuffer;

    public synchronized void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    /**
     * Replaces the filter at index; the old one is destroyed on the GL thread.
     */
    public synchronized void setFilter(GPUImageFilter filter, int index) {
        if (index < 0 || index >= filters.size()) {
            return;
        }
        GPUImageFilter old = filters.set(index, filter);
        if (old != null && old != filter && !filters.contains(old)) {
            retired.add(old);
        }
    }

    public synchronized GPUImageFilter getFilter(int index) {
        return filters.get(index);
    }

    public synchronized void onOutputSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        releaseFrameBuffers();
        int count = 2;
        frameBuffers = new int[count];
        frameTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        GLES20.glGenTextures(count, frameTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        for (GPUImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    /**
     * Draws textureId through every filter and returns the texture holding the result. The given
     * texture coordinates apply to the first filter only (it reads the camera); the others copy
     * their input as it is.
     */
    public synchronized int draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        for (GPUImageFilter filter : retired) {
            filter.destroy();
        }
        retired.clear();
        if (frameBuffers == null) {
            return textureId;
        }
        int input = textureId;
        int target = 0;
        for (GPUImageFilter filter : filters) {
            if (!filter.isInitialized()) {
                filter.init();
                filter.onOutputSizeChanged(width, height);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[target]);
            GLES20.glViewport(0, 0, width, height);
            filter.onDraw(input, cubeBuffer, input == textureId ? textureBuffer : plainTextureBuffer);
            input = frameTextures[target];
            outputFrameBuffer = frameBuffers[target];
            target = 1 - target;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        outputTexture = input;
        return input;
    }

    /**
     * Binds the framebuffer holding the last result, so it can be read back; 0 (the screen) when
     * no filter has drawn yet.
     */
    public synchronized void bindOutput() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputTexture == -1 ? 0 : outputFrameBuffer);
    }

    private void releaseFrameBuffers() {
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
            frameBuffers = null;
            frameTextures = null;
        }
    }

    public synchronized void destroy() {
        releaseFrameBuffers();
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        for (GPUImageFilter filter : retired) {
            filter.destroy();
        }
        retired.clear();
    }
}
