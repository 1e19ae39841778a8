// Stand-in for android.support.wearable.complications.ComplicationProviderService (Wearable
// Support Library): plain; no watch face asks for complication data here.
package android.support.wearable.complications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class ComplicationProviderService extends Service {
    public void onComplicationActivated(int complicationId, int type, ComplicationManager manager) {
    }

    public void onComplicationDeactivated(int complicationId) {
    }

    public abstract void onComplicationUpdate(int complicationId, int type, ComplicationManager manager);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
