/*
 * Runs its own render thread that owns an EGL context and a window surface, and draws frames
 * through a FrameCallback. Other threads drive it only through fields guarded by lock. They set
 * needsSetup along with eglContext, recordable and surface to build the EGL state, raise
 * pendingFrames to ask for draws, or set released to stop, and then call notifyAll. The thread
 * answers startup, setup and shutdown with notifyAll, so a waiting caller can go on.
 */
package com.ixlalor.camerax.main.encoder;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.text.TextUtils;

public final class RenderHandler implements Runnable {
    public final Object lock = new Object();
    private int width;
    private int height;

    private EglCore eglCore;
    private EglCore.EglWindowSurface windowSurface;

    public FrameCallback callback;
    public int currentFrame = -1;
    public boolean needsSetup;
    public boolean released;
    public EGLContext eglContext;
    public boolean recordable;
    int pendingFrames;
    public Object surface;

    private RenderHandler(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static final RenderHandler create(String name, int width, int height) {
        RenderHandler handler = new RenderHandler(width, height);
        // The lock is taken before the thread starts, so the notifyAll at the top of run cannot
        // fire before this wait begins and be lost. An interrupt just returns the handler early.
        synchronized (handler.lock) {
            new Thread(handler, TextUtils.isEmpty(name) ? "RenderHandler" : name).start();
            try {
                handler.lock.wait();
            } catch (InterruptedException e) {
            }
        }
        return handler;
    }

    @Override
    public final void run() {
        int pendingFrames = 0;
        synchronized (lock) {
            released = false;
            needsSetup = false;
            this.pendingFrames = 0;
            lock.notifyAll();
        }
        while (true) {
            synchronized (lock) {
                if (released) {
                    break;
                }
                // Setup first tears down any earlier EGL state, so a repeated request rebuilds on
                // the new surface. Waiters are woken only after onInit and onResize have run.
                if (needsSetup) {
                    needsSetup = false;
                    releaseEgl();
                    eglCore = new EglCore(eglContext, recordable);
                    windowSurface = new EglCore.EglWindowSurface(eglCore, surface);
                    windowSurface.makeCurrent();
                    windowSurface.makeCurrent();
                    callback.onInit();
                    callback.onResize(width, height);
                    surface = null;
                    lock.notifyAll();
                }
                // One requested frame is taken off the count under the lock and copied into a
                // local flag, so the drawing below runs without holding the lock and signalling
                // threads are not blocked. Three requests give three passes, each drawing once.
                if (this.pendingFrames > 0) {
                    pendingFrames = 1;
                } else {
                    pendingFrames = 0;
                }
                if (pendingFrames != 0) {
                    this.pendingFrames--;
                }
            }
            if (pendingFrames != 0) {
                if (!(eglCore == null || currentFrame < 0)) {
                    windowSurface.makeCurrent();
                    callback.onDraw(currentFrame);
                    // A failed swap only reads the EGL error, so that frame is dropped and the
                    // loop goes on.
                    if (!EGL14.eglSwapBuffers(windowSurface.eglCore.eglDisplay, windowSurface.eglSurface)) {
                        EGL14.eglGetError();
                    }
                }
            } else {
                synchronized (lock) {
                    try {
                        // A frame, setup or release signalled since the block above is not
                        // waited out. An interrupt during the wait ends the thread.
                        if (this.pendingFrames == 0 && !needsSetup && !released) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        // Reached on release or on interrupt. Setting released here makes later signalFrameReady
        // calls skip this handler, and notifyAll wakes a caller waiting in release().
        synchronized (lock) {
            released = true;
            releaseEgl();
            lock.notifyAll();
        }
    }

    /**
     * Tears down the window surface, then calls onRelease, then releases the core. The null checks
     * let it run before any setup, but onRelease is called whenever a callback is set.
     */
    private void releaseEgl() {
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (callback != null) {
            callback.onRelease();
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    public interface FrameCallback {
        void onInit();

        void onDraw(int currentFrame);

        void onResize(int width, int height);

        void onRelease();
    }
}
