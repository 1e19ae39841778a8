// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.N0 (name as the code uses it): a(task) runs
// the task on one background thread, in the order given.
package com.huawei.openalliance.ad.ppskit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class N0_2 {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    public static void a(Runnable task) {
        SERIAL.execute(task);
    }
}
