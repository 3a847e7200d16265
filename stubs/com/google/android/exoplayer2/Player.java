// Stand-in for ExoPlayer's Player (com.google.android.exoplayer2.Player): the playback states and
// the listener the video screen implements.
package com.google.android.exoplayer2;

public interface Player {

    /** No media prepared, or playback failed. */
    int STATE_IDLE = 1;
    /** Preparing the media. */
    int STATE_BUFFERING = 2;
    /** Ready to play from the current position. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }
}
