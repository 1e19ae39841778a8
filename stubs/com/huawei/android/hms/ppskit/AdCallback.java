// Stand-in for the Huawei ad kit's IPC callback com.huawei.android.hms.ppskit.AdCallback (HMS Core PPS kit, not
// published): receives the result of a command call.
package com.huawei.android.hms.ppskit;

public interface AdCallback {
    void onCallResult(String callName, int code, String data);
}
