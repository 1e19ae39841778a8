// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.ThreadUtil (HMS Core PPS kit, not
// published): runs tasks off the calling thread, on one shared pool.
package com.huawei.openalliance.ad.ppskit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void runBackgroundTask(Runnable task) {
        POOL.execute(task);
    }

    public static void runRequestTask(Runnable task) {
        POOL.execute(task);
    }
}
