/*
 * Captures mono 16-bit PCM from the microphone at 44.1 kHz and feeds it to an AAC-LC encoder,
 * which the base class drains into the muxer. startEncoder configures and starts the codec, then
 * reports onPrepared. startRecording starts one capture thread, which reads small chunks, queues
 * each one with a pause-adjusted timestamp and signals the base drain thread. The capture loop
 * ends when capturing stops, a stop is requested or the stream has ended, and the AudioRecord is
 * released whichever way it exits.
 */
package com.ixlalor.camerax.main.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * Records the microphone with AudioRecord and encodes it to AAC for the muxer.
 */
public class AudioEncoder extends MediaEncoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int FRAMES_PER_BUFFER = 25;

    private Thread audioThread;

    public AudioEncoder(MediaMuxerWrapper muxer, MediaEncoder.MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    protected void startEncoder() {
        // Clears the track index and the stream flags, so the drain loop starts as it would for a
        // new stream.
        trackIndex = -1;
        endOfStream = false;
        frameSignaled = false;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
        } catch (Exception e) {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            mediaCodec = null;
            return;
        }
        if (listener != null) {
            try {
                listener.onPrepared(this);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void startRecording() {
        super.startRecording();
        // The base startRecording sets capturing only when a codec exists, so no thread starts
        // without one. The null check keeps a repeated call from starting a second reader.
        if (capturing && audioThread == null) {
            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    recordAudio();
                }
            }, "AudioEncoder");
            audioThread.start();
        }
    }

    @Override
    protected void release() {
        audioThread = null;
        super.release();
    }

    /**
     * Reads PCM from the microphone and queues it until the recording stops. While paused the
     * samples are read and dropped.
     */
    private void recordAudio() {
        AudioRecord audioRecord = null;
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The default size is 1024 * 25 = 25600 bytes. If the device minimum is larger, say
            // 30000, the size becomes (29 + 1) * 1024 * 2 = 61440, which is a whole multiple of
            // 1024 above the minimum.
            int bufferSize = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
            if (bufferSize < minBufferSize) {
                bufferSize = ((minBufferSize / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return;
            }
            // Each read takes at most 1024 bytes, which is 512 mono 16-bit samples.
            ByteBuffer buffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
            audioRecord.startRecording();
            while (capturing && !requestStop && !endOfStream) {
                buffer.clear();
                int read = audioRecord.read(buffer, SAMPLES_PER_FRAME);
                // While paused, the read still runs and its data is discarded. Setting position
                // and then flipping bounds the buffer to the bytes read, so encode copies exactly
                // those bytes.
                if (read > 0 && !MediaEncoder.paused) {
                    buffer.position(read);
                    buffer.flip();
                    encode(buffer, read, getPtsUs());
                    signalFrameReady();
                }
            }
            audioRecord.stop();
        } catch (Exception ignored) {
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }
}
