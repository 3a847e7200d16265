// Stand-in for ExoPlayer's factory (com.google.android.exoplayer2.ExoPlayerFactory).
package com.google.android.exoplayer2;

import android.content.Context;

public class ExoPlayerFactory {

    /** The player reads media through the context its media source was made with. */
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
