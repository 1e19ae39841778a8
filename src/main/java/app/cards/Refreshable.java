package app.cards;

/**
 * A screen that can reload what it shows, e.g. after a menu setting changed.
 */
public interface Refreshable {

    void refresh();
}
