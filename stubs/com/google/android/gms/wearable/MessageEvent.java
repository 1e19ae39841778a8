// Stand-in for com.google.android.gms.wearable.MessageEvent (Play services wearable).
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
