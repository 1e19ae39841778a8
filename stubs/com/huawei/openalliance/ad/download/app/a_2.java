// Stand-in for the Huawei ad kit's download manager com.huawei.openalliance.ad.download.app.a (name as the code uses
// it): r() is the single instance; g(task) removes a task. No downloads run here, so there is nothing to remove.
package com.huawei.openalliance.ad.download.app;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 r() {
        return INSTANCE;
    }

    public void g(AppDownloadTask task) {
    }
}
