package com.ixlalor.camerax.main.glessential;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.ixlalor.camerax.main.camera.CameraController;
import com.ixlalor.camerax.main.encoder.MediaEncoder;
import com.ixlalor.camerax.main.encoder.MediaMuxerWrapper;
import com.ixlalor.camerax.main.encoder.RenderHandler;
import com.ixlalor.camerax.main.encoder.VideoEncoder;
import com.ixlalor.camerax.main.encoder.VideoRecorder;
import com.ixlalor.camerax.main.filter.gpu.CameraInputFilter;
import com.ixlalor.camerax.main.filter.gpu.FilterPipeline;
import com.ixlalor.camerax.main.filter.gpu.GPUImageFilter;
import com.ixlalor.camerax.main.filter.gpu.effect.BeautyFilter;
import com.ixlalor.camerax.main.filter.gpu.effect.BlurFilter;
import com.ixlalor.camerax.main.filter.gpu.effect.ColorTemperatureFilter;
import com.ixlalor.camerax.main.filter.gpu.effect.EffectFilter;
import com.ixlalor.camerax.main.filter.gpu.effect.VignetteFilter;
import com.ixlalor.camerax.main.filter.helper.FilterFactory;
import com.ixlalor.camerax.main.filter.helper.FilterType;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the camera preview. The camera draws into an external texture; every frame goes
 * through the filter pipeline (camera input, the chosen filter, colour temperature, tilt-shift
 * blur, beauty, the chosen effect) and the result is drawn to the screen and, while recording, to the video encoder.
 */
