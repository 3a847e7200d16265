/*
 * Encodes H.264 video from an input Surface, as one MediaEncoder feeding the muxer given to it,
 * with a RenderHandler thread doing the drawing. The constructor picks the frame size from stored
 * preferences and starts the render thread. startEncoder configures the codec and exposes
 * inputSurface. Each signalFrameReady that the base class accepts queues one draw on the render
 * thread, and release stops that thread before the base class releases the rest.
 */
package com.ixlalor.camerax.main.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Surface;

import com.ixlalor.camerax.main.ui.CoolCameraApplication;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class VideoEncoder extends MediaEncoder {
    private int width;
    private int height;
    
    public RenderHandler renderHandler;

    public Surface inputSurface;

    /**
     * These are the input color formats a codec must offer to be picked. Only the Surface format
     * is listed, so a codec qualifies only if it takes surface input.
     */
    protected static int[] colorFormats = new int[]{
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    };

    public VideoEncoder(MediaMuxerWrapper muxer, MediaEncoder.MediaEncoderListener listener, boolean isFront) {
        super(muxer, listener);

        // The stored size key's default depends on total memory: at most 1024 MB gives VGA, and
        // more gives HD. Sizes are portrait, with width below height. Any stored value not matched
        // below leaves both at 0.
        if(isFront){
            String size;
            if(CoolCameraApplication.getTotalMemoryMb() <= 1024)
                size = PreferenceManager.getDefaultSharedPreferences(CoolCameraApplication.getAppContext())
                    .getString("front_camera_video_size", "video_size_vga");
            else
                size = PreferenceManager.getDefaultSharedPreferences(CoolCameraApplication.getAppContext())
                    .getString("front_camera_video_size", "video_size_hd");
            if (size == null){
                width = 480;
                height = 640;
            } else if (size.equals("video_size_hd")) {
                width = 720;
                height = 1280;
            } else if (size.equals("video_size_fhd")) {
                width = 1080;
                height = 1920;
            } else if (size.equals("video_size_1_1")){
                width = 1440;
                height = 1440;
            } else if (size.equals("video_size_vga")) {
                width = 480;
                height = 640;
            }
            renderHandler = RenderHandler.create("MediaVideoEncoder", width, height);
            return;
        }

        // Rear defaults step up with memory: VGA up to 1024 MB, HD up to 2048 MB, FHD above that.
        // Only the rear list includes UHD, at 2160 by 3840.
        String size;
        if(CoolCameraApplication.getTotalMemoryMb() <= 1024)
            size = PreferenceManager.getDefaultSharedPreferences(CoolCameraApplication.getAppContext())
                .getString("rear_camera_video_size", "video_size_vga");
        else if (CoolCameraApplication.getTotalMemoryMb() > 1024 && CoolCameraApplication.getTotalMemoryMb() <= 2048)
            size = PreferenceManager.getDefaultSharedPreferences(CoolCameraApplication.getAppContext())
                .getString("rear_camera_video_size", "video_size_hd");
        else
            size = PreferenceManager.getDefaultSharedPreferences(CoolCameraApplication.getAppContext())
                .getString("rear_camera_video_size", "video_size_fhd");
        if (size == null){
            width = 480;
            height = 640;
        } else if (size.equals("video_size_uhd")) {
            width = 2160;
            height = 3840;
        } else if (size.equals("video_size_fhd")) {
            width = 1080;
            height = 1920;
        } else if (size.equals("video_size_1_1")){
            width = 1440;
            height = 1440;
        } else if (size.equals("video_size_hd")) {
            width = 720;
            height = 1280;
        } else if (size.equals("video_size_vga")) {
            width = 480;
            height = 640;
        }
        renderHandler = RenderHandler.create("MediaVideoEncoder", width, height);
    }

    @Override
    public final boolean signalFrameReady(){
        final boolean result = super.signalFrameReady();
        if (result) {
            // Queue one more frame for the render thread unless encoding is paused
            RenderHandler handler = renderHandler;
            int frame = handler.currentFrame;
            synchronized (handler.lock) {
                if (!handler.released) {
                    if (!MediaEncoder.paused) {
                        handler.currentFrame = frame;
                        handler.pendingFrames++;
                    }
                    // The render thread is woken even while paused. It then finds no pending frame
                    // and waits again.
                    handler.lock.notifyAll();
                }
            }
        }
        return result;
    }

    @Override
    protected final void startEncoder(){
        int n;
        try {
            trackIndex = -1;
            endOfStream = false;
            frameSignaled = false;

            // The search ends at the first encoder that lists video/avc with a recognized color
            // format. If none is found, the method returns with no codec and no input surface. The
            // search only decides whether to go on; the codec itself comes from
            // createEncoderByType.
            n = MediaCodecList.getCodecCount();
            int i = 0;
            MediaCodecInfo videoCodecInfo = null;
            codecSearch:
            for (i = 0; i < n; ++i) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) {
                    continue;
                }
                for (String aSupportedType : codecInfo.getSupportedTypes()) {
                    if (aSupportedType.equalsIgnoreCase("video/avc")) {
                        int format = selectColorFormat(codecInfo, "video/avc");
                        if (format > 0) {
                            videoCodecInfo = codecInfo;
                            break codecSearch;
                        }
                    }
                }
            }
            if (videoCodecInfo == null) {
                return;
            }
            final MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            // The bit rate is width times height times 3 bits per second. For example, 720 by 1280
            // gives 2,764,800, and 1080 by 1920 gives 6,220,800.
            format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (width * 15.0f * height * 0.2));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            // At 30 fps, this asks for one key frame per second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mediaCodec = MediaCodec.createEncoderByType("video/avc");
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // MediaCodec requires the input surface to be created after configure and before
            // start.
            inputSurface = mediaCodec.createInputSurface();
            mediaCodec.start();
            if (listener != null) {
                // A listener exception is swallowed here, so it cannot reach the outer catch once
                // the codec has started.
                try {
                    listener.onPrepared(this);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            // Any earlier failure returns silently, leaving mediaCodec and inputSurface set only
            // as far as the steps got.
            return;
        }
    }

    @Override
    protected final void release() {
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (renderHandler != null) {
            // Ask the render thread to stop and wait until it has released its EGL state
            RenderHandler handler = renderHandler;
            // If released is already set, the render thread has finished and no wait happens. An
            // interrupt ends the wait early.
            synchronized (handler.lock) {
                if (!handler.released) {
                    handler.released = true;
                    handler.lock.notifyAll();
                    try {
                        handler.lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            renderHandler = null;
        }
        super.release();
    }

    private static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType){
        MediaCodecInfo.CodecCapabilities capabilities;
        int result = 0;
        try {
            // The priority is raised only around the capabilities query. Afterwards it is set to
            // normal, whatever it was before.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            capabilities = codecInfo.getCapabilitiesForType(mimeType);
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        // Returns the first codec format that appears in colorFormats, or 0 when none does. Since
        // only the Surface format is listed, the result is either that constant or 0.
        for (int n = 0, len = capabilities.colorFormats.length; (n < len) && (result == 0); n++) {
            int colorFormat = capabilities.colorFormats[n];
            if (recognizedFormat(colorFormat)) {
                result = colorFormat;
            }
        }
        if (result == 0) {
            new StringBuilder("couldn't find a good color format for ").append(codecInfo.getName()).append(" / ").append(mimeType);
        }
        return result;
    }

    private static boolean recognizedFormat(int format) {
        // A null table counts as empty, so nothing is recognized.
        final int n = colorFormats != null ? colorFormats.length : 0;
        for (int i = 0; i < n; i++) {
            if (colorFormats[i] == format) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void signalEndOfStream() {
        // Surface input is ended with signalEndOfInputStream instead of an end-of-stream buffer.
        // With a null codec, endOfStream is still set. If the call throws, the flag is left
        // unchanged.
        try {
            if (mediaCodec != null) {
                mediaCodec.signalEndOfInputStream();
            }
            endOfStream = true;
        } catch (IllegalStateException ignored) {
        }

    }
}
