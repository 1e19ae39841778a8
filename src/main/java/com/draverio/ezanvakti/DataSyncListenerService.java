/*
 * Keeps a paired watch supplied with prayer-time data through the Wearable data layer.
 * pushWearData writes one data item holding the city, two settings, a Hijri date, today's and
 * tomorrow's times and the coordinates. Three triggers call pushWearData: broadcasts caught by a
 * receiver registered in onCreate and removed in onDestroy, a changed data item whose Guncelle
 * flag is true, and a message on the Require path. Peer connection changes are only logged.
 */
package com.draverio.ezanvakti;

import app.prayer.BroadcastActions;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class DataSyncListenerService extends WearableListenerService {

    public String logTag = "EzanServiceTag";

    /**
     * Republishes for the WEAR_UPDATE action or BroadcastActions.profileChangedAction; any other
     * action does nothing, and exceptions, including a null action, are printed.
     */
    public final BroadcastReceiver wearUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.draverio.ezanvakti.WEAR_UPDATE")) {
                    DataSyncListenerService.pushWearData(getApplicationContext());
                }
                else if (intent.getAction().equals(BroadcastActions.profileChangedAction)) {
                    DataSyncListenerService.pushWearData(getApplicationContext());
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * If anything in the try block throws, the exception is printed and the item is still put with
     * whichever keys were already filled.
     */
    public static void pushWearData(Context context) {
        PrayerTimesManager manager = new PrayerTimesManager(context);
        PrayerTimes today = manager.getTodayTimes();
        SharedPreferences prefs = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        PutDataMapRequest put = PutDataMapRequest.create("/EzanVaktiPro/Vakit");
        DataMap map = put.getDataMap();
        // The int under hicriduzeltmeint, or 0 when absent, is passed to the calculator along with
        // the current calendar.
        HijriCalculator hc = new HijriCalculator(Calendar.getInstance(), prefs.getInt("hicriduzeltmeint", 0), context);

        try {
            // An active city index above 0 sends the saved city's name; otherwise the location
            // name is sent.
            if (manager.getActiveCityIndex() > 0) {
                map.putString("SEHIR", manager.getActiveCity().cityName);
            }
            else {
                map.putString("SEHIR", manager.getLocationName());
            }
            map.putInt("LOCAL", prefs.getInt("local", 1));
            map.putBoolean("is24", prefs.getBoolean("is24", true));
            // Months are 1-based, so month 1 reads the first entry of R.array.months.
            map.putString("HICRI", hc.getDay() + " " + context.getResources().getStringArray(R.array.months)[hc.getMonth() - 1] + " " + hc.getYear());

            // Today's times go out as epoch milliseconds in the order fajr, sunrise, dhuhr, asr,
            // maghrib, isha, midnight under the BUGUN keys. Tomorrow's follow in the same order
            // under the YARIN keys.
            map.putLong("BUGUN_GUN",   today.getFajr().getTime());
            map.putLong("BUGUN_IMSAK", today.getSunrise().getTime());
            map.putLong("BUGUN_GUNES", today.getDhuhr().getTime());
            map.putLong("BUGUN_OGLE",  today.getAsr().getTime());
            map.putLong("BUGUN_IKINDI",today.getMaghrib().getTime());
            map.putLong("BUGUN_AKSAM", today.getIsha().getTime());
            map.putLong("BUGUN_YATSI", today.getMidnight().getTime());

            // Tomorrow is taken as today's fajr plus 86400000 ms; a 05:00 fajr gives 05:00 on the
            // next day.
            PrayerTimes tomorrow = manager.getDayTimes(new Date(today.getFajr().getTime() + 86400000L));

            map.putLong("YARIN_GUN",   tomorrow.getFajr().getTime());
            map.putLong("YARIN_IMSAK", tomorrow.getSunrise().getTime());
            map.putLong("YARIN_GUNES", tomorrow.getDhuhr().getTime());
            map.putLong("YARIN_OGLE",  tomorrow.getAsr().getTime());
            map.putLong("YARIN_IKINDI",tomorrow.getMaghrib().getTime());
            map.putLong("YARIN_AKSAM", tomorrow.getIsha().getTime());

            map.putLong("YARIN_YATSI", tomorrow.getMidnight().getTime());
            map.putDouble("LAT", manager.getLatitude());
            map.putDouble("LON", manager.getLongitude());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        Wearable.getDataClient(context).putDataItem(put.asPutDataRequest());
    }

    public final void logMessage(String message) {
        Log.d(logTag, message);
    }

    @Override
    public void onCreate() {
        // The receiver lives as long as the service. From API 26 the registration passes
        // RECEIVER_EXPORTED explicitly, so broadcasts from outside the app are delivered too.
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.draverio.ezanvakti.WEAR_UPDATE");
        filter.addAction("com.draverio.ezanvakti.profil_degisti");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(wearUpdateReceiver, filter, Context.RECEIVER_EXPORTED);
        }
        else {
            registerReceiver(wearUpdateReceiver, filter);
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer buffer) {
        Iterator<DataEvent> it = buffer.iterator();
        while (it.hasNext()) {
            DataEvent event = it.next();
            if (event.getType() == DataEvent.TYPE_DELETED) {
                Log.i(logTag, event + " deleted");
            }
            else if (event.getType() == DataEvent.TYPE_CHANGED) {
                try {
                    DataMap map = DataMap.fromByteArray(event.getDataItem().getData());
                    boolean status = (boolean) map.get("Guncelle");
                    if (status) {
                        DataSyncListenerService.pushWearData(getApplicationContext());
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        buffer.close();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before super.onDestroy; a failure, such as an unregistered
        // receiver, does not stop shutdown.
        try {
            unregisterReceiver(wearUpdateReceiver);
            Log.v(logTag, "Destroyed");
        }
        catch (Exception ex) {
            // Hata yok sayılır
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        try {
            if (messageEvent.getPath().equals("/EzanVaktiPro/Require")) {
                DataSyncListenerService.pushWearData(getApplicationContext());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onMessageReceived(messageEvent);
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        logMessage("Peer Connected " + peer.getDisplayName());
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        logMessage("Peer Disconnected " + peer.getDisplayName());
    }
}
