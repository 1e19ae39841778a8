// Stand-in for Pangle's com.bytedance.sdk.openadsdk.api.init.PAGSdk: the SDK is not available here, so init
// reports failure to its callback.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        if (callback != null) callback.fail(-1, "Pangle SDK not available");
    }
}
