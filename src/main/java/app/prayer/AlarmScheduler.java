/*
 * Works out which prayer or reminder alarm comes next and registers it with AlarmManager, as
 * broadcasts to AlarmReceiver or as an activity launch. refreshAlarms reads settings and cached
 * prayer data and picks between the alert prayer and the next call to prayer. It hands each choice
 * to setOneAlarm, then adds the Friday mute alarm, a once-a-day reminder block and a 30-minute GPS
 * refresh. Every registration goes through scheduleExact, which first cancels the same
 * PendingIntent and drops times in the past or before minAlarmTime. The public fields are filled
 * by refreshAlarms and read by scheduleExact, so calls made before refreshAlarms see their default
 * values.
 */
package app.prayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.ameldefteri.AmelUyariActivity;
import com.draverio.ezanvakti.receivers.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;

/**
 * Computes and registers the prayer-time and reminder alarms.
 */
public class AlarmScheduler {

    // Alarms set before this time are not registered
    public long minAlarmTime = 0;

    // Register alarms as alarm clocks
    public boolean isUseAlarm = false;

    // Time before which the GPS update is not rescheduled
    public long currentAlarmTime = 0;
    /**
     * Set to true when the UI mode is television or car, and never set back to false on this
     * object; while true, refreshAlarms skips the daily reminder block.
     */
    public boolean isAndroidTV = false;

