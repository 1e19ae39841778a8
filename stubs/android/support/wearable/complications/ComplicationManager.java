// Stand-in for android.support.wearable.complications.ComplicationManager (Wearable Support
// Library): the watch face host's side of a complication update; with no watch face, the data
// sent goes nowhere.
package android.support.wearable.complications;

public class ComplicationManager {

    public void updateComplicationData(int complicationId, ComplicationData data) {
    }

    public void noUpdateRequired(int complicationId) {
    }
}
