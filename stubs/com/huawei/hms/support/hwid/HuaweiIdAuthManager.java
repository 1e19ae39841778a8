// Stand-in for Huawei Account Kit's HuaweiIdAuthManager: HMS is not available here, so no
// account comes back from a sign-in.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return new Task<>(null, new IllegalStateException("Huawei Mobile Services are not available"));
    }
}
