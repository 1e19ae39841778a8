// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.inter.data.AppInfo (HMS Core PPS kit, not
// published): called members only.
package com.huawei.openalliance.ad.ppskit.inter.data;


public class AppInfo {

    public String getUniqueId() { return null; }
    public String getPackageName() { return null; }
}
