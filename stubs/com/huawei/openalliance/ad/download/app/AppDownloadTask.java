// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.download.app.AppDownloadTask (HMS Core PPS kit, not
// published): called members only.
package com.huawei.openalliance.ad.download.app;

public class AppDownloadTask {
}
