/*
 * Forwards a refresh request for one complication to the wearable app package. Only intents with
 * the update action and a "provider" extra of "1" go on; anything else returns without effect. The
 * receiver builds a request naming the VaktinCikmasinaComplicationProviderService component and a
 * single complication id, and sends it as an ordinary broadcast.
 */
package com.draverio.ezanvakti;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.draverio.ezanvakti.complications.VaktinCikmasinaComplicationProviderService;

/**
 * On "com.draverio.ezanvakti.update", asks the wearable app package to refresh one complication
 * for the given provider.
 */
public class UpdateReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().contentEquals("com.draverio.ezanvakti.update")) {
            String complicationProviderString = intent.getStringExtra("provider");
            // A missing provider extra reads as null and is rejected here too.
            if (!"1".equals(complicationProviderString)) {
                return;
            }
            ComponentName componentName = new ComponentName(context, VaktinCikmasinaComplicationProviderService.class);
            // Defaults to 0 when the sender gives no id; the request carries exactly one id in its
            // array.
            int id = intent.getIntExtra("id", 0);
            if (context != null) {
                int[] complicationIds = {id};
                Intent requestUpdateIntent = new Intent("android.support.wearable.complications.ACTION_REQUEST_UPDATE");
                requestUpdateIntent.setPackage("com.google.android.wearable.app");
                requestUpdateIntent.putExtra("android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT", componentName);
                requestUpdateIntent.putExtra("android.support.wearable.complications.EXTRA_COMPLICATION_IDS", complicationIds);
                // FLAG_IMMUTABLE stops the receiving side from filling in the wrapped empty-action
                // intent.
                requestUpdateIntent.putExtra("android.support.wearable.complications.EXTRA_PENDING_INTENT", PendingIntent.getActivity(context, 0, new Intent(""), PendingIntent.FLAG_IMMUTABLE));
                context.sendBroadcast(requestUpdateIntent);
                return;
            }
            throw new IllegalArgumentException("Context cannot be null");
        }
    }
}
