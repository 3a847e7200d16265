/*
 * Records video from raw YUV byte frames into an MP4 MediaMuxer, using one static, process-wide
 * MediaCodec H.264 encoder. Callers set the size, orientation and output target, then call
 * prepare, startRecording, encodeFrame for each frame, and stopRecording. pause and resume shift
 * timestamps so that paused time is cut out. Every encode and the stop run as tasks on one
 * HandlerThread, so they run in posting order and the stop follows every frame queued before it.
 * Timestamps come from System.nanoTime when each task runs.
 */
package com.ixlalor.camerax.main.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.ixlalor.camerax.main.ui.CoolCameraApplication;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class VideoRecorder {

    private static MediaMuxer muxer;
    private static MediaCodec encoder;
    private static String outputPath;
    private static FileDescriptor outputDescriptor;
    private static Handler handler;
    private static int width = 1080;
    private static int height = 1920;
    /**
     * This is the muxer track of the encoded stream, and it stays -1 until the encoder reports its
     * output format.
     */
    private static int trackIndex = -1;
    /**
     * Holds the nanoTime of the first encoded frame, -1 until then. Later frames are timed
     * relative to it.
     */
    private static long startTimeNs = -1;
    private static boolean recording;
    private static boolean paused;
    /**
     * Total paused time in ms across the current recording.
     */
    private static long pausedDuration;
    private static long pauseStartMs;
    private static int orientation;
    private static float speedFactor = 1.0f;

    /**
     * Between pause() and resume(), pauseStartMs holds the pause start in wall-clock ms, so frames
     * queued before the pause still read the span of the earlier pauses.
     */
    public static void pause() {
        pauseStartMs = System.currentTimeMillis();
        paused = true;
    }

    public static void resume() {
        // Adds this pause to the paused span in ms of all pauses so far, which encodeFrame
        // subtracts from timestamps.
        pausedDuration += System.currentTimeMillis() - pauseStartMs;
        paused = false;
    }

    public static void setOutputPath(String path) {
        // Setting a path clears any descriptor set earlier, so the path is used unless
        // setOutputDescriptor is called afterwards.
        outputPath = path;
        outputDescriptor = null;
    }

    /**
     * From API 29 the muxer writes to this descriptor instead of outputPath.
     */
    public static void setOutputDescriptor(FileDescriptor fd) {
        outputDescriptor = fd;
    }

    /**
     * Uses the same preference keys, memory-based defaults and sizes as VideoEncoder, and only the
     * rear camera offers UHD. Here an unmatched value keeps the previous size, which starts at
     * 1080 by 1920.
     */
    public static void configureVideoSize(boolean isFront) {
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
            return;
        }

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
    }

    /**
     * Portrait width of the frames configureVideoSize chose.
     */
    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * The rotation is used by the next prepare, and the speed factor by later encoded frames. The
     * speed flags are read at call time, so they must be set before this call.
     */
    public static void setOrientation(int orientation) {
        // The rotation hint is the given orientation plus 90 degrees, with 270 wrapping to 0. Any
        // other value keeps the previous hint.
        if (orientation == 0) {
            VideoRecorder.orientation = 90;
        } else if (orientation == 90) {
            VideoRecorder.orientation = 180;
        } else if (orientation == 180) {
            VideoRecorder.orientation = 270;
        } else if (orientation == 270) {
            VideoRecorder.orientation = 0;
        }

        // In encodeFrame, 2.0 halves output timestamps and 0.5 doubles them. When neither flag is
        // set, the normal speed 1.0 keeps them.
        if (CoolCameraMainActivity.isSpeedFaster) {
            speedFactor = 2.0f;
        } else if (CoolCameraMainActivity.isSpeedSlower) {
            speedFactor = 0.5f;
        } else {
            speedFactor = 1.0f;
        }
    }

    /**
     * Needs an output path or descriptor first. Opens the muxer, resets per-recording state,
     * configures the encoder without starting it, and starts a new handler thread for the tasks.
     */
    public static void prepare() throws IOException {
        MediaMuxer muxer = outputDescriptor != null
                ? new MediaMuxer(outputDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                : new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxer.setOrientationHint(orientation);
        VideoRecorder.muxer = muxer;
        // Each recording starts its own clock, pause state and span, and track.
        startTimeNs = -1;
        paused = false;
        pausedDuration = 0;
        trackIndex = -1;
        // The format gets height as its width and width as its height, so the default 1080 by 1920
        // becomes a format 1920 wide and 1080 high.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", height, width);
        // The bit rate is 3 bits per pixel per second. For example, 1080 by 1920 gives 6,220,800.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // Frames are fed as byte buffers in a semi-planar layout, and encodeFrame rearranges each
        // frame to match it.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType("video/avc");
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        HandlerThread thread = new HandlerThread("video");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * prepare must have run first. Frames are accepted from this point on.
     */
    public static void startRecording() {
        recording = true;
        encoder.start();
    }

    public static void stopRecording() {
        recording = false;
        // The stop is posted behind any queued frames, so they are encoded before the codec stops.
        // Exceptions are swallowed, so a failed stop gives the caller no signal.
        handler.post(new Runnable() {
            public final void run() {
                try {
                    try {
                        encoder.stop();
                        encoder.release();
                        muxer.stop();
                    } finally {
                        // A stop that throws, as before any frame started the muxer, still frees
                        // the file and ends the thread.
                        handler.getLooper().quit();
                        muxer.release();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public static void encodeFrame(final byte[] data) {
        // These checks run on the calling thread when the frame is offered. A null array throws
        // here, and frames offered while paused are dropped rather than queued.
        if (!recording || data.length == 0 || paused) {
            return;
        }
        handler.post(new Runnable() {
            public final void run() {
                try {
                    // The caller's array is copied when the task runs, not when it is posted, so
                    // the caller must not change it until then.
                    byte[] clone = data.clone();

                    //Rearrange the frame into the encoder's semi-planar input layout
                    byte[] yuv420sp = new byte[width * height * 3 / 2];
                    // The buffer holds a full frame. For example, 1080 by 1920 gives 2,073,600
                    // luma bytes plus 1,036,800 chroma bytes, 3,110,400 in all. A shorter input
                    // makes the copy throw, and the catch below drops the frame.
                    int frameSize = width * height;
                    System.arraycopy(clone, 0, yuv420sp, 0, frameSize); //Copy Y component
                    for (int k = 0; k < frameSize; k++){
                        //Copy Y component
                        yuv420sp[k] = clone[k];
                    }
                    // Together, the two loops swap each chroma pair: output k gets input k+1, and
                    // output k+1 gets input k, across all frameSize/2 chroma bytes.
                    for (int k = 0; k < frameSize / 2; k += 2){
                        //Swap adjacent chroma bytes
                        yuv420sp[frameSize + k] = clone[k + frameSize + 1];
                    }
                    for (int k = 0; k < frameSize / 2; k += 2){
                        //Swap adjacent chroma bytes
                        yuv420sp[frameSize + k + 1] = clone[k + frameSize];
                    }

                    long presentationTimeUs;
                    if (startTimeNs == -1) {
                        startTimeNs = System.nanoTime();
                        presentationTimeUs = 0;
                    } else {
                        // Elapsed ns are turned into µs, and paused ms into µs, before
                        // subtracting. For example, 5 s since the first frame with 1.5 s paused
                        // gives 3,500,000.
                        presentationTimeUs = (System.nanoTime() - startTimeNs) / 1000 - pausedDuration * 1000;
                    }
                    // Waits up to 2 ms for an input buffer. If none is free, the frame is skipped,
                    // but pending output is still drained.
                    int position = encoder.dequeueInputBuffer(2000L);
                    if (position >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(position);
                        buffer.clear();
                        buffer.put(yuv420sp);
                        encoder.queueInputBuffer(position, 0, yuv420sp.length, presentationTimeUs, 0);
                    }
                    // Try again later ends this task. A format change adds the only track and
                    // starts the muxer, which must happen before any writeSampleData. Changed
                    // buffers are ignored.
                    while (true) {
                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                        int index = encoder.dequeueOutputBuffer(info, 2000L);
                        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            return;
                        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat output = encoder.getOutputFormat();
                            trackIndex = muxer.addTrack(output);
                            muxer.start();
                        } else if (index != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            ByteBuffer outData = encoder.getOutputBuffer(index);
                            // Codec config data is not written as a sample, because the muxer
                            // takes it from the output format passed to addTrack. Every buffer is
                            // handed back to the codec.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            } else {
                                if (info.size != 0) {
                                    // For example, a 3,500,000 µs sample becomes 1,750,000 at
                                    // speed 2.0 and 7,000,000 at 0.5.
                                    info.presentationTimeUs = (long) (info.presentationTimeUs / speedFactor);
                                    outData.position(0);
                                    muxer.writeSampleData(trackIndex, outData, info);
                                }
                            }
                            encoder.releaseOutputBuffer(index, false);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
