package app.home;

/**
 * What an in-app prayer widget (ui.BaseEzanWidget) reports to the view that draws it: each
 * second's tick, a change of the prayer times, and the start and end of a kerahat period.
 */
public interface WidgetCallback {
    void onTick();

    void onTimesChanged();

    void onKerahatStart();

    void onKerahatEnd();
}
