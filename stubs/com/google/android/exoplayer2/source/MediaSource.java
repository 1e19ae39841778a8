// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2): a source of one media item.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {
    MediaItem getMediaItem();
}
