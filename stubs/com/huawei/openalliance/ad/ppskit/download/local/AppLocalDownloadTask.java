// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.download.local.AppLocalDownloadTask (HMS Core PPS
// kit, not published): called members only, answering null, false or 0.
package com.huawei.openalliance.ad.ppskit.download.local;

public class AppLocalDownloadTask {

    public int getStatus() { return 0; }
}
