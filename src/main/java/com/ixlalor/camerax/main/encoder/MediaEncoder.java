/*
 * Base for codec encoders that write into a shared muxer. The constructor registers with the muxer
 * and starts a worker thread running run, blocking until that thread has begun. Callers then call
 * prepare, startRecording, signalFrameReady for each frame, and finally stopRecording. The worker
 * sleeps on sync until it is signalled and drains codec output into the muxer. On stop it drains,
 * queues end of stream, drains again and releases everything. Pause state and paused time are
 * static, so pausing any encoder pauses every one, and all timestamps skip the same spans.
 */
package com.ixlalor.camerax.main.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Base of the muxer's encoders. Each one registers itself with the muxer and runs a thread that
 * drains its codec into the muxer whenever a frame is signalled, and on stop ends the stream and
 * releases the codec.
 */
public abstract class MediaEncoder implements Runnable {
    /**
     * Shared by the video and audio encoder, so one pause holds both.
     */
    public static boolean paused;
    /**
     * Shared by every encoder: the clock time at which the current pause began, and the sum of all
     * finished pauses, both in microseconds.
     */
    private static long pauseStartUs;
    private static long pausedTotalUs;

    protected final Object sync = new Object();
    protected int trackIndex;
    protected boolean endOfStream;
    protected boolean frameSignaled;
    protected boolean capturing;
    protected boolean requestStop;
    protected MediaCodec mediaCodec;
    protected MediaEncoderListener listener;
    protected final MediaMuxerWrapper muxer;
    private boolean muxerStarted;
    /**
     * Last timestamp written to the muxer. getPtsUs never returns less than this, so written
     * timestamps never go backwards.
     */
    private long prevOutputPtsUs;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.addEncoder(this);
        synchronized (sync) {
            // The wait is entered while sync is held, so the new thread's notifyAll at the start
            // of run cannot fire before this constructor is waiting.
            new Thread(this, getClass().getSimpleName()).start();
            try {
                sync.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Asks the encoder thread to drain. False once the encoder is not capturing or is stopping.
     */
    public boolean signalFrameReady() {
        synchronized (sync) {
            if (!capturing || requestStop) {
                return false;
            }
            frameSignaled = true;
            sync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (sync) {
            requestStop = false;
            frameSignaled = false;
            sync.notifyAll();
        }
        while (true) {
            boolean stop;
            boolean drain;
            synchronized (sync) {
                stop = requestStop;
                drain = frameSignaled;
                // The flag is read and cleared under the lock, so several signals that arrive
                // before the worker wakes lead to a single drain.
                frameSignaled = false;
                if (!stop && !drain) {
                    try {
                        sync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                    // After waking, the loop rereads both flags instead of acting on the notify
                    // itself.
                    continue;
                }
            }
            if (stop) {
                // The first drain empties pending output. The end-of-stream input then lets the
                // codec flush, and the second drain writes the remaining output up to the
                // end-of-stream buffer. Only after that does release stop the codec and the muxer.
                drain();
                signalEndOfStream();
                drain();
                release();
                break;
            }
            drain();
        }
        // On any exit from the loop, including an interrupt, later signals and stops are refused.
        synchronized (sync) {
            requestStop = true;
            capturing = false;
        }
    }

    /**
     * Creates and starts the codec; an encoder left without one leaves the muxer.
     */
    public void prepare() {
        startEncoder();
        if (mediaCodec == null) {
            muxer.removeEncoder(this);
        }
    }

    public void startRecording() {
        synchronized (sync) {
            if (mediaCodec == null) {
                return;
            }
            capturing = true;
            requestStop = false;
            sync.notifyAll();
        }
    }

    public void stopRecording() {
        synchronized (sync) {
            if (!capturing || requestStop) {
                return;
            }
            requestStop = true;
            sync.notifyAll();
        }
        // A stop during a pause resumes first, which adds the open pause span to pausedTotalUs so
        // the final timestamps still skip it.
        if (paused) {
            resumeRecording();
        }
    }

    public void pauseRecording() {
        synchronized (MediaEncoder.class) {
            if (!paused) {
                // A repeated pause keeps the first start time. The class lock is used because the
                // pause state is static.
                pauseStartUs = System.nanoTime() / 1000L;
                paused = true;
            }
        }
    }

    public void resumeRecording() {
        synchronized (MediaEncoder.class) {
            if (paused) {
                // Example: a pause from 5,000,000 to 7,000,000 us adds 2,000,000, so getPtsUs then
                // reports 2 s less than the clock.
                pausedTotalUs += System.nanoTime() / 1000L - pauseStartUs;
                paused = false;
            }
        }
    }

    protected abstract void startEncoder();

    protected void release() {
        if (listener != null) {
            try {
                listener.onStopped(this);
            } catch (Exception ignored) {
            }
        }
        capturing = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (Exception ignored) {
            }
            mediaCodec = null;
        }
        if (muxerStarted) {
            muxerStarted = false;
            muxer.stop();
        }
    }

    protected void signalEndOfStream() {
        // A null buffer with length 0 makes encode queue an empty input buffer flagged as end of
        // stream.
        encode(null, 0, getPtsUs());
    }

    /**
     * Queues raw input; a length of 0 ends the stream.
     */
    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        if (!capturing || mediaCodec == null) {
            return;
        }
        // Retries with a 10 ms wait until an input buffer is free, and gives up only if capturing
        // turns false in the meantime.
        while (capturing) {
            int index = mediaCodec.dequeueInputBuffer(10000L);
            if (index >= 0) {
                ByteBuffer input = mediaCodec.getInputBuffer(index);
                input.clear();
                if (buffer != null) {
                    // put copies from the buffer's position to its limit, so the caller must bound
                    // the buffer to length bytes.
                    input.put(buffer);
                }
                if (length <= 0) {
                    endOfStream = true;
                    mediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
                }
                break;
            }
        }
    }

    /**
     * Moves every encoded buffer into the muxer. The muxer starts when each encoder has added its
     * track; until then this encoder waits for the others unless it is asked to stop.
     */
    protected void drain() {
        if (mediaCodec == null) {
            return;
        }
        // Counts consecutive empty polls of 10 ms each. The sixth empty poll ends the drain
        // normally; once end of stream has been queued, the 101st does.
        int tries = 0;
        try {
            while (capturing) {
                int index = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000L);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // At the end of the stream it waits longer for the last buffer.
                    if (++tries > (endOfStream ? 100 : 5)) {
                        break;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The track is added only once per encoder, and later format changes are
                    // ignored.
                    if (muxerStarted) {
                        continue;
                    }
                    trackIndex = muxer.addTrack(mediaCodec.getOutputFormat());
                    muxerStarted = true;
                    // start returns true only for the encoder that adds the last track. Any other
                    // encoder waits here in 100 ms steps until another encoder starts the muxer or
                    // a stop is requested.
                    if (!muxer.start()) {
                        synchronized (muxer) {
                            while (!muxer.isStarted() && !requestStop) {
                                try {
                                    muxer.wait(100);
                                } catch (InterruptedException e) {
                                    break;
                                }
                            }
                        }
                    }
                } else if (index >= 0) {
                    ByteBuffer encoded = mediaCodec.getOutputBuffer(index);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The config data reaches the muxer through the output format.
                        bufferInfo.size = 0;
                    }
                    // If the muxer has still not started, writeSampleData drops the sample, but
                    // the output buffer is released either way.
                    if (bufferInfo.size != 0 && muxerStarted && encoded != null) {
                        tries = 0;
                        // The codec's own timestamp is replaced by the pause-adjusted clock at
                        // write time.
                        bufferInfo.presentationTimeUs = getPtsUs();
                        encoded.position(bufferInfo.offset);
                        encoded.limit(bufferInfo.offset + bufferInfo.size);
                        muxer.writeSampleData(trackIndex, encoded, bufferInfo);
                        prevOutputPtsUs = bufferInfo.presentationTimeUs;
                    }
                    mediaCodec.releaseOutputBuffer(index, false);
                    // The end-of-stream buffer clears capturing, which ends this loop and makes
                    // later encode and drain calls do nothing.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        capturing = false;
                        break;
                    }
                }
            }
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Monotonic time with the paused spans left out, so a resumed clip has no gap.
     */
    protected long getPtsUs() {
        // Example: a clock of 10,000,000 us with 2,000,000 us paused gives 8,000,000. If the last
        // written sample was at 8,100,000, that value is returned instead.
        long result = System.nanoTime() / 1000L - pausedTotalUs;
        if (result < prevOutputPtsUs) {
            result = prevOutputPtsUs;
        }
        return result;
    }
}
