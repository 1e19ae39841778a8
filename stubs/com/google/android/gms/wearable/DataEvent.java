// Stand-in for com.google.android.gms.wearable.DataEvent (Play services wearable).
package com.google.android.gms.wearable;

public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
