// Stand-in for ExoPlayer's playback error (com.google.android.exoplayer2.ExoPlaybackException),
// carrying what android.media.MediaPlayer reported.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
