package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.download.DownloadTask;
import com.huawei.openalliance.ad.ppskit.utils.DigestUtil;

public class DiskCacheTask extends DownloadTask {
    public String url;
    public String fileName;
    public String pkgName;
    public String checksum;
    /**
     * Defaults to false and changes only through setUseCache; the builder's useCache value goes to
     * setCacheAllowed instead.
     */
    public boolean useCache = false;
    public Long contentLength;
    public Long lastModified;
    /**
     * Stays -1 until setPriority is called; build sets the inherited task priority, not this
     * field.
     */
    public int priority = -1;

    @Override
    public String getUrl() {
        // For a task made by the builder, this returns the digest cache key, not the address to
        // download from.
        return this.url;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public boolean isUseCache() {
        return this.useCache;
    }

    public Long getContentLength() {
        return this.contentLength;
    }

    public Long getLastModified() {
        return this.lastModified;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public static class DiskCacheTaskBuilder {
        public String url;
        /**
         * Stays 0 when withPriority is never called, and that 0 is passed to setTaskPriority.
         */
        public int priority;
        public String pkgName;
        public String checksum;
        public boolean useCache = false;
        public String fileName;

        public DiskCacheTaskBuilder withPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public DiskCacheTaskBuilder withUrl(String url) {
            this.url = url;
            return this;
        }

        public DiskCacheTaskBuilder withUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        /**
         * Each call creates a new task, so the builder can be reused. The context is used only to
         * reach the DiskCacheManager instance for the local path.
         */
        public DiskCacheTask build(Context context) {
            DiskCacheTask task = new DiskCacheTask();
            task.setCacheAllowed(this.useCache);

            // The key derived from the URL, not the URL itself, names both the local file path and
            // the cache URI below.
            String cacheKey = DigestUtil.digest(this.url);
            task.setUrl(cacheKey);
            DiskCacheManager diskCache = DiskCacheManager.getInstance(context);
            task.setLocalPath(diskCache.getFilePath(cacheKey));
            task.setCacheUri("diskcache://" + cacheKey);
            task.setDownloadUrl(this.url);
            // The package goes both to the inherited caller package and to this class's pkgName
            // field.
            task.setCallerPackage(this.pkgName);
            task.setTaskPriority(this.priority);
            // Every built task starts with status 0.
            task.setStatus(0);
            task.setPkgName(this.pkgName);
            task.setChecksum(this.checksum);
            task.setFileName(this.fileName);

            return task;
        }

        public DiskCacheTaskBuilder withPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public DiskCacheTaskBuilder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DiskCacheTaskBuilder withChecksum(String checksum) {
            this.checksum = checksum;
            return this;
        }
    }
}
