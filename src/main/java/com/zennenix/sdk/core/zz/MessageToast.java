package com.zennenix.sdk.core.zz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a push message's text while the app is in the foreground (the push service runs off the main thread). */
public final class MessageToast {

    public static void show(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show());
    }
}
