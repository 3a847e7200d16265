/*
 * Sets up EGL for an off-screen render thread. The constructor initialises the default display,
 * picks an RGBA8888 GLES2 config that can be made recordable, and creates a context that shares
 * objects with the given one. EglWindowSurface wraps a Surface as a window surface on that display
 * and config, and makeCurrent binds it together with the core's context for drawing. Release
 * window surfaces before the core: the core's release terminates the display and resets
 * eglDisplay, and the surfaces destroy themselves through that display.
 */
package com.ixlalor.camerax.main.encoder;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * EGL display and GLES2 context for the encoder's render thread, sharing the preview's context so
 * its textures can be drawn into the codec's input surface.
 */
public final class EglCore {
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;

    public EglCore(EGLContext shared, boolean recordable) {
        // A null shared context is treated as no context, so the new context then shares nothing.
        if (shared == null) {
            shared = EGL14.EGL_NO_CONTEXT;
        }
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        // The EGL_NONE, 0 pair before the final EGL_NONE is a spare slot. The list ends at that
        // first EGL_NONE unless the recordable branch overwrites the slot.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        if (recordable) {
            // The codec's input surface needs a recordable config.
            attributes[attributes.length - 3] = EGLExt.EGL_RECORDABLE_ANDROID;
            // length - 3 and length - 2 are the key and value of the spare pair, which leaves the
            // closing EGL_NONE at length - 1.
            attributes[attributes.length - 2] = 1;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        // Only one config is requested and the first match is used. It is kept because
        // EglWindowSurface creates its surfaces with the same config.
        eglConfig = configs[0];
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, shared, contextAttributes, 0);
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
    }

    public void release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds any current surface and context from this thread before destroying the
            // context, then releases the thread's EGL state and terminates the display.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglConfig = null;
    }

    /**
     * Window surface on a Surface (the codec input) drawn with the core's context.
     */
    public static final class EglWindowSurface {
        public EglCore eglCore;
        public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

        public EglWindowSurface(EglCore eglCore, Object surface) {
            this.eglCore = eglCore;
            int[] attributes = {EGL14.EGL_NONE};
            eglSurface = EGL14.eglCreateWindowSurface(eglCore.eglDisplay, eglCore.eglConfig, surface, attributes, 0);
            if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                throw new RuntimeException("eglCreateWindowSurface failed");
            }
        }

        public void makeCurrent() {
            if (!EGL14.eglMakeCurrent(eglCore.eglDisplay, eglSurface, eglSurface, eglCore.eglContext)) {
                EGL14.eglGetError();
            }
        }

        public void release() {
            // Guarded so that a second release does nothing. The core itself is not released here.
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglCore.eglDisplay, eglSurface);
            }
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