    /**
     * Register the pending alarm intent for a given prayer time.
     */
    public final void setOneAlarm(long calendarMilisecond, int vakitSirasi, String vakitAdi, AlarmManager alarmMngr, int tip, Context ctx, boolean isThisImediate, int requestCode) {
        // With no AlarmManager there is nothing to register with, so the call returns without
        // building any intent.
        if (alarmMngr == null) {
            return;
        }


        Intent alertIntent = new Intent(BroadcastActions.notificationAlertAction);
        alertIntent.setClass(ctx, AlarmReceiver.class);

        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alertIntent.putExtra("vakitAdi", vakitAdi);
        alertIntent.putExtra("vakitSirasi", vakitSirasi);
        // The alarm time in epoch milliseconds travels with the broadcast as "saat", next to the
        // slot number and type.
        alertIntent.putExtra("saat", calendarMilisecond);
        alertIntent.putExtra("tip", tip);
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int flags;

        // This broadcast is built on every call but is only scheduled when requestCode is 0.
        Intent soundIntent = new Intent("com.draverio.ezanvakti.uyariverildireceiver");
        soundIntent.setClass(ctx, AlarmReceiver.class);
        // Above API level R, the explicit FLAG_MUTABLE is added. FLAG_UPDATE_CURRENT makes a
        // repeat call with the same request code and intent replace the extras of the existing
        // PendingIntent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // The slot request code is offset by 41100, so slot 0 becomes 41100 and slot 1 becomes
        // 41101, apart from the other fixed codes in this class.
        PendingIntent operation = PendingIntent.getBroadcast(ctx, requestCode +  41100, alertIntent, flags);

        // A vakitSirasi of -1 (no prayer found) registers nothing and cancels nothing, so an earlier alarm under
        // this request code stays in place.
        if (vakitSirasi != -1) {
            scheduleExact(alarmMngr, operation, calendarMilisecond, isThisImediate);

            // Only the primary slot (request code 0) gets the companion warning, 300000 ms (5
            // minutes) earlier. For example, an alarm at 12:30:00 gets its warning at 12:25:00;
            // scheduleExact drops the warning if that moment has already passed.
            if (requestCode == 0) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
                } else {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT;
                }

                // The fixed code 41000 means each new primary alarm replaces the previous warning
                // instead of adding another one.
                PendingIntent warningOperation = PendingIntent.getBroadcast(ctx, 41000, soundIntent, flags);
                scheduleExact(alarmMngr, warningOperation, calendarMilisecond - (5 * 60 * 1000L), isThisImediate);
            }
        }
    }

    /**
     * Compute the next alarms, register them, and reschedule the GPS refresh.
     */
    public void refreshAlarms(Context context, boolean isThisImediate) {
        if (context == null) {
            return;
        }
        PrayerTimesManager data = new PrayerTimesManager(context.getApplicationContext());
        SharedPreferences pref = null;
        // The application's cached preferences and last GPS refresh time are preferred. If the
        // cast throws, the named "AYARLAR" file is opened instead, and the finally block also
        // covers a null cached field; on that path currentAlarmTime keeps its earlier value.
        try {
            pref = ((EzanVaktiApplication) context.getApplicationContext()).preferences;
            EzanVaktiApplication application = (EzanVaktiApplication) context.getApplicationContext();
            currentAlarmTime = application.timestamp;
        } catch (Exception ex) {
            pref = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        } finally {
            if (pref == null) {
                pref = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            }
        }

        boolean localizedinit = pref.getBoolean("localizedinit", false);

        // Nothing at all is scheduled until localizedinit has been stored as true.
        if (!localizedinit) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            isAndroidTV = true;

        }


        // The default of 0 puts no lower bound on the times scheduleExact accepts.
        minAlarmTime = pref.getLong("ozelgunhedef", 0);
        Date kurmaGunu = new Date(pref.getLong("kurmagunu", 0));
        // The default is true, so the alarm-clock path in scheduleExact is used unless the
        // preference turns it off.
        isUseAlarm = pref.getBoolean("isusealarm", true);

        AlarmManager amng = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        PrayerTimes vakitler = data.getTodayTimes();

        // one is registered with type 2 and two with type 1; two is the next call to prayer
        // counted from now.
        CacheState one = data.getAlertPrayer();
        CacheState two = data.getNextEzan(new Date());

        // kurulansonsaat holds the time of the last primary alarm. An immediate refresh zeroes it
        // so the primary is always registered again.
        long lastInstalledPrayer = pref.getLong("kurulansonsaat", 0);
        if (isThisImediate) {
            lastInstalledPrayer = 0;
        }

        // The counter grows when a stored time differs from the earlier candidate and lies more
        // than a minute from now. Example: stored 12:30, candidates 12:45 and 15:10, now 12:00;
        // the gap is 1800000 ms, above 60000, so the count rises by one.
        if (lastInstalledPrayer != 0 && lastInstalledPrayer != Math.min(two.getExpiry().getTime(), one.getExpiry().getTime())) {
            if (Math.abs(new Date().getTime() - lastInstalledPrayer) > 60000) {
                int cnt = pref.getInt("hatacounter", 0) + 1;
                pref.edit().putInt("hatacounter", cnt).apply();
            }
        }
        // A stored time that is already past is cleared, so it can never block re-registration.
        if (new Date().getTime() > lastInstalledPrayer) {
            lastInstalledPrayer = 0;
        }

        // The earlier candidate takes request code 0 (and with it the 5-minute warning) and is
        // saved as kurulansonsaat; the later one takes code 1. If the earlier time equals the
        // stored one, neither is touched. On a tie the else branch runs.
        if (one.getExpiry().getTime() < two.getExpiry().getTime()) {
            if (one.getExpiry().getTime() != lastInstalledPrayer) {
                setOneAlarm(one.getExpiry().getTime(), one.limit, one.label, amng, 2, context, isThisImediate, 0);
                pref.edit().putLong("kurulansonsaat", one.getExpiry().getTime()).apply();
                if (two.limit != -1) {
                    setOneAlarm(two.getExpiry().getTime(), two.limit, two.label, amng, 1, context, isThisImediate, 1);
                }
            }
        } else {
            if (two.getExpiry().getTime() != lastInstalledPrayer) {
                setOneAlarm(two.getExpiry().getTime(), two.limit, two.label, amng, 1, context, isThisImediate, 0);
                pref.edit().putLong("kurulansonsaat", two.getExpiry().getTime()).apply();
                // When the alert prayer has no slot (-1), code 1 goes to a call to prayer queried
                // from 100 ms after two's time, so two itself lies before the query point.
                if (one.limit == -1) {
                    CacheState three = data.getNextEzan(new Date(two.expiry.getTime() + 100));
                    if (three.limit != -1) {
                        setOneAlarm(three.getExpiry().getTime(), three.limit, three.label, amng, 1, context, isThisImediate, 1);
                    }
                } else {
                    setOneAlarm(one.getExpiry().getTime(), one.limit, one.label, amng, 2, context, isThisImediate, 1);
                }
            }
        }
        // The Friday alarm is tried on every call, whichever branch ran above.
        scheduleFridayAlarm(data, vakitler, amng, context);
        // Date.getDay gives the weekday from 0 (Sunday) to 6, so only weekdays are compared here,
        // not full dates.
        int myDay = new Date().getDay();
        int kurmagunu = kurmaGunu.getDay();

        if (myDay != kurmagunu && !isAndroidTV) {

            SharedPreferences ameldefteri = context.getSharedPreferences("AMELDEFTERI", Context.MODE_PRIVATE);
            boolean uyari = ameldefteri.getBoolean("uyari", true);
            // The reminder defaults to 23:00 and is on unless the "uyari" flag is false.
            int uyaritime = ameldefteri.getInt("uyarisaati", 23);
            int uyaridk = ameldefteri.getInt("uyaridk", 0);
            if (uyari) {
                Date myDate = new Date();
                myDate.setHours(uyaritime);
                myDate.setMinutes(uyaridk);
                myDate.setSeconds(0);

                // A reminder time already past today moves 24 hours ahead. For example, at 23:30
                // with a 23:00 setting, it is set for 23:00 the next day.
                if (myDate.getTime() < new Date().getTime()) {
                    myDate.setTime(myDate.getTime() + (1000 * 60 * 60 * 24));
                }


                Calendar thatDay = Calendar.getInstance();
                thatDay.setTime(myDate);

                Intent intent = new Intent(context, AmelUyariActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int flags;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
                } else {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT;
                }


                intent.putExtra("olay", "alarm");
                // Fixed code 98765 replaces any earlier reminder. Because immediate is false,
                // isUseAlarm alone picks the strategy.
                PendingIntent operation = PendingIntent.getActivity(context, 98765, intent, flags);
                this.scheduleExact(amng, operation, thatDay.getTimeInMillis(), false);
            }
            ReminderScheduler reminderScheduler = new ReminderScheduler(context,isUseAlarm);
            reminderScheduler.scheduleAlarms();

            // Saving now as kurmagunu makes later calls on the same weekday skip this block.
            pref.edit().putLong("kurmagunu", new Date().getTime()).apply();
        }

        Intent operation = new Intent("com.draverio.ezanvakti.GPS_UPDATE");
        operation.setClass(context, AlarmReceiver.class);

        int flags;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingoperation = PendingIntent.getBroadcast(context, 30, operation, flags);
        // The GPS refresh runs only when the active city index is 0 and the previous refresh time
        // has passed. It then schedules a refresh 30 minutes ahead and stores that time on the
        // application, so calls within the next 30 minutes skip this step.
        if (amng != null && data.getActiveCityIndex() == 0) {
            if (new Date().getTime() > currentAlarmTime) {


                Calendar then = Calendar.getInstance();
                then.add(Calendar.MINUTE, 30);
                this.scheduleExact(amng, pendingoperation, then.getTimeInMillis(), false);
                // If the application is not EzanVaktiApplication, the cast fails and the timestamp
                // is not stored; the failure is ignored.
                try {
                    EzanVaktiApplication application = (EzanVaktiApplication) context.getApplicationContext();
                    application.timestamp = then.getTimeInMillis();
                } catch (Exception dv) {

                }
            }
        }

    }

    /** On Fridays, register a one-shot alarm before the prayer time to mute the phone. */
    public final void scheduleFridayAlarm(PrayerTimesManager data, PrayerTimes vakitler, AlarmManager amng, Context context) {
        Date dt = new Date();
        // Three things must hold: tracking is on, the asr Date's weekday is 5 (Friday), and now is
        // before asr minus getFridayBefore minutes. For example, with asr at 13:00 and 30 minutes,
        // the alarm is set for 12:30; at 12:40 nothing is scheduled or cancelled.
        if (data.getFridayTracking()
                && vakitler.asr.getDay() == 5
                && dt.getTime() < vakitler.asr.getTime() - data.getFridayBefore() * 60000L) {
            Calendar then = Calendar.getInstance();
            Date date = new Date();
            date.setTime(vakitler.asr.getTime() - (data.getFridayBefore() * 60000L));
            then.setTime(date);
            Intent cumaintent = new Intent("com.draverio.ezanvakti.Cuma_Ayar");
            cumaintent.setClass(context, AlarmReceiver.class);
            cumaintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cumaintent.putExtra("action", "SESSIZ");
            cumaintent.putExtra("tip", 4);

            int flags;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            // Fixed code 2226 means a later call replaces the pending Friday alarm.
            PendingIntent pendingoperation = PendingIntent.getBroadcast(context, 2226, cumaintent, flags);
            this.scheduleExact(amng, pendingoperation, then.getTimeInMillis(), false);
        }
    }

    /** Route the alarm through the exact, alarm-clock, or inexact strategy. */
    public final void scheduleExact(AlarmManager am, PendingIntent operation, long tm, boolean immediate) {
        // The cancel comes first, so a time in the past or below minAlarmTime leaves no alarm at
        // all for this PendingIntent, not even an earlier one.
        am.cancel(operation);
        if (tm < new Date().getTime() || tm < minAlarmTime) {
            return;
        }
        // The alarm-clock path is used when isUseAlarm is set or the caller asks for immediate;
        // the same PendingIntent also serves as the alarm clock's show intent.
        if (isUseAlarm || immediate) {
            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(tm, operation);
            am.setAlarmClock(ac, operation);
        } else {
            // Below API level S, exact alarms are set directly. From S on, canScheduleExactAlarms
            // is checked first; without that permission, setWindow gives a 15-minute window
            // starting at tm, so the alarm may fire up to 15 minutes late.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, tm, operation);
            } else {
                if (am.canScheduleExactAlarms()) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, tm, operation);
                } else {
                    am.setWindow(AlarmManager.RTC_WAKEUP, tm, 15 * 60 * 1000, operation);
                }
            }
        }

    }
}
