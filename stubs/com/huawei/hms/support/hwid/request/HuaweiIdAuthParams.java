// Stand-in for Huawei Account Kit's HuaweiIdAuthParams: the account fields a sign-in asks for.
package com.huawei.hms.support.hwid.request;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(Collections.<String>emptySet());

    final Set<String> fields;

    HuaweiIdAuthParams(Set<String> fields) {
        this.fields = new HashSet<>(fields);
    }
}
