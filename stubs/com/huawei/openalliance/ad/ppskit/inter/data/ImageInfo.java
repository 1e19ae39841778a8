// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.inter.data.ImageInfo (HMS Core PPS kit, not
// published): called members only.
package com.huawei.openalliance.ad.ppskit.inter.data;

public class ImageInfo {
}