public class GLRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final int SLOT_FILTER = 1;
    private static final int SLOT_BLUR = 3;
    private static final int SLOT_BEAUTY = 4;
    private static final int SLOT_EFFECT = 5;

    /**
     * Path of the last saved photo.
     */
    public static String savedImagePath;

    public CoolCameraMainActivity activity;
    public CameraController cameraController;
    /**
     * The camera device holder; the same object as cameraController.
     */
    public CameraController cameraHolder;
    public boolean isFrontCamera;
    public volatile boolean previewStopped;
    public boolean hasExposureControl;
    public int faceCount;
    public boolean indicatorHidden;
    public int viewWidth;
    public int viewHeight;
    public int previewWidth;
    public int previewHeight;

    public float blurCenterX = 0.5f;
    public float blurCenterY = 0.5f;
    public float roundBlurRadius = 0.4f;
    public float lineBlurWidth = 0.4f;
    public final BlurFilter roundBlurFilter = new BlurFilter(true, roundBlurRadius);
    public final BlurFilter lineBlurFilter = new BlurFilter(false, lineBlurWidth);
    private final ColorTemperatureFilter colorTemperatureFilter = new ColorTemperatureFilter();
    private final GPUImageFilter noBlurFilter = new GPUImageFilter();
    private final GPUImageFilter noFilter = new GPUImageFilter();
    private final CameraInputFilter cameraInputFilter = new CameraInputFilter();
    private final GPUImageFilter screenFilter = new GPUImageFilter();
    /**
     * Skin smoothing and tone; in the pipeline while either level is above 0.
     */
    public final BeautyFilter beautyFilter = new BeautyFilter();
    private final GPUImageFilter noBeautyFilter = new GPUImageFilter();
    /**
     * The effect drawn over the preview (its picture, over the faces or the whole frame); null
     * while none is on.
     */
    public EffectFilter effectFilter;
    private final GPUImageFilter noEffectFilter = new GPUImageFilter();

    public float vignetteStrength = 0.5f;
    public FilterType filterType = FilterType.ORIGINAL;
    /**
     * The filters as chosen, index for index with filterPipeline. The pipeline may hold a changed
     * copy (the vignette seek bar) while this list keeps the chosen one.
     */
    public final List<GPUImageFilter> filterList = new ArrayList<>();
    public GPUImageFilter currentFilter;
    public final FilterPipeline filterPipeline = new FilterPipeline();
    /**
     * Tasks run on the GL thread before the next frame is drawn.
     */
    public final EventQueue eventQueue = new EventQueue();

    public SurfaceTexture surfaceTexture;
    private int cameraTexture = -1;
    private final float[] textureTransform = new float[16];
    private final FloatBuffer cubeBuffer = GPUImageFilter.createBuffer(GPUImageFilter.CUBE);
    private FloatBuffer textureBuffer = GPUImageFilter.createBuffer(GPUImageFilter.TEXTURE);
    private final FloatBuffer screenTextureBuffer = GPUImageFilter.createBuffer(GPUImageFilter.TEXTURE);
    private EGLContext eglContext;
    private Thread glThread;

    private volatile boolean captureRequested;
    private volatile Bitmap frameBitmap;
    private int pendingFrameCount;
    private Runnable pendingFrameTask;

    public String outputPath;
    public FileDescriptor outputDescriptor;
    public MediaMuxerWrapper muxer;
    /**
     * Hands the video encoder's input surface to its render thread, which then draws the
     * filtered frames into it.
     */
    public final MediaEncoder.MediaEncoderListener encoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public final void onPrepared(MediaEncoder encoder) {
            if (!(encoder instanceof VideoEncoder)) {
                return;
            }
            VideoEncoder videoEncoder = (VideoEncoder) encoder;
            RenderHandler handler = videoEncoder.renderHandler;
            if (handler == null) {
                return;
            }
            synchronized (handler.lock) {
                handler.eglContext = eglContext;
                handler.recordable = true;
                handler.surface = videoEncoder.inputSurface;
                handler.callback = new EncoderFrameCallback();
                handler.needsSetup = true;
                handler.lock.notifyAll();
            }
        }

        @Override
        public final void onStopped(MediaEncoder encoder) {
            if (encoder instanceof VideoEncoder && muxer != null && muxer.videoEncoder == encoder) {
                muxer = null;
            }
        }
    };

    public GLRender(CoolCameraMainActivity activity, CameraController cameraController) {
        this.activity = activity;
        this.cameraController = cameraController;
        this.cameraHolder = cameraController;
        currentFilter = FilterFactory.create(filterType);
        addSlot(cameraInputFilter);
        addSlot(currentFilter);
        addSlot(colorTemperatureFilter);
        addSlot(noBlurFilter);
        addSlot(noBeautyFilter);
        addSlot(noEffectFilter);
    }

    private void addSlot(GPUImageFilter filter) {
        filterList.add(filter);
        filterPipeline.addFilter(filter);
    }

    private void setSlot(int slot, GPUImageFilter filter) {
        filterList.set(slot, filter);
        filterPipeline.setFilter(filter, slot);
        requestRender();
    }

    private void requestRender() {
        if (cameraController != null && cameraController.renderRequestListener != null) {
            cameraController.renderRequestListener.requestRender();
        }
    }

    public void setFilterType(FilterType type) {
        filterType = type;
        currentFilter = FilterFactory.create(type);
        if (currentFilter instanceof VignetteFilter) {
            ((VignetteFilter) currentFilter).strength = vignetteStrength;
        }
        setSlot(SLOT_FILTER, currentFilter);
    }

    /**
     * Switches the chosen filter off (plain preview) and on again.
     */
    public void setFilterEnabled(boolean enabled) {
        setSlot(SLOT_FILTER, enabled ? currentFilter : noFilter);
    }

    /**
     * -0.3 (cool) to 0.6 (warm); 0 is neutral.
     */
    public void setColorTemperature(float temperature) {
        colorTemperatureFilter.temperature = temperature;
        requestRender();
    }

    public void setRoundBlurEnabled(boolean enabled) {
        if (enabled) {
            roundBlurFilter.setCenter(blurCenterX, blurCenterY);
            roundBlurFilter.blurSize = roundBlurRadius;
        }
        setSlot(SLOT_BLUR, enabled ? roundBlurFilter : noBlurFilter);
    }

    public void setLineBlurEnabled(boolean enabled) {
        if (enabled) {
            lineBlurFilter.setCenter(blurCenterX, blurCenterY);
            lineBlurFilter.blurSize = lineBlurWidth;
        }
        setSlot(SLOT_BLUR, enabled ? lineBlurFilter : noBlurFilter);
    }

    /**
     * Smoothing and tone levels, 0 (off) to 100.
     */
    public void setBeauty(int smoothing, int tone) {
        beautyFilter.smoothing = smoothing;
        beautyFilter.tone = tone;
        setSlot(SLOT_BEAUTY, smoothing > 0 || tone > 0 ? beautyFilter : noBeautyFilter);
    }

    /**
     * Draws the picture over the preview: over the whole frame, or over each detected face. A
     * null picture takes the effect off.
     */
    public void setEffect(String picture, boolean wholeFrame) {
        effectFilter = picture == null ? null : new EffectFilter(picture, wholeFrame);
        setSlot(SLOT_EFFECT, effectFilter != null ? effectFilter : noEffectFilter);
    }

    /**
     * The detected faces as quads in GL coordinates, placed on the view as the focus areas are.
     */
    private float[][] faceQuads() {
        CameraController.FaceData[] faces = PreviewController.detectedFaces;
        PreviewController preview = activity.essentialController;
        if (faces == null || preview == null || viewWidth <= 0 || viewHeight <= 0) {
            return new float[0][];
        }
        Matrix toView = new Matrix();
        synchronized (cameraController) {
            preview.updateFocusMatrix();
            toView.set(preview.cameraToPreviewMatrix);
        }
        float[][] quads = new float[faces.length][];
        for (int i = 0; i < faces.length; i++) {
            RectF rect = new RectF(faces[i].rect);
            toView.mapRect(rect);
            float left = 2.0f * rect.left / viewWidth - 1.0f;
            float right = 2.0f * rect.right / viewWidth - 1.0f;
            float top = 1.0f - 2.0f * rect.top / viewHeight;
            float bottom = 1.0f - 2.0f * rect.bottom / viewHeight;
            quads[i] = new float[]{left, bottom, right, bottom, left, top, right, top};
        }
        return quads;
    }

    /**
     * Takes the opened camera's preview size; the front camera is shown mirrored.
     */
    public void setupPreview(Camera.Size previewSize, boolean front, boolean isBack) {
        isFrontCamera = front;
        if (previewSize != null) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
        }
        float[] coordinates = GPUImageFilter.TEXTURE.clone();
        if (front && !isBack) {
            for (int i = 0; i < coordinates.length; i += 2) {
                coordinates[i] = 1.0f - coordinates[i];
            }
        }
        textureBuffer = GPUImageFilter.createBuffer(coordinates);
        requestRender();
    }

    public void stopRecording() {
        if (CoolCameraMainActivity.useEncoderRecording) {
            MediaMuxerWrapper current = muxer;
            if (current != null) {
                current.stopRecording();
            }
            return;
        }
        try {
            VideoRecorder.stopRecording();
        } catch (RuntimeException ignored) {
            // nothing was recording
        }
    }

    // ---- frame capture for the mode-switch cover ----

    /**
     * Keeps the current frame for getFrameBitmap: at once on the GL thread, otherwise from the
     * next drawn frame.
     */
    public void captureFrame() {
        if (Thread.currentThread() == glThread) {
            frameBitmap = readFrame();
            return;
        }
        captureRequested = true;
        requestRender();
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    /**
     * A soft copy of the bitmap: scaled down to an eighth and back up.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Runs task on the GL thread after the given number of frames has been drawn. The third
     * argument, when a Runnable, runs if a later request replaces this one.
     */
    public void runAfterFrames(int frames, Runnable task, Object replaced) {
        synchronized (eventQueue) {
            if (pendingFrameTask != null && replaced instanceof Runnable) {
                ((Runnable) replaced).run();
            }
            pendingFrameCount = frames;
            pendingFrameTask = task;
        }
        requestRender();
    }

    // ---- GLSurfaceView.Renderer ----

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        eglContext = EGL14.eglGetCurrentContext();
        glThread = Thread.currentThread();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        cameraTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(cameraTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        screenFilter.init();
        // a camera opened before the surface existed is restarted on the new texture
        if (cameraHolder != null && cameraHolder.opened && !previewStopped) {
            cameraHolder.stopPreview();
            cameraHolder.startPreview();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        filterPipeline.onOutputSizeChanged(width, height);
        screenFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        eventQueue.runAll();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (surfaceTexture == null) {
            return;
        }
        surfaceTexture.updateTexImage();
        if (!previewStopped) {
            drawPreview();
        }
        // frames are counted also while the preview is held (a mode switch waits for them)
        Runnable task = null;
        synchronized (eventQueue) {
            if (pendingFrameTask != null && --pendingFrameCount <= 0) {
                task = pendingFrameTask;
                pendingFrameTask = null;
            }
        }
        if (task != null) {
            task.run();
        }
    }

    private void drawPreview() {
        surfaceTexture.getTransformMatrix(textureTransform);
        cameraInputFilter.setTextureTransform(textureTransform);
        EffectFilter effect = effectFilter;
        if (effect != null && !effect.wholeFrame) {
            effect.faces = faceQuads();
        }
        int output = filterPipeline.draw(cameraTexture, cubeBuffer, textureBuffer);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        screenFilter.onDraw(output, cubeBuffer, screenTextureBuffer);
        if (captureRequested) {
            captureRequested = false;
            frameBitmap = readFrame();
        }
        MediaMuxerWrapper current = muxer;
        if (current != null && current.videoEncoder instanceof VideoEncoder) {
            VideoEncoder videoEncoder = (VideoEncoder) current.videoEncoder;
            if (videoEncoder.renderHandler != null) {
                videoEncoder.renderHandler.currentFrame = output;
            }
            videoEncoder.signalFrameReady();
        }
    }

    private Bitmap readFrame() {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        ByteBuffer pixels = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4).order(ByteOrder.nativeOrder());
        filterPipeline.bindOutput();
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        pixels.position(0);
        bitmap.copyPixelsFromBuffer(pixels);
        // GL rows start at the bottom
        Matrix flip = new Matrix();
        flip.postScale(1.0f, -1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, viewWidth, viewHeight, flip, false);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        requestRender();
    }

    /**
     * Tasks for the GL thread, run in order at the start of the next frame.
     */
    public final class EventQueue {
        private final LinkedList<Runnable> tasks = new LinkedList<>();

        public void enqueue(Runnable task) {
            synchronized (tasks) {
                tasks.add(task);
            }
            requestRender();
        }

        void runAll() {
            while (true) {
                Runnable task;
                synchronized (tasks) {
                    task = tasks.poll();
                }
                if (task == null) {
                    return;
                }
                task.run();
            }
        }
    }

    /**
     * Draws the filtered frame texture into the video encoder's input surface, on the encoder's
     * render thread.
     */
    private final class EncoderFrameCallback implements RenderHandler.FrameCallback {
        private final GPUImageFilter drawFilter = new GPUImageFilter();
        private final FloatBuffer cube = GPUImageFilter.createBuffer(GPUImageFilter.CUBE);
        private final FloatBuffer texture = GPUImageFilter.createBuffer(GPUImageFilter.TEXTURE);
        private int width;
        private int height;

        @Override
        public void onInit() {
            drawFilter.init();
        }

        @Override
        public void onDraw(int currentFrame) {
            GLES20.glViewport(0, 0, width, height);
            drawFilter.onDraw(currentFrame, cube, texture);
        }

        @Override
        public void onResize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void onRelease() {
            drawFilter.destroy();
        }
    }
}
