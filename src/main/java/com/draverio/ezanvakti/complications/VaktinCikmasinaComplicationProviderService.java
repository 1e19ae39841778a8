/*
 * Supplies a short-text complication that shows the hours and minutes left until the next prayer,
 * with an icon on API 23 and later. Activating a complication starts a repeating alarm of roughly
 * one minute that broadcasts to UpdateReceiver, and deactivating it cancels that alarm. Updates
 * cache the next PrayerTime in a field until it passes, as the other provider in this package
 * does. After that the store is refreshed and the cache is cleared. getVaktinCikmasinaKalan turns
 * the gap between now and that time into the displayed text.
 */
package com.draverio.ezanvakti.complications;


import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.SystemClock;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;

import prayer.times.store.PrayerStore;
import prayer.times.store.PrayerTime;

import com.draverio.ezanvakti.UpdateReceiver;
import com.draverio.ezanvakti.WatchMainActivity;
import com.draverio.ezanvaktilite.R;

import java.util.Date;

public class VaktinCikmasinaComplicationProviderService extends ComplicationProviderService {
    public PrayerStore store;
    public PrayerTime nextTime;

    @Override
    public void onComplicationActivated(int complicationId, int dataType, ComplicationManager complicationManager) {

        Intent intent = new Intent("com.draverio.ezanvakti.update");
        intent.setClass(this.getApplicationContext(), UpdateReceiver.class);
        intent.putExtra("id", complicationId);
        intent.putExtra("provider", "1");
        // Request code 336 is fixed, so with FLAG_CANCEL_CURRENT each activation replaces any
        // earlier pending intent, and its id extra, with this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 336, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr;

        // ELAPSED_REALTIME counts from boot and does not wake the device, so an alarm that falls
        // due while asleep is delivered at the next wake.
        alarmMgr = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // Refresh the remaining time roughly once a minute
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() +60000L, 60000L,
                pendingIntent);

    }

    @Override
    public void onComplicationDeactivated(int complicationId) {
        // Repeats the action, target class and request code used on activation so that the alarm
        // can be matched for cancellation. Extras are left out because PendingIntent matching
        // ignores them.
        Intent intent = new Intent("com.draverio.ezanvakti.update");
        intent.setClass(this.getApplicationContext(), UpdateReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 336, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr;

        alarmMgr = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        alarmMgr.cancel(pendingIntent);



    }

    @Override
    public void onComplicationUpdate(int complicationId, int type, ComplicationManager complicationManager) {

        if (this.store == null)
        {
            this.store = new PrayerStore(this.getApplicationContext());
        }

        if (this.nextTime == null)
        {
            this.nextTime = store.getNextPrayer();
        }

        ComplicationData data = null;

        // The comparison is strict, so a time equal to now counts as passed, and the refresh
        // branch runs instead of showing "00:00".
        if (this.nextTime != null && this.nextTime.time.getTime() > new Date().getTime()) {

            Intent intent=new Intent(getApplicationContext(), WatchMainActivity.class);

            switch (type) {
                case ComplicationData.TYPE_SHORT_TEXT:
                    ComplicationData.Builder builder = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT);
                    // Request code 1 keeps this tap intent distinct from the other provider's,
                    // which uses 2. It can be sent on every tap.
                    builder.setTapAction(PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    builder.setShortText(ComplicationText.plainText(getVaktinCikmasinaKalan(nextTime,getApplicationContext())));
                    // Icon.createWithResource needs API 23, so older devices get the text only.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder.setIcon(Icon.createWithResource(getApplicationContext(),R.drawable.small_icon_mm));
                    }
                    data = builder.build();
                    break;
            }
            complicationManager.updateComplicationData(complicationId, data);
        }
        else {
            if (this.store != null)
                this.store.refresh();
            // With the cache cleared, the next update asks the refreshed store for the next
            // prayer.
            this.nextTime = null;

            // No upcoming prayer time: tell the system that no update is required
            complicationManager.noUpdateRequired(complicationId);
        }
    }






    /**
     * Formats the time left until p as zero-padded hours and minutes and drops any leftover
     * seconds. Example: with 7,530,000 ms left, fark is 125 minutes, saatfark is 2 and dakikafark
     * is 5, which gives "02:05". A time that has already passed returns an empty string.
     */
    private String getVaktinCikmasinaKalan(PrayerTime p, Context con)
    {
        Date su=new Date();
        long dblfark=p.time.getTime() - su.getTime();
        String dakikaKalan="";


        if(dblfark >=0)
        {
            // Integer division truncates, so the last minute before the time shows "00:00".
            int fark=(int)(dblfark/(1000*60));

            // fark/60 is already integer division. Hours have no upper limit: 6000 minutes gives
            // saatfark 100 and the text "100:00".
            int saatfark=(int)Math.floor(fark/60);
            int dakikafark=fark-(saatfark*60);
            String saatgoster="";
            String dakikagoster="";

            // Values below 10 get a leading zero, and zero itself becomes "00", the same as
            // padding would give.
            if(saatfark<10)
            {
                if(saatfark==0)
                {
                    saatgoster="00";
                }
                else
                {
                    saatgoster="0"+saatfark;
                }
            }
            else
            {
                saatgoster=""+saatfark;
            }

            // Minutes are always 0 to 59 here, so this branch always yields exactly two digits.
            if(dakikafark<10)
            {
                if(dakikafark==0)
                {
                    dakikagoster="00";
                }
                else
                {
                    dakikagoster="0"+dakikafark;
                }
            }
            else
            {
                dakikagoster=""+dakikafark;
            }

            dakikaKalan=saatgoster+":"+dakikagoster;

        }

        return dakikaKalan;
    }


}
