// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.inter.data.FeedbackInfo (HMS Core PPS kit, not
// published): called members only.
package com.huawei.openalliance.ad.inter.data;

public class FeedbackInfo {
}
