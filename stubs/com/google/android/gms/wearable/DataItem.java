// Stand-in for com.google.android.gms.wearable.DataItem (Play services wearable).
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();

    byte[] getData();
}
