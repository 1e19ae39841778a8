package ads.command;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The ad kit's log: each line goes to the Android log under "HiAd-" plus the caller's tag. A message with
 * arguments is a format string.
 */
public final class AdLogger {
    private static final String PREFIX = "HiAd-";

    private AdLogger() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable("HiAd", Log.INFO);
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable("HiAd", Log.DEBUG);
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(PREFIX + tag, format(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        Log.i(PREFIX + tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(PREFIX + tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(PREFIX + tag, format(message, args));
    }

    /** Logs an exception at the given android.util.Log priority (3 = DEBUG ...). */
    public static void logException(int priority, Throwable e) {
        Log.println(priority, PREFIX + "Exception", Log.getStackTraceString(e));
    }

    private static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return String.valueOf(message);
        }
        try {
            return String.format(Locale.ENGLISH, message, args);
        } catch (IllegalFormatException e) {
            return message;
        }
    }
}
