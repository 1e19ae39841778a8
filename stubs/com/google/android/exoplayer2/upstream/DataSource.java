// Stand-in for com.google.android.exoplayer2.upstream.DataSource (ExoPlayer 2): where media bytes come from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
