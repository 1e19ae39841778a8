// Stand-in for Huawei Account Kit's HuaweiIdAuthParamsHelper: builds HuaweiIdAuthParams.
package com.huawei.hms.support.hwid.request;

import java.util.HashSet;
import java.util.Set;

public class HuaweiIdAuthParamsHelper {
    private final Set<String> fields = new HashSet<>();

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        fields.addAll(params.fields);
    }

    public HuaweiIdAuthParamsHelper setEmail() {
        fields.add("email");
        return this;
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        fields.add("idToken");
        return this;
    }

    public HuaweiIdAuthParamsHelper setUid() {
        fields.add("uid");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        fields.add("accessToken");
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(fields);
    }
}
