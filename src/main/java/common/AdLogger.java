package common;

import android.util.Log;

/**
 * The ad adapter's log: every line goes to the sink, by default the Android log under "Empower".
 */
public final class AdLogger {

    public interface Sink {
        void log(String message);
    }

    public static Sink sink = message -> Log.d("Empower", message);

    private AdLogger() {
    }
}
