// Stand-in for androidx.work.Configuration (WorkManager): the settings an application hands to
// WorkManager through Configuration.Provider.
package androidx.work;

public final class Configuration {
    final int minimumLoggingLevel;

    Configuration(Builder b) {
        minimumLoggingLevel = b.minimumLoggingLevel;
    }

    public interface Provider {
        Configuration getWorkManagerConfiguration();
    }

    public static final class Builder {
        int minimumLoggingLevel = android.util.Log.INFO;

        public Builder setMinimumLoggingLevel(int level) { minimumLoggingLevel = level; return this; }

        public Configuration build() { return new Configuration(this); }
    }
}
