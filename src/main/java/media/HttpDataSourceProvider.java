package media;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * HTTP sources for the live streams: plain HTTP(S) with the app's user agent, following
 * redirects between http and https.
 */
public class HttpDataSourceProvider {

    public static class HttpDataSourceFactory implements DataSource.Factory {
        private final DefaultHttpDataSource.Factory factory;

        public HttpDataSourceFactory(Context context) {
            factory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(context.getPackageName())
                    .setAllowCrossProtocolRedirects(true);
        }

        @Override
        public DataSource createDataSource() {
            return factory.createDataSource();
        }
    }
}
