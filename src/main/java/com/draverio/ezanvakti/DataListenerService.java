/*
 * Receives prayer-time data that a paired device syncs through the Wearable data layer, keeps it
 * in this service's fields and copies it into the "EZAN" preferences. onDataChanged filters each
 * event by type and path and decodes its DataMap. It then overwrites only the groups whose marker
 * key is present: city and locale together, the hijri date, today's times and tomorrow's times.
 * saveAndNotify then writes whatever the fields hold and announces DATA_GELDI to receivers in the
 * same process, such as the watch activity.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearableListenerService;
import prayer.times.store.DayTimes;

import java.util.Iterator;
import java.util.Objects;

public class DataListenerService extends WearableListenerService {
    public String city;
    /**
     * Index written to preferences as "local"; it stays 0 until an event carrying SEHIR arrives.
     */
    public int locale;
    public String hijriDate;
    /**
     * Null until an event with the matching marker key arrives; saveAndNotify skips a null group,
     * so older stored times are kept.
     */
    public DayTimes todayTimes, tomorrowTimes;

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        // One buffer can carry several events; each matching one is decoded and saved in turn, so
        // for any group the last event carrying it wins.
        Iterator<DataEvent> iterator = dataEventBuffer.iterator();
        while (iterator.hasNext()) {
            DataEvent dataEvent = iterator.next();
            // Only changed events (TYPE_CHANGED) whose item path is exactly "/EzanVaktiPro/Vakit" are
            // read. All others are skipped silently.
            if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = dataEvent.getDataItem();
                String path = item.getUri().getPath();
                if (path.equals("/EzanVaktiPro/Vakit")) {
                    Objects.requireNonNull(item, "dataItem must not be null");
                    // Rebuilds the DataMap the sender packed from the item's raw bytes.
                    DataMap dataMap = DataMap.fromByteArray(item.getData());
                    try {
                        // SEHIR is the marker for the city and locale pair: LOCAL is read only
                        // when SEHIR is present, and falls back to 1 if absent or not an Integer.
                        // Example: LOCAL stored as a Long 2 throws ClassCastException at the cast,
                        // a warning is logged and locale becomes 1.
                        if (dataMap.containsKey("SEHIR")) {
                            this.city = dataMap.getString("SEHIR", "Istanbul");
                            Object localeValue = dataMap.get("LOCAL");
                            int localeIndex = 1;
                            if (localeValue != null) {
                                try {
                                    localeIndex = (Integer) localeValue;
                                } catch (ClassCastException e) {
                                    Log.w("DataMap", "Key LOCAL expected Integer but value was a " + localeValue.getClass().getName(), e);
                                }
                            }
                            this.locale = localeIndex;
                        }
                        if (dataMap.containsKey("HICRI")) {
                            this.hijriDate = dataMap.getString("HICRI", "");
                        }
                        // BUGUN_IMSAK alone decides whether the whole today group is rebuilt; any
                        // other BUGUN key missing from the map reads as 0L, the epoch. A new
                        // DayTimes is built each time, so no time from an earlier event carries
                        // into the new group.
                        if (dataMap.containsKey("BUGUN_IMSAK")) {
                            DayTimes today = new DayTimes();
                            this.todayTimes = today;
                            today.day.setTime(dataMap.getLong("BUGUN_GUN", 0L));
                            this.todayTimes.imsak.setTime(dataMap.getLong("BUGUN_IMSAK", 0L));
                            this.todayTimes.gunes.setTime(dataMap.getLong("BUGUN_GUNES", 0L));
                            this.todayTimes.ogle.setTime(dataMap.getLong("BUGUN_OGLE", 0L));
                            this.todayTimes.ikindi.setTime(dataMap.getLong("BUGUN_IKINDI", 0L));
                            this.todayTimes.aksam.setTime(dataMap.getLong("BUGUN_AKSAM", 0L));
                            this.todayTimes.yatsi.setTime(dataMap.getLong("BUGUN_YATSI", 0L));
                        }
                        // Same rule for tomorrow, keyed on YARIN_IMSAK and the YARIN_ keys.
                        if (dataMap.containsKey("YARIN_IMSAK")) {
                            DayTimes tomorrow = new DayTimes();
                            this.tomorrowTimes = tomorrow;
                            tomorrow.day.setTime(dataMap.getLong("YARIN_GUN", 0L));
                            this.tomorrowTimes.imsak.setTime(dataMap.getLong("YARIN_IMSAK", 0L));
                            this.tomorrowTimes.gunes.setTime(dataMap.getLong("YARIN_GUNES", 0L));
                            this.tomorrowTimes.ogle.setTime(dataMap.getLong("YARIN_OGLE", 0L));
                            this.tomorrowTimes.ikindi.setTime(dataMap.getLong("YARIN_IKINDI", 0L));
                            this.tomorrowTimes.aksam.setTime(dataMap.getLong("YARIN_AKSAM", 0L));
                            this.tomorrowTimes.yatsi.setTime(dataMap.getLong("YARIN_YATSI", 0L));
                        }
                        // Runs after every matching event, even a partial one. It writes the
                        // fields held so far, including values kept from earlier events; a day
                        // group not yet received leaves its stored values as they are.
                        saveAndNotify();
                    } catch (Exception e) {
                        // An exception while reading the map or saving is printed and the loop
                        // moves on; fields set before the failure stay in memory but are not saved
                        // for this event.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores the held fields in the "EZAN" preferences under lowercase keys, then delivers DATA_GELDI
     * to in-process receivers. The order matters: apply() updates the in-memory values at once, so
     * a receiver that reads "local" right away sees the new value.
     */
    public final void saveAndNotify() {
        SharedPreferences sp = getSharedPreferences("EZAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("sehir", this.city);
        spe.putString("hicri", this.hijriDate);
        spe.putInt("local", this.locale);
        if (this.todayTimes != null) {
            spe.putLong("bugun_gun", this.todayTimes.day.getTime());
            spe.putLong("bugun_imsak", this.todayTimes.imsak.getTime());
            spe.putLong("bugun_gunes", this.todayTimes.gunes.getTime());
            spe.putLong("bugun_ogle", this.todayTimes.ogle.getTime());
            spe.putLong("bugun_ikindi", this.todayTimes.ikindi.getTime());
            spe.putLong("bugun_aksam", this.todayTimes.aksam.getTime());
            spe.putLong("bugun_yatsi", this.todayTimes.yatsi.getTime());
        }
        if (this.tomorrowTimes != null) {
            spe.putLong("yarin_gun", this.tomorrowTimes.day.getTime());
            spe.putLong("yarin_imsak", this.tomorrowTimes.imsak.getTime());
            spe.putLong("yarin_gunes", this.tomorrowTimes.gunes.getTime());
            spe.putLong("yarin_ogle", this.tomorrowTimes.ogle.getTime());
            spe.putLong("yarin_ikindi", this.tomorrowTimes.ikindi.getTime());
            spe.putLong("yarin_aksam", this.tomorrowTimes.aksam.getTime());
            spe.putLong("yarin_yatsi", this.tomorrowTimes.yatsi.getTime());
        }
        spe.apply();
        // Notify local receivers that new prayer times arrived
        Intent intent = new Intent("com.draverio.ezanvakti.DATA_GELDI");
        // Delivered only within this app's process; the watch activity receives it only while it
        // is resumed and registered.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
