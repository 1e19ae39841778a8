// Stand-in for Huawei Account Kit's HuaweiIdAuthService: HMS is not available here, so the
// sign-in intent names the HMS account screen, which nothing here answers.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;

public class HuaweiIdAuthService {

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn").setPackage("com.huawei.hwid");
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
