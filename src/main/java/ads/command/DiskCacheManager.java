package ads.command;

import android.content.Context;

import java.io.File;

/** The kit's disk cache of ad files: one file per cache key under the app's cache folder "diskcache". */
public final class DiskCacheManager {
    private static DiskCacheManager instance;

    private final File dir;

    private DiskCacheManager(Context context) {
        dir = new File(context.getCacheDir(), "diskcache");
    }

    public static synchronized DiskCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiskCacheManager(context);
        }
        return instance;
    }

    public String getFilePath(String cacheKey) {
        return new File(dir, cacheKey).getAbsolutePath();
    }
}
