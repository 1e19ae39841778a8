package app.log;

/**
 *
 * Minimal abstraction over one of the logging solutions.
 *
 */
public interface Logger {
    /**
     * Tag names the source of the message; warn is the highest level offered.
     */
    void info(String tag, String message);
    void warn(String tag, String message);
}
