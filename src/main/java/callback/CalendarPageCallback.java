package callback;

/**
 * Told by a content view (the stories row) that its content has been loaded.
 */
public interface CalendarPageCallback {
    void onContentLoaded();
}
