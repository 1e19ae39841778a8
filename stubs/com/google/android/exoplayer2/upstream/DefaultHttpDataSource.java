// Stand-in for com.google.android.exoplayer2.upstream.DefaultHttpDataSource (ExoPlayer 2): HTTP media bytes, with
// the user agent and redirect setting its factory is given.
package com.google.android.exoplayer2.upstream;

/**
 * Only records the user agent and redirect flag its factory set; unlike ExoPlayer's class, it
 * opens no connection and reads no bytes.
 */
public final class DefaultHttpDataSource implements DataSource {
    public final String userAgent;
    public final boolean allowCrossProtocolRedirects;

    private DefaultHttpDataSource(String userAgent, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    public static final class Factory implements DataSource.Factory {
        private String userAgent;
        private boolean allowCrossProtocolRedirects;

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Factory setAllowCrossProtocolRedirects(boolean allow) {
            this.allowCrossProtocolRedirects = allow;
            return this;
        }

        @Override
        public DefaultHttpDataSource createDataSource() {
            return new DefaultHttpDataSource(userAgent, allowCrossProtocolRedirects);
        }
    }
}
