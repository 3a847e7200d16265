package com.ixlalor.camerax.main.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Joins the tracks of the video and audio encoders into one MP4. The encoders register
 * themselves on construction; the muxer starts once every registered encoder has added its
 * track, and stops when the last one stops.
 */
public class MediaMuxerWrapper {
    public MediaMuxer mediaMuxer;
    public int orientationHint;
    public MediaEncoder videoEncoder;
    public MediaEncoder audioEncoder;
    private int encoderCount;
    private int startedCount;
    private boolean started;

    public MediaMuxerWrapper(String path) throws IOException {
        mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public MediaMuxerWrapper(FileDescriptor fd) throws IOException {
        mediaMuxer = new MediaMuxer(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Asks both encoders to finish; each drains, ends its stream and stops the muxer on release.
     */
    public void stopRecording() {
        if (videoEncoder != null) {
            videoEncoder.stopRecording();
        }
        if (audioEncoder != null) {
            audioEncoder.stopRecording();
        }
    }

    synchronized boolean isStarted() {
        return started;
    }

    synchronized void addEncoder(MediaEncoder encoder) {
        if (encoder instanceof VideoEncoder) {
            videoEncoder = encoder;
        } else {
            audioEncoder = encoder;
        }
        encoderCount++;
    }

    /**
     * An encoder that could not get a codec leaves, so the muxer does not wait for its track.
     */
    synchronized void removeEncoder(MediaEncoder encoder) {
        if (videoEncoder == encoder) {
            videoEncoder = null;
            encoderCount--;
        } else if (audioEncoder == encoder) {
            audioEncoder = null;
            encoderCount--;
        }
        if (encoderCount > 0 && startedCount == encoderCount && !started) {
            mediaMuxer.start();
            started = true;
            notifyAll();
        }
    }

    synchronized int addTrack(MediaFormat format) {
        if (started) {
            throw new IllegalStateException("muxer already started");
        }
        return mediaMuxer.addTrack(format);
    }

    synchronized boolean start() {
        startedCount++;
        if (encoderCount > 0 && startedCount == encoderCount) {
            mediaMuxer.start();
            started = true;
            notifyAll();
        }
        return started;
    }

    synchronized void stop() {
        startedCount--;
        if (encoderCount > 0 && startedCount <= 0) {
            try {
                if (started) {
                    mediaMuxer.stop();
                }
                mediaMuxer.release();
            } catch (Exception ignored) {
            }
            started = false;
        }
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            mediaMuxer.writeSampleData(trackIndex, data, info);
        }
    }
}
