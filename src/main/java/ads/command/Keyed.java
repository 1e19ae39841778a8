package ads.command;

/**
 * supplies a string value
 *
 */
public interface Keyed {
    /**
     * getValue
     */
    String getValue();
}
