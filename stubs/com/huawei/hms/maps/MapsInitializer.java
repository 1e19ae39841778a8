// Stand-in for the Huawei HMS Map Kit's com.huawei.hms.maps.MapsInitializer: nothing to set up.
package com.huawei.hms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
