// Stand-in for ExoPlayer's ProgressiveMediaSource (com.google.android.exoplayer2.source): a media
// Uri and the data source factory to read it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ProgressiveMediaSource {

    /**
     * These fields are public here, unlike in ExoPlayer, so the player stub can read the Uri and
     * context itself.
     */
    public final DefaultDataSourceFactory dataSourceFactory;
    public final Uri uri;

    ProgressiveMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(dataSourceFactory, uri);
        }
    }
}
