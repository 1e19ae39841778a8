// Stand-in for Huawei Ads Kit's com.huawei.hms.ads.AdParam: an ad request, built by its Builder.
package com.huawei.hms.ads;

public class AdParam {
    public static final class ErrorCode {
        public static final int NO_AD = 3;
    }

    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
