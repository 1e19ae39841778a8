/*
 * Supplies a short-text watch complication that names the next prayer time and shows its clock
 * time. Each update creates a PrayerStore if none exists yet and caches the next PrayerTime in a
 * field. It publishes that time only while it is still in the future. Once it has passed, or none
 * was found, the store is refreshed and the cache is cleared so that the following update looks it
 * up again. The label comes from getEzanVakti, the title is the time formatted as HH:mm, and a tap
 * opens WatchMainActivity.
 */
package com.draverio.ezanvakti.complications;


import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;

import prayer.times.store.PrayerStore;
import prayer.times.store.PrayerTime;

import com.draverio.ezanvakti.WatchMainActivity;
import com.draverio.ezanvaktilite.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SonrakiVakitComplicationProviderService extends ComplicationProviderService {

    /**
     * Created on the first update and kept for as long as this service instance lives.
     */
    public PrayerStore store;
    public PrayerTime nextTime;

    @Override
    public void onComplicationActivated(int complicationId, int type, ComplicationManager complicationManager) {

    }

    @Override
    public void onComplicationUpdate(int complicationId, int type, ComplicationManager complicationManager) {
        if (this.store == null)
        {
            this.store = new PrayerStore(this.getApplicationContext());
        }

        if (this.nextTime == null)
        {
            // This is fetched only while null, so a stored time is kept across calls until it
            // passes.
            this.nextTime = this.store.getNextPrayer();
        }

        ComplicationData data = null;

        // The comparison is strict, so a time equal to now counts as passed and goes to the
        // refresh branch.
        if (this.nextTime != null && this.nextTime.time.getTime() > new Date().getTime()) {

            Intent intent=new Intent(getApplicationContext(),WatchMainActivity.class);

            // Only TYPE_SHORT_TEXT builds data; for any other requested type, data stays null when
            // it is handed to the manager.
            switch (type) {
                case ComplicationData.TYPE_SHORT_TEXT:
                    ComplicationData.Builder builder = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT);
                    // Request code 2 keeps this tap intent distinct from the other provider's,
                    // which uses 1. It can be sent on every tap.
                    builder.setTapAction(PendingIntent.getActivity(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    builder.setShortText(ComplicationText.plainText(getEzanVakti(this.nextTime, getApplicationContext())));
                    // HH:mm gives a zero-padded 24-hour clock in the default locale, for example
                    // 05:42 or 18:07.
                    builder.setShortTitle(ComplicationText.plainText(new SimpleDateFormat("HH:mm").format(this.nextTime.time)));
                    data = builder.build();
                    break;
            }
            complicationManager.updateComplicationData(complicationId, data);
        }
        else {
            if (this.store != null)
                this.store.refresh();

            // Clearing the cache makes the next update call getNextPrayer again, this time on the
            // refreshed store.
            this.nextTime = null;

            // No upcoming prayer time: tell the system that no update is required
            complicationManager.noUpdateRequired(complicationId);
        }
    }



    /**
     * Maps PrayerTime.type values 1 to 6 to their string resources. Any other type leaves vakit
     * empty, which shows as a blank short text.
     */
    private String getEzanVakti(PrayerTime p, Context con) {

        String vakit = "";
        switch (p.type) {
            case 1:
                vakit = con.getString(R.string.lblimsak);
                break;
            case 2:
                vakit = con.getString(R.string.lblgunes);
                break;
            case 3:
                vakit = con.getString(R.string.lblogle);
                break;
            case 4:
                vakit = con.getString(R.string.lblikindi);
                break;
            case 5:
                vakit = con.getString(R.string.lblaksam);
                break;
            case 6:
                vakit = con.getString(R.string.lblyatsi);
                break;

            default:
                break;
        }

        return vakit;
    }




}
