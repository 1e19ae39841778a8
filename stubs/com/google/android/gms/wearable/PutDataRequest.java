// Stand-in for com.google.android.gms.wearable.PutDataRequest (Play services wearable): a data
// item's path and bytes, ready to send.
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String path;
    private final byte[] data;

    PutDataRequest(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
