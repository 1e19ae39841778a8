// Stand-in for com.google.android.gms.wearable.DataEventBuffer (Play services wearable): the
// events of one delivery.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Unlike Play services, this stub has no get(int) or release().
 */
public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;
    private boolean closed;

    public DataEventBuffer(List<DataEvent> events) {
        this.events = new ArrayList<>(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        if (closed) throw new IllegalStateException("buffer closed");
        return events.iterator();
    }

    public int getCount() {
        return events.size();
    }

    public void close() {
        closed = true;
    }
}
