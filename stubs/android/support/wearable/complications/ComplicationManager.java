// Stand-in for android.support.wearable.complications.ComplicationManager (Wearable Support
// Library): keeps the last data sent for each complication.
package android.support.wearable.complications;

import android.util.SparseArray;

public class ComplicationManager {
    private final SparseArray<ComplicationData> sent = new SparseArray<>();

    public void updateComplicationData(int complicationId, ComplicationData data) {
        sent.put(complicationId, data);
    }

    public void noUpdateRequired(int complicationId) {
    }

    public ComplicationData getSentData(int complicationId) {
        return sent.get(complicationId);
    }
}
