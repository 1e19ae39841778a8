package prayer;

/**
 * Message codes of the header's tick handler (the same numbers the home screens' handlers use for
 * the same messages) and the request code of its location permission request.
 */
public final class MessageCodes {
    public static final int COUNTDOWN_TICK = 0;
    public static final int SUMMARY_LOADED = 1;
    public static final int RELOAD_TIMES = 3;
    public static final int SHOW_UPDATE_TOAST = 4;
    public static final int REFRESH_CURRENT_LOCATION = 5;
    /** Code 2 is the location request, as in the app's permission_granted broadcasts. */
    public static final int LOCATION_PERMISSION_REQUEST = 2;

    private MessageCodes() {
    }
}
