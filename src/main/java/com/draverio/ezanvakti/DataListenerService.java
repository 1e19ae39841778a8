package com.draverio.ezanvakti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import c.b.a.a.g.g;
import c.b.a.a.g.h;
import c.b.a.a.g.i;
import c.b.a.a.g.k;
import c.b.a.a.g.l;
import c.b.a.a.g.s;
import c.c.a.DayTimes;

import java.util.ArrayList;
import java.util.Set;

/**
 * Handles incoming data events and keeps the latest city, locale index, hijri text and two days of
 * times in fields. Each event can update only some of them, so the fields merge what arrives
 * across events.
 */
public class DataListenerService extends s {
    public String city;
    public int locale;
    public String hijriDate;
    public DayTimes todayTimes, tomorrowTimes;

    @Override // c.b.a.a.g.s
    public void i(h dataEventBuffer) {
        c.b.a.a.b.k.b_2 iterator = new c.b.a.a.b.k.b_2(dataEventBuffer);
        while (iterator.hasNext()) {
            g dataEvent = (g) iterator.next();
            // Only events whose d() is 1 and whose item path is exactly "/EzanVaktiPro/Vakit" are
            // read. All others are skipped silently.
            if (dataEvent.d() == 1) {
                i item = dataEvent.i();
                String path = item.g().getPath();
                if (path.equals("/EzanVaktiPro/Vakit")) {
                    b.n.a_2.f(item, "dataItem must not be null");
                    k dataMap = new l(item).a;
                    try {
                        // Each group is applied only when its marker key is present. A group that
                        // is absent keeps its value from an earlier event.
                        if (dataMap.a.containsKey("SEHIR")) {
                            this.city = dataMap.b("SEHIR", "Istanbul");
                            Object obj = dataMap.a.get("LOCAL");
                            // Stays 1 when LOCAL is absent. applyLocale treats 1 the same as its
                            // fallback, so both cases give Turkish.
                            int localeIndex = 1;
                            if (obj != null) {
                                try {
                                    localeIndex = (Integer) obj;
                                } catch (ClassCastException e) {
                                    k.c("LOCAL", obj, "Integer", e);
                                }
                            }
                            this.locale = localeIndex;
                        }
                        if (dataMap.a.containsKey("HICRI")) {
                            this.hijriDate = dataMap.b("HICRI", "");
                        }
                        if (dataMap.a.containsKey("BUGUN_IMSAK")) {
                            // A new object replaces the old one instead of being patched. Every
                            // time field is rewritten from this event, with 0L passed as the
                            // fallback.
                            DayTimes todayTimes2 = new DayTimes();
                            this.todayTimes = todayTimes2;
                            todayTimes2.day.setTime(dataMap.a("BUGUN_GUN", 0L));
                            this.todayTimes.sunrise.setTime(dataMap.a("BUGUN_IMSAK", 0L));
                            this.todayTimes.dhuhr.setTime(dataMap.a("BUGUN_GUNES", 0L));
                            this.todayTimes.asr.setTime(dataMap.a("BUGUN_OGLE", 0L));
                            this.todayTimes.maghrib.setTime(dataMap.a("BUGUN_IKINDI", 0L));
                            this.todayTimes.isha.setTime(dataMap.a("BUGUN_AKSAM", 0L));
                            this.todayTimes.midnight.setTime(dataMap.a("BUGUN_YATSI", 0L));
                        }
                        if (dataMap.a.containsKey("YARIN_IMSAK")) {
                            DayTimes tomorrowTimes2 = new DayTimes();
                            this.tomorrowTimes = tomorrowTimes2;
                            tomorrowTimes2.day.setTime(dataMap.a("YARIN_GUN", 0L));
                            this.tomorrowTimes.sunrise.setTime(dataMap.a("YARIN_IMSAK", 0L));
                            this.tomorrowTimes.dhuhr.setTime(dataMap.a("YARIN_GUNES", 0L));
                            this.tomorrowTimes.asr.setTime(dataMap.a("YARIN_OGLE", 0L));
                            this.tomorrowTimes.maghrib.setTime(dataMap.a("YARIN_IKINDI", 0L));
                            this.tomorrowTimes.isha.setTime(dataMap.a("YARIN_AKSAM", 0L));
                            this.tomorrowTimes.midnight.setTime(dataMap.a("YARIN_YATSI", 0L));
                        }
                        // Runs after every matching event, even a partial one. It always writes
                        // the full set of fields, including values kept from earlier events.
                        saveAndNotify();
                    } catch (Exception e) {
                        // The exception is only printed. Fields assigned before it stay assigned,
                        // and the loop goes on to the next event.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores every field in the "EZAN" preferences under lowercase keys, then delivers DATA_GELDI
     * to in-process receivers. The order matters: apply() updates the in-memory values at once, so
     * a receiver that reads "local" right away sees the new value.
     */
    public final void saveAndNotify() {
        // 0 is MODE_PRIVATE.
        SharedPreferences sp = getSharedPreferences("EZAN", 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("sehir", this.city);
        spe.putString("hicri", this.hijriDate);
        spe.putInt("local", this.locale);
        spe.putLong("bugun_gun", this.todayTimes.day.getTime());
        spe.putLong("bugun_imsak", this.todayTimes.sunrise.getTime());
        spe.putLong("bugun_gunes", this.todayTimes.dhuhr.getTime());
        spe.putLong("bugun_ogle", this.todayTimes.asr.getTime());
        spe.putLong("bugun_ikindi", this.todayTimes.maghrib.getTime());
        spe.putLong("bugun_aksam", this.todayTimes.isha.getTime());
        spe.putLong("bugun_yatsi", this.todayTimes.midnight.getTime());
        spe.putLong("yarin_gun", this.tomorrowTimes.day.getTime());
        spe.putLong("yarin_imsak", this.tomorrowTimes.sunrise.getTime());
        spe.putLong("yarin_gunes", this.tomorrowTimes.dhuhr.getTime());
        spe.putLong("yarin_ogle", this.tomorrowTimes.asr.getTime());
        spe.putLong("yarin_ikindi", this.tomorrowTimes.maghrib.getTime());
        spe.putLong("yarin_aksam", this.tomorrowTimes.isha.getTime());
        spe.putLong("yarin_yatsi", this.tomorrowTimes.midnight.getTime());
        spe.apply();
        // Notify local receivers that new prayer times arrived
        Intent intent = new Intent("com.draverio.ezanvakti.DATA_GELDI");
        b.l.a.a_2 broadcastManager = b.l.a.a_2.a(this);
        // Uses the same lock that onResume and onPause hold while adding or removing records, so
        // the lists cannot change during matching.
        synchronized (broadcastManager.b) {
            String action = intent.getAction();
            String resolvedType = intent.resolveTypeIfNeeded(broadcastManager.a.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            // 8 is Intent.FLAG_DEBUG_LOG_RESOLUTION. When set, every matching step is logged.
            boolean debug = (intent.getFlags() & 8) != 0;
            if (debug) {
                Log.v("LocalBroadcastManager", "Resolving type " + resolvedType + " scheme " + scheme + " of intent " + intent);
            }
            ArrayList<b.l.a.a_2.c_2> records = broadcastManager.c.get(intent.getAction());
            if (records != null) {
                if (debug) {
                    Log.v("LocalBroadcastManager", "Action list: " + records);
                }
                ArrayList receivers = null;
                for (int index = 0; index < records.size(); index++) {
                    b.l.a.a_2.c_2 record = records.get(index);
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Matching against filter " + record.a);
                    }
                    // c marks a record already picked during this pass, so a record listed twice
                    // is queued only once.
                    if (record.c) {
                        if (debug) {
                            Log.v("LocalBroadcastManager", "  Filter's target already added");
                        }
                    } else {
                        // A negative result means no match. -1 to -4 stand for type, data, action
                        // and category, as in the log text below.
                        int match = record.a.match(action, resolvedType, scheme, data, categories, "LocalBroadcastManager");
                        if (match >= 0) {
                            if (debug) {
                                Log.v("LocalBroadcastManager", "  Filter matched!  match=0x" + Integer.toHexString(match));
                            }
                            if (receivers == null) {
                                receivers = new ArrayList();
                            }
                            receivers.add(record);
                            record.c = true;
                        } else if (debug) {
                            Log.v("LocalBroadcastManager", "  Filter did not match: " + (match != -4 ? match != -3 ? match != -2 ? match != -1 ? "unknown reason" : "type" : "data" : "action" : "category"));
                        }
                    }
                }
                // The marks are cleared before queuing, so the next send starts with every record
                // unmarked.
                if (receivers != null) {
                    for (int index = 0; index < receivers.size(); index++) {
                        ((b.l.a.a_2.c_2) receivers.get(index)).c = false;
                    }
                    broadcastManager.d.add(new b.l.a.a_2.b_2(intent, receivers));
                    // A new message 1 is posted only if none is pending. Several sends made before
                    // it runs share that one message.
                    if (!broadcastManager.e.hasMessages(1)) {
                        broadcastManager.e.sendEmptyMessage(1);
                    }
                }
            }
        }
    }
}
