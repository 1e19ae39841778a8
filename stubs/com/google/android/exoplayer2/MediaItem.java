// Stand-in for com.google.android.exoplayer2.MediaItem (ExoPlayer 2): what to play, by its URI.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {
    /** The item's URI (ExoPlayer keeps it in localConfiguration.uri). */
    public final LocalConfiguration localConfiguration;

    private MediaItem(Uri uri) {
        localConfiguration = new LocalConfiguration(uri);
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }

    public static final class LocalConfiguration {
        public final Uri uri;

        LocalConfiguration(Uri uri) {
            this.uri = uri;
        }
    }
}
