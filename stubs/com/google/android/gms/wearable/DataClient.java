// Stand-in for com.google.android.gms.wearable.DataClient (Play services wearable): plain; no
// wearable network is available here, so each put fails with "not available".
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

public class DataClient {
    DataClient() {
    }

    public Task<DataItem> putDataItem(PutDataRequest request) {
        return new Task<>(null, new IllegalStateException("Wearable API not available"));
    }
}
