// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.DisplayInfo (HMS Core PPS kit, not
// published): no members are called.
package com.huawei.openalliance.ad.ppskit.utils;

public class DisplayInfo {
}
