/*
 * Turns the app's prayer alarm broadcasts into the matching reaction: a full-screen activity, a
 * notification, a voice-only service, a TV service, a ringer change or a snooze. onReceive takes a
 * one-second partial wake lock and loads the AYARLAR preferences. It handles the snooze,
 * job-closing, ongoing-widget and region-server actions itself and hands every other action that
 * carries extras to handleIntent, which routes the alarm actions to handleAlarm. handleAlarm reads
 * the tip, saat and vakitSirasi extras, drops alarms delivered more than 20 minutes late, may
 * switch the ringer to vibrate and schedule a Cuma_Ayar "Don" broadcast to restore it, then
 * launches an activity or calls showPrayerNotification. Several flows schedule PendingIntents back
 * to this receiver, so the action strings and extra keys written in one method must match those
 * read in another.
 */
package com.draverio.ezanvakti.receivers;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;


import app.ads.AdConsent;

import app.arabic.QuranDatabase;

import database.DatabaseFactory;

import app.prayer.AlarmScheduler;
import app.prayer.AlarmSoundPicker;
import app.prayer.AppSetup;
import app.prayer.BroadcastActions;
import app.prayer.DateHelper;
import app.prayer.NameRecord;
import app.prayer.TreasureHelper;
import app.prayer.LocaleHelper;
import app.prayer.NotificationHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import model.Verse;

import android.app.AlarmManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.draverio.ezanvakti.DataSyncListenerService;
import com.draverio.ezanvakti.EzanOkuyanActivity;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HazineGosterenActivity;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.UyariVerenActivity;
import com.draverio.ezanvakti.servisler.EzanProfileService;
import com.draverio.ezanvakti.servisler.OnlyVoiceService;
import com.draverio.ezanvakti.servisler.TvService;
import com.draverio.ezanvakti.servisler.VaktindeKilJob;
import com.draverio.ezanvakti.servisler.VaktindeKilService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * Receives both system-delivered alarms and the broadcasts that its own notification buttons,
 * snooze alarms and restore alarms address to it by explicit class.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * Replaced on each onReceive call; releaseWakeLock lets it go only while it is still held.
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Filled lazily by onReceive. showOverlayPermissionNotification reads it directly, so that
     * method only works after onReceive has run on the same instance.
     */
    public SharedPreferences appPrefs;

    /**
     * Removes an existing channel with the given id so it can be recreated with new settings. It
     * does nothing for a missing channel or an empty id.
     */
    public static void deleteChannelIfLowImportance(Context context, String id) {

        // Notification channels exist only from API 26, so older devices and empty ids return
        // before any system call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TextUtils.isEmpty(id)) {
            return;
        }
        final NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationChannel existing = nm.getNotificationChannel(id);

        if (existing == null) {
            return;
        }

        // Deletion happens only when the importance is above IMPORTANCE_LOW, such as DEFAULT or
        // HIGH. Channels at LOW, MIN or NONE are kept as they are.
        if (existing.getImportance() > NotificationManager.IMPORTANCE_LOW) {
            nm.deleteNotificationChannel(id);
        }
    }

    /**
     * Posts a notification asking the user to grant Do Not Disturb policy access. Both a tap and
     * the Enable action open that settings screen. It is used when the ringer cannot be switched
     * to vibrate without that access.
     */
    public static void showSilenceNotification(Context context)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        String title = context.getString(R.string.app_name);
        String body = context.getString(R.string.alarm_mode_silent_warning);


        // The channel id given here is set again further down for API 26+. Older versions ignore
        // it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"silence_channel_Id")
                .setContentTitle(title)
                .setContentText(body)
                .setSound(null);
        // The cast requires the application object to be EzanVaktiApplication; its preferences
        // decide whether the notification vibrates.
        EzanVaktiApplication application = (EzanVaktiApplication)context.getApplicationContext();

        if(application.preferences.getBoolean("isvibration",true))
        {
            builder.setVibrate(new long[]{0, 100, 0, 100});
        }
        // Request code 7 is also used by showOverlayPermissionNotification for a different
        // settings intent. On API 31+ the pending intent is one-shot and immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 7, settingsIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.noti).setAutoCancel(true)
                .addAction(R.drawable.ic_action_notification_fix,context.getString(R.string.enable),pendingIntent);

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // The channel is low importance and plays the bundled silence sound while bypassing
            // DND. Once a channel with this id exists, creating it again does not change its sound
            // or vibration, so the first creation's settings stay in force.
            NotificationChannel channel = new NotificationChannel("silence_channel_Id", "Silence", NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setBypassDnd(true);
            channel.setShowBadge(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            channel.setSound(Uri.parse("android.resource://"
                    + context.getPackageName() + "/" + R.raw.silence), audioAttributes);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0, 100, 0, 100});
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("silence_channel_Id");
        }
        // The style wraps the builder, so building through the style produces the final
        // notification with the expanded warning text.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.bigText(context.getString(R.string.alarm_mode_silent_warning).subSequence(0,context.getString(R.string.alarm_mode_silent_warning).length()));
        Notification notification = bigTextStyle.build();
        if(notificationManager!=null)
        {
            // Id 21 is shared with the overlay-permission notification, so posting either one
            // replaces the other.
            notificationManager.notify(21,notification);
        }
    }



    /**
     * Counts the screen as on when any display reports a state other than STATE_OFF, so doze and
     * other low-power states count as on. With several displays, a single active one is enough. A
     * missing DisplayManager reads as off.
     */
    public static boolean isScreenOn(Context context) {
        // Kapalı olmayan bir ekran varsa ekran açık sayılır
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (dm == null) return false;

        Display[] displays = dm.getDisplays();
        for (Display display : displays) {
            if (display.getState() != Display.STATE_OFF) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the application's notificationHelper to schedule its work only when the helper exists
     * and reports that it is not connected. Otherwise nothing happens.
     */
    public static void startOngoingNotification(Context context)
    {
        EzanVaktiApplication app= (EzanVaktiApplication) context.getApplicationContext();
        if(app.notificationHelper!=null&&!app.notificationHelper.isConnected())
        {
            app.notificationHelper.scheduleWork();
        }
    }

    /**
     * Dispatches the broadcasts that onReceive does not handle itself. onReceive has already
     * returned for a null action and for missing extras, so both are non-null here.
     */
    public final void handleIntent(Context context, Intent intent,  SharedPreferences preferences)
    {
        if(intent.getAction().equals(BroadcastActions.prayerTimeAlertAction))
        {
            // Relays the alert as a local broadcast with no extras, so in-app listeners learn only
            // that an alert happened.
            Intent alertBroadcast = new Intent(BroadcastActions.prayerTimeAlertAction);
            LocalBroadcastManager.getInstance(context).sendBroadcast(alertBroadcast);
        }

        else if(intent.getAction().equals("com.draverio.ezanvakti.push_ads"))
        {
            // An ad is shown only when vakitSirasi is present, so the default of 5 is never used.
            if (intent.hasExtra("vakitSirasi")) {
                int vakitSirasi = intent.getIntExtra("vakitSirasi", 5);
                showPushAd(context,vakitSirasi);
            }
        }
        else if(intent.getAction().equals("com.draverio.ezanvakti.GPS_UPDATE"))
        {
            // Hands location updates to EzanProfileService as queued work with the same gpsupdate
            // action that handleAlarm uses.
            Intent serviceIntent = new Intent(context, EzanProfileService.class);
            serviceIntent.setAction("com.draverio.ezanvakti.gpsupdate");
            EzanProfileService.enqueueProfileWork(context,serviceIntent);
        }
        else if(intent.getAction().equals("com.draverio.ezanvakti.Cuma_Ayar"))
        {
            // The whole Cuma_Ayar block runs inside one try. A missing bundle or action key, or
            // any system refusal, ends it silently.
            try {

                Bundle bundle = intent.getExtras();
                String islemTipi = bundle.getString("action");
                // "SESSIZ" silences the phone and schedules the restore. "Don" is that restore,
                // and it is also sent by handleAlarm and showPrayerNotification.
                if(islemTipi.equals("SESSIZ"))
                {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if(audioManager!=null){
                        int mode = audioManager.getRingerMode();
                        // A ringer that is already silent or vibrating is left alone and no
                        // restore is scheduled, so the user's own choice survives.
                        if (mode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                        // The ring volume is captured before the mode changes so that the Don
                        // branch can put it back.
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        // Without DND access only the warning notification is posted, but the
                        // restore below is still scheduled.
                        if (AppSetup.needsDndAccess(context)) {
                            showSilenceNotification(context);
                        } else {
                            try {
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                            } catch (SecurityException e) {
                                // DND yetkisi yok — sessizce geç
                            }
                        }
                        PrayerTimesManager prayerTimesManager = new PrayerTimesManager(context);
                        boolean isusealarm = preferences.getBoolean("isusealarm",true);
                        Calendar resumeTime = Calendar.getInstance();
                        // The restore time is the asr field of today's PrayerTimes plus
                        // getFridayAfter minutes. For example, 15:10 plus 45 gives 15:55.
                        resumeTime.setTime(new Date(prayerTimesManager.getTodayTimes().asr.getTime() + prayerTimesManager.getFridayAfter() * 60000L));

                        Intent restoreIntent = new Intent("com.draverio.ezanvakti.Cuma_Ayar");

                        // The explicit class makes the broadcast come back to this receiver. The
                        // durum and volume extras make the Don branch restore the ringer rather
                        // than the music stream.
                        restoreIntent.setClass(context, AlarmReceiver.class);
                        restoreIntent.putExtra("action","Don");
                        restoreIntent.putExtra("durum",mode);
                        restoreIntent.putExtra("volume",volume);
                        // Request code 2227 with FLAG_CANCEL_CURRENT replaces any earlier restore
                        // pending from this branch.
                        PendingIntent pIntent = PendingIntent.getBroadcast(context, 2227, restoreIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager != null) {
                            // isusealarm chooses between setAlarmClock, which the system shows as
                            // an upcoming alarm, and setExactAndAllowWhileIdle, which fires
                            // without appearing as one.
                            if(isusealarm) {
                                AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(resumeTime.getTimeInMillis(), pIntent);
                                alarmManager.setAlarmClock(ac, pIntent);
                            }
                            else
                            {
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,resumeTime.getTimeInMillis(),pIntent);
                            }
                        }
                    }
                }
                else if(islemTipi.equals("Don"))
                {
                    // A durum extra marks a ringer restore from this SESSIZ branch or from
                    // handleAlarm. The saved ringer mode returns, and STREAM_RING gets its saved
                    // volume back when that mode is normal.
                    if(intent.hasExtra("durum"))
                    {
                        Bundle extras = intent.getExtras();
                        int durum = extras.getInt("durum");
                        int volume = intent.getExtras().getInt("volume");
                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        am.setRingerMode(durum);
                        if(durum== AudioManager.RINGER_MODE_NORMAL)
                            am.setStreamVolume(AudioManager.STREAM_RING,volume,0);
                    }
                    else
                    {
                        // Without durum, the intent comes from the app-specific volume path in
                        // showPrayerNotification, so only STREAM_MUSIC is reset.
                        Bundle extras = intent.getExtras();
                        int volume = extras.getInt("volume");
                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        am.setStreamVolume(AudioManager.STREAM_MUSIC,volume,0);
                    }
                }

            }catch (Exception ex)
            {
            }
        }
        else if( intent.getAction().equals(BroadcastActions.notificationAlertAction))
        {
            // This is the main path for scheduled prayer and warning alarms.
            handleAlarm(context,intent,preferences);
        }
        else if(intent.getAction().equalsIgnoreCase("com.draverio.ezanvakti.check_activity"))
        {

            // check_activity is the follow-up queued by scheduleCheckActivity 8 seconds after an
            // activity launch. handleAlarm runs again only if sonuyari is more than 10000 ms old.
            // For example, a value written 4 seconds earlier gives 4000 and skips the run. A
            // missing key reads 0 and never skips.
            long suanZaman = Calendar.getInstance().getTimeInMillis();
            long arasuresi = suanZaman - preferences.getLong("sonuyari",0);
            if( arasuresi > 10000)
            {
                handleAlarm(context,intent,preferences);
            }
        }
        else if(intent.getAction().equals("com.draverio.ezanvakti.Dismiss_Notification"))
        {
            try
            {
                // Sent by the mute action on kaza notifications, it cancels the notification whose
                // id travels in the extras.
                int id = intent.getExtras().getInt("id");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
            }catch (Exception ex)
            {
            }
        }
        else if(intent.getAction().equals("com.draverio.ezanvakti.Kaza"))
        {
            try
            {
                //Kaza bu saatte kılınmamıştır diyor kullanıcı
                int id = intent.getExtras().getInt("id");
                // id names the notification to cancel and vid is the vakitSirasi whose kaza
                // counter is raised.
                int vid = intent.getExtras().getInt("vid");
                SharedPreferences prefkaza = context.getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefkaza.edit();
                // The counter is kept as a string, so it is parsed, incremented and written back.
                // For example, vid 4 maps to "ogle" and "2" becomes "3". A non-numeric value
                // throws and is swallowed without cancelling the notification.
                String sureSharedPref = getKazaKey(vid);
                int iki = Integer.parseInt(prefkaza.getString(sureSharedPref,"0"));
                iki++;
                editor.putString(sureSharedPref, iki + "");
                editor.apply();
                // The time of the latest record goes under the same key plus "_time", written
                // through a second editor.
                prefkaza.edit().putLong(sureSharedPref+"_time",Calendar.getInstance().getTimeInMillis()).apply();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
            }catch (Exception ex)
            {
            }
        }
    }
    /**
     * Builds and posts the notification for one alarm: notificationType follows handleAlarm's tip,
     * 1 for the prayer time and 2 for the warning. The body text, sound, stream, channel and
     * action buttons are all chosen here from preferences and vakitSirasi. The date is only shown
     * in a type 1 title, and timeTohour only in a type 2 title.
     */
    public void showPrayerNotification(Date date,int vakitSirasi,String vakitAdi,final Context ctx, int notificationType, int timeTohour, boolean is24Saat, int sesversion) {
        String prayerSound = "";
        // Type 1 has sound names only for vakitSirasi 1 and 3 to 6; 2 leaves prayerSound empty.
        // The warning branch names a sound for each of 1 through 6.
        if(notificationType==1){
            if (vakitSirasi == 6)
                prayerSound = "yatsiezansesi";
            else if (vakitSirasi == 5)
                prayerSound = "aksamezansesi";
            else if (vakitSirasi == 4)
                prayerSound = "ikindiezansesi";
            else if (vakitSirasi == 3)
                prayerSound = "ogleezansesi";
            else if (vakitSirasi == 1)
                prayerSound = "sabahezansesi";
        }else {
            prayerSound= vakitSirasi==1? "imsakuyarisesi" : "";
            prayerSound= vakitSirasi==2? "gunesuyarisesi" : prayerSound;
            prayerSound= vakitSirasi==3? "ogleuyarisesi" : prayerSound;
            prayerSound= vakitSirasi==4? "ikindiuyarisesi" : prayerSound;
            prayerSound= vakitSirasi==5? "aksamuyarisesi" : prayerSound;
            prayerSound= vakitSirasi==6? "yatsiuyarisesi" :prayerSound;
        }

        // soundKey adds the sound version when it is positive; for example, "ogleezansesi" with 2
        // becomes "ogleezansesi2". The channel id below still starts from the unversioned
        // prayerSound.
        String soundKey = prayerSound;
        if(sesversion>0){
            soundKey = prayerSound + sesversion;
        }

        AlarmSoundPicker alarmSoundPicker = new AlarmSoundPicker(ctx);
        DateHelper dateHelper = new DateHelper();
        SharedPreferences appPref= ctx.getSharedPreferences("AYARLAR",Context.MODE_PRIVATE);
        // The "local" preference, default 1, selects both the TreasureHelper data set and the
        // Quran translation table.
        int server_id= appPref.getInt("local",1);
        QuranDatabase quranDatabase;
        Cursor cursor;
        SQLiteDatabase db;
        String sql;
        NameRecord hazine= new NameRecord();
        boolean ishadis = appPref.getBoolean("ishadis",true);
        TreasureHelper dal= new TreasureHelper(ctx,server_id);
        try {
            // Date.getDay returns 0 for Sunday through 6 for Saturday, so the day argument runs
            // from 1 to 7. Any failure leaves hazine null, which sends the text to the verse path
            // below.
            hazine = dal.pickEntry(vakitSirasi, new Date().getDay() + 1);
        }catch (Exception exx)
        {
            hazine = null;
        }
        PrayerTimesManager prayerTimesManager= new PrayerTimesManager(ctx);
        boolean iskaza = prayerTimesManager.getKazaTracking();
        String aciklama= "";

        // The kaza explanation is added only for type 1 when kaza tracking is on. It names the
        // prayer returned by getPrayerTitle.
        if(notificationType==1&&iskaza)
        {
            try {
                aciklama+= ctx.getString(R.string.kaza_ozelligi_aciklama1,getPrayerTitle(vakitSirasi,ctx));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int hazineid=0;
        if(ishadis)
        {
            if (hazine != null) {

                try {
                    // A blank line is added only when earlier text is longer than three
                    // characters, so a lone entry text has no leading gap.
                    if(aciklama.length()>3)
                    {aciklama+="\n\n";}
                    hazineid = hazine.getId();
                    aciklama+= hazine.getText();
                    aciklama+=" "+hazine.getSource()+" "+ hazine.getNarrator();
                    SharedPreferences.Editor pref = appPref.edit();
                    try {
                        // Remembers the id of the entry shown, so it can be found again under
                        // vaktinhadisiid.
                        pref.putInt("vaktinhadisiid", hazine.getId());
                        pref.apply();
                    }catch (Exception ex)
                    {
                    }
                } catch (Exception ex) {

                }
            } else {
                // The verse path runs when no entry could be picked. Its result is assigned to
                // aciklama rather than appended, so any kaza explanation is replaced.
                String ayet = "";
                int ayetid=0;
                try {
                    quranDatabase= new QuranDatabase(ctx,1);
                    int quranTableId = server_id;
                    String tableName = QuranDatabase.getTranslationTable(quranTableId, quranDatabase.language);
                    int dailyVerseId = quranDatabase.getRandomAyahIndex();
                    // Table 8 walks the verses in order. Other tables pick a random verse by id,
                    // but only when the translation table exists. Otherwise ayet stays empty and
                    // ayetid stays 0.
                    if ((quranTableId != 8 && quranDatabase.hasTranslationTable(tableName)) && !TextUtils.isEmpty(tableName)) {
                        db = DatabaseFactory.getInstance(ctx).getReadableDatabase();

                        sql = "SELECT * FROM " + tableName + " where id=" + dailyVerseId;
                        cursor = db.rawQuery(sql, null);
                        // The loop keeps the last row returned; the query filters on a single id.
                        while (cursor.moveToNext()) {
                            ayetid = cursor.getInt(cursor.getColumnIndex("id"));
                            ayet = cursor.getString(cursor.getColumnIndex("text"));
                        }
                        cursor.close();
                        db.close();
                    }
                    else if (quranTableId == 8) {
                        // vaktinsonayeti holds the last verse shown. getNextAyah moves one step
                        // forward, and the new id is stored so the next notification continues
                        // from there.
                        ayetid = appPref.getInt("vaktinsonayeti", 0);

                        // Both 1000 and 114006 restart the sequence at 1001, which under the
                        // encoding described below is surah 1, verse 1.
                        if (ayetid == 1000 || ayetid == 114006)
                            ayetid = 1001;

                        Verse verse= new Verse();
                        verse.setId(ayetid);
                        verse= quranDatabase.getNextAyah(verse);
                        ayetid= verse.getId();
                        ayet = verse.getText();

                        try {
                            SharedPreferences.Editor pref = appPref.edit();
                            pref.putInt("vaktinsonayeti",ayetid);
                            pref.apply();
                        } catch (Exception ex) {

                        }

                    }
                } catch (Exception ex) {
                }

                // Ayet numarası: son üç hane ayet, öncesi sure sırası
                try {
                    // For example, 2255 gives "2255", so suresayi is 2 and ayetsayi is 255, and
                    // the name comes from index 1 of sureadi. An ayetid of 0 gives "0", whose
                    // substring end of -2 throws, leaving aciklama unchanged.
                    String str = ayetid + "";
                    int suresayi = Integer.parseInt(str.substring(0,str.length()-3));
                    int ayetsayi = Integer.parseInt(str.substring(str.length()-3));
                    try {
                        aciklama = ayet + "(" + ctx.getResources().getStringArray(R.array.sureadi)[suresayi - 1] + " - " + String.format("%d", ayetsayi)+". " + ctx.getString(R.string.ayet) + ")";
                    }catch (Exception ex)
                    {
                        // When the surah index falls outside the sureadi array, the plain verse
                        // text is used without a reference.
                        aciklama = ayet;
                    }
                } catch (Exception ex) {
                }
            }
        }
        // Bildirim sesinin çalınacağı ses akışı
        int targetVolume = 0;
        // volumeas is compared after adding 2, so stored 0 gives 6, 1 gives 1, 2 gives 4, and 3
        // gives 5. Stored 4 runs the app-specific volume path and then gives 1, and any other
        // value leaves 0. The result is passed as the stream-type argument of setSound.
        int sesSeviyesi= appPref.getInt("volumeas", 0);
        if(sesSeviyesi+2==2) {

            targetVolume=6;
        }
        else if(sesSeviyesi+2==3) {
            targetVolume=1;
        }
        else if(sesSeviyesi+2==4) {
            targetVolume=4;
        } else if(sesSeviyesi+2==5) {
            targetVolume=5;
        }
        else if(sesSeviyesi+2==6) {
            try {

                AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                // The current music volume is saved before it is overridden, so the restore alarm
                // can put it back.
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The target is ceil(2 × max ÷ 3 × percent ÷ 100). For example, a maximum of 15
                // and 50 percent give 30 ÷ 3 = 10, then 5.0, so 5.
                maxVolume= 2*maxVolume;
                float o = maxVolume/3.0f;
                int percent = appPref.getInt("appsepesificvolume",50);
                float dd = o*percent*0.01f;
                int volumeApp = (int)Math.ceil(dd);
                Log.e("ezanVolumeAlarm",""+volumeApp);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volumeApp,0);

                // The restore fires 60000 ms later without a durum extra, so the Don branch resets
                // only STREAM_MUSIC. Request code 2229 with FLAG_CANCEL_CURRENT keeps a single
                // pending restore, and this path always uses setAlarmClock.
                Intent restoreIntent = new Intent("com.draverio.ezanvakti.Cuma_Ayar");
                restoreIntent.setClass(ctx, AlarmReceiver.class);
                restoreIntent.putExtra("action","Don");
                restoreIntent.putExtra("volume",volume);
                PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 2229, restoreIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

                if (alarmManager != null) {
                    AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(new Date().getTime()+60000, pIntent);
                    alarmManager.setAlarmClock(ac, pIntent);
                }


            }catch (Exception ex)
            {
            }
            targetVolume=1;
        }
        // Type 2 adds 10, so the prayer and warning notifications for vakitSirasi 4 use ids 4 and
        // 14 and can both be shown. The same number is the request code for the content intent.
        int notificationId = vakitSirasi;
        if(notificationType==2)
            notificationId=vakitSirasi+10;
        PendingIntent notifiIntent;
        // With an entry picked, tapping opens HazineGosterenActivity with its id; otherwise it
        // opens HolderActivity. The extra key notficicationid carries vakitSirasi, not
        // notificationId.
        if(hazine!=null){
            Intent intent = new Intent(ctx, HazineGosterenActivity.class);
            intent.putExtra("hazineid", hazineid);
            intent.putExtra("notficicationid", vakitSirasi);
            notifiIntent = PendingIntent.getActivity(ctx, notificationId, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);
        }
        else
        {

            notifiIntent = PendingIntent.getActivity(ctx, notificationId, new Intent(ctx, HolderActivity.class), Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);
        }


        String title="";
        String vakitSaati="";

        // Type 1 titles start with the prayer's clock time in 12- or 24-hour form. Type 2 titles
        // put the minutes left, timeTohour, into the warning string.
        if(notificationType==1)
        {
            vakitSaati= dateHelper.formatClockTime(date, is24Saat);
            title = vakitSaati+" "+ctx.getString(R.string.notfication_title,vakitAdi);
        }
        else {
           title = ctx.getString(R.string.notfication_uyari,vakitAdi,timeTohour+"");
        }

        // The sound URI depends on both the versioned sound key and the country code of the
        // calculation parameters.
        Uri sound = alarmSoundPicker.getSoundUri(soundKey,prayerTimesManager.getCalcParams().getCountryCode());
        String channelName = notificationType==1 ? vakitAdi +" "+ ctx.getString(R.string.settings_notification) : vakitAdi +" "+ ctx.getString(R.string.settings_warning);

        // The builder is created without a channel id; on API 26+ the channel is attached further
        // down.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx).setContentTitle(title).setContentText(aciklama).setTicker(title).setSound(sound, targetVolume).setStyle(new NotificationCompat.BigTextStyle().bigText(aciklama))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if(appPref.getBoolean("isvibration",true))
        {
            builder.setVibrate(new long[]{0, 100, 0, 100, 0, 100, 0, 100});
        }
        if(notifiIntent!=null)
            builder.setContentIntent(notifiIntent);

        builder.setColor(ctx.getColor(R.color.btnOk_disable));
        builder.setSmallIcon(R.drawable.alter);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationHelper notificationHelper = new NotificationHelper(ctx,appPref);
            int version = appPref.getInt("notificationversion", 0);
            // The channel id is prayerSound alone when notificationversion is 0, or with "_v" and
            // the version appended, for example "ogleezansesi_v3".
            String channelId = version==0?prayerSound:prayerSound+"_v"+ version;


             // A channel's sound cannot change after it is created, so an existing channel whose
             // sound path differs from the resolved URI makes the helper renew the channels. A
             // channel with no sound throws and is skipped.
             NotificationChannel oldChannel= notificationManager.getNotificationChannel(channelId);
             if(oldChannel!=null)
             {
                 try
                 {
                    String oldPath = oldChannel.getSound().getPath();
                    if(!oldPath.equals(sound.getPath()))
                    {
                        notificationHelper.renewChannels(notificationManager);
                    }
                 }catch (Exception ex)
                 {
                 }
             }

            notificationHelper.createAlertChannel(prayerSound, channelName, null);
            // The version is read again after the helper calls, so the channel id on the
            // notification matches whatever version is stored by then.
            int newVersion = appPref.getInt("notificationversion", 0);
            builder.setChannelId(newVersion > 0 ? prayerSound + "_v" + newVersion : prayerSound);
        }

        builder.setGroup("alert_group");

        // When isled is on, the LED blinks 3000 ms on and 1000 ms off.
        if( appPref.getBoolean("isled",true))
            builder.setLights(Color.parseColor("#d64805"), 3000, 1000);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Type 1 with kaza tracking gets two actions: done sends Kaza with the notification id and
        // vakitSirasi, and mute sends Dismiss_Notification with the id. Their request codes, 180
        // and 181, are fixed.
        if(notificationType == 1&&iskaza)
        {
            Intent dismissIntent = new Intent("com.draverio.ezanvakti.Dismiss_Notification");


            dismissIntent.setClass(ctx, AlarmReceiver.class);
            dismissIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dismissIntent.putExtra("id",notificationId);
            PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 180, dismissIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

            Intent i_kaza = new Intent("com.draverio.ezanvakti.Kaza");
            i_kaza.setClass(ctx, AlarmReceiver.class);
            i_kaza.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i_kaza.putExtra("id",notificationId);
            i_kaza.putExtra("vid",vakitSirasi);
            PendingIntent pIntent_Kaza = PendingIntent.getBroadcast(ctx, 181, i_kaza, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_done_white_24dp,ctx.getString(R.string.qaza_yapildi),pIntent_Kaza);
            builder.addAction(R.drawable.icon_notification_mute,ctx.getString(R.string.notific_iptal),pIntent);

        }
        else if(notificationType==2)
        {
            // Warnings get a snooze action that sends ertele to this receiver. onReceive cancels
            // the notification by id and reschedules the warning there; the 10 minutes in the
            // label matches the delay used in that branch.
            Intent snoozeIntent = new Intent("com.draverio.ezanvakti.ertele");
            snoozeIntent.setClass(ctx, AlarmReceiver.class);
            snoozeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            snoozeIntent.putExtra("id",notificationId);
            snoozeIntent.putExtra("vakitSirasi",vakitSirasi);
            snoozeIntent.putExtra("vakitAdi",vakitAdi);
            PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 182, snoozeIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_access_time_white,"10 "+ctx.getString(R.string.minute)+ " "+ctx.getString(R.string.notific_ertele),pIntent);
        }
        try
        {
            // Adds a wearable page that lists today's times, each label paired with a PrayerTimes
            // field. Any failure drops only the page.
            String prayertimes= ctx.getString(R.string.imsak_uyari)+"\t: "+ dateHelper.formatClockTime(prayerTimesManager.getTodayTimes().getSunrise(), is24Saat);

            prayertimes+="\n"+ctx.getString(R.string.gunes) + "\t: "+ dateHelper.formatClockTime(prayerTimesManager.getTodayTimes().getDhuhr(), is24Saat);
            prayertimes+="\n"+ctx.getString(R.string.ogle_uyari)+ "\t: "+  dateHelper.formatClockTime(prayerTimesManager.getTodayTimes().getAsr(), is24Saat);
            prayertimes+="\n"+ctx.getString(R.string.ikindi_uyari)+ "\t: "+  dateHelper.formatClockTime(prayerTimesManager.getTodayTimes().getMaghrib(), is24Saat);
            prayertimes+="\n"+ctx.getString(R.string.aksam_uyari)+ "\t: "+  dateHelper.formatClockTime(prayerTimesManager.getTodayTimes().getIsha(), is24Saat);
            prayertimes+="\n"+ctx.getString(R.string.yatsi_uyari)+ "\t: "+  dateHelper.formatClockTime(prayerTimesManager.getTodayTimes().getMidnight(), is24Saat);
            NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
            inboxStyle.bigText(prayertimes);
            Notification notification = new NotificationCompat.Builder(ctx)
                    .setSmallIcon(R.drawable.alter)
                    .setStyle(inboxStyle)
                    .setContentText(prayertimes).build();
            builder.extend(new NotificationCompat.WearableExtender().addPage(notification));

        }catch (Exception ex)
        {
        }



        // Auto-cancel removes the notification when its content is tapped.
        builder.setAutoCancel(true);
        Notification notification = null;
        if(aciklama!=null)
            notification = builder.build();
        // Posting needs a non-empty title and a NotificationManager; otherwise the built
        // notification is discarded.
        if(!TextUtils.isEmpty(title)){
            if(notificationManager!=null)
            {
                notificationManager.notify(notificationId, notification);
            }}
    }
    /**
     * For 1, 3, 4, 5 and 6 this returns the same prayer whose key getKazaKey gives, so the kaza
     * text names the counter that its done button raises. Values outside 1 to 6 give an empty
     * string.
     */
    public final String getPrayerTitle(int vakitSirasi,Context context) {

        String str="";
        switch (vakitSirasi) {
            case 1:
                str = context.getString(R.string.yatsi_uyari);
                break;
            case 2:
                str =  context.getString(R.string.sabah_uyari);
                break;
            case 3:
                str =  context.getString(R.string.sabah_uyari);
                break;
            case 4:
                str =  context.getString(R.string.ogle_uyari);
                break;
            case 5:
                str =  context.getString(R.string.ikindi_uyari);
                break;
            case 6:
                str =  context.getString(R.string.aksam_uyari);
                break;
        }
        return str;
    }

    /**
     * Gives the display name for vakitSirasi 1 through 6, used for the TV service, the full-screen
     * activities and the voice service. Other values give an empty string.
     */
    public final String getPrayerLabel(int vakitSirasi,Context context) {

        String str="";
        switch (vakitSirasi) {
            case 1:
                str =  context.getString(R.string.sabah_uyari);
                break;
            case 2:
                str =  context.getString(R.string.gunes);
                break;
            case 3:
                str =  context.getString(R.string.ogle_uyari);
                break;
            case 4:
                str =  context.getString(R.string.ikindi_uyari);
                break;
            case 5:
                str =  context.getString(R.string.aksam_uyari);
                break;
            case 6:
                str =  context.getString(R.string.yatsi_uyari);
                break;
        }
        return str;
    }

    // Kaza kaydı, bildirimi gelen vaktin bir önceki vaktine yazılır
    public final String getKazaKey(int vakitSirasi) {
        // The returned key is the KAZALAR preference that the Kaza branch increments. vakitSirasi
        // 2 has no case and falls to the default.
        switch (vakitSirasi) {
            case 1:
                return "yatsi";
            case 3:
                return "sabah";
            case 4:
                return "ogle";
            case 5:
                return "ikindi";
            case 6:
                return "aksam";
            default:
                return "";
        }
    }

    /**
     * Delegates to AlarmScheduler.refreshAlarms with the voicemode flag; handleAlarm always passes
     * false.
     */
    public final void refreshWidgets(Context context, boolean voicemode){
        AlarmScheduler alarmScheduler= new AlarmScheduler();
        alarmScheduler.refreshAlarms(context,voicemode);
    }

    /**
     * Reacts to one prayer or warning alarm. The tip, saat and vakitSirasi extras must be present;
     * notification paths also read vakitAdi. The decision order is: special-day pause, TV,
     * lateness, silent mode, full-screen activity, and then notification or voice service.
     */
    public final void handleAlarm(Context context, Intent intent, SharedPreferences preferences){
        try
        {
            // Replaces the app-wide PrayerTimesManager and tells in-app views to reload through
            // vhUpdateAction. A failed cast or broadcast is ignored.
            Context applicationContext= context.getApplicationContext();
            ((EzanVaktiApplication)applicationContext).setPrayerTimes(new PrayerTimesManager(context));
            Intent updateBroadcast = new Intent(BroadcastActions.vhUpdateAction);
            LocalBroadcastManager.getInstance(context).sendBroadcast(updateBroadcast);
        }catch (Exception ex)
        {
        }

        // Until the ozelgunhedef instant only the alarms are refreshed. The default of 0 never
        // blocks.
        long ozelGunHedef = preferences.getLong("ozelgunhedef",0);
        long suanDevicetime = Calendar.getInstance().getTimeInMillis();
        if(suanDevicetime< ozelGunHedef)
        {
            refreshWidgets(context,false);
            return;
        }
        // The saved language is applied before any string is read, so titles and labels come out
        // in the app language.
        LocaleHelper.applyLanguage(context, context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE));
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // TV mode is detected here because TVs take their own branch below and never reach the
        // phone flow.
        boolean isTv = uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        String vakitAdi = "";
        int	vakitSirasi =  0;
        int	tip =  0;
        long alarmSaati = 0;

        preferences.getInt("sesversion",0);
        boolean isusealarm = preferences.getBoolean("isusealarm",true);
        PrayerTimesManager prayerTimesManager= new PrayerTimesManager(context);

        // Refreshing alarms this early keeps the following alarms scheduled even when this one is
        // later dropped for lateness.
        refreshWidgets(context,false);

        boolean ongoingNotification = preferences.getBoolean("isongoing",true);
        if(ongoingNotification)
        {
            EzanVaktiApplication app= (EzanVaktiApplication) context.getApplicationContext();
            if(!app.notificationHelper.isConnected())
            {
                app.notificationHelper.scheduleWork();
            }
        }

        // saat is the time the alarm was scheduled for; the lateness check and the activity extras
        // both use it.
        tip = intent.getExtras().getInt("tip");
        alarmSaati = intent.getExtras().getLong("saat");
        vakitSirasi = intent.getExtras().getInt("vakitSirasi");
        long suanki_zaman = new Date().getTime();
        long gecikme_suresi =suanki_zaman-alarmSaati;
        int maximum_gecikme_suresi = 20;
        // The limit is 20 × 60 × 1000 = 1,200,000 ms. For example, an alarm for 05:00 delivered at
        // 05:25 returns with no sound or notification. Early delivery gives a negative delay and
        // passes.
        if(gecikme_suresi>maximum_gecikme_suresi*60*1000)
        {
            return;
        }
        try
        {
            // Pushes current data to a paired watch. Failures are ignored.
            DataSyncListenerService.pushWearData(context);
        }catch (Exception ex)
        {
        }


        // A warning for vakitSirasi 2 is treated as if the screen were on, which keeps it out of
        // the full-screen activity branch.
        boolean mevcutekrantakipliSabah= tip==2&&vakitSirasi==2;
        boolean screenon = isScreenOn(context)|mevcutekrantakipliSabah;
        // When notifyOnly is off, a lit screen counts only if notify_whenscreenon is true. When
        // notifyOnly is on, the activity branch below is skipped anyway.
        if(!prayerTimesManager.getNotifyOnly()){

            if (screenon&&preferences.getBoolean("notify_whenscreenon",true)) {
                screenon= true;
            }
            else
                screenon=false;
        }
        // On TV, alarms act only while the device is interactive or tvalarmswhenoff is set.
        // TvService starts in the foreground only if the alert is enabled for this tip, and the
        // method returns in every TV case.
        if (isTv) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean tvAlarmsWhenOff = preferences.getBoolean("tvalarmswhenoff",false);

            if (pm.isInteractive() || tvAlarmsWhenOff) {

                // Vakit için alarm kurulu mu kontrol et (tip: 1=ezan, 2=uyarı)
                boolean alarmKuruluMu = false;
                if (tip == 1) {
                    alarmKuruluMu = prayerTimesManager.getEzanAlert(vakitSirasi);
                } else if (tip == 2) {
                    alarmKuruluMu = prayerTimesManager.getAlertOnOff(vakitSirasi);
                }

                if (alarmKuruluMu) {
                    // Alarm kurulu ise TV servisini başlat
                    Intent tvIntent = new Intent("com.draverio.ezanvakti.tv_uyari_verildi");
                    tvIntent.setClass(context, TvService.class);
                    tvIntent.putExtra("vakitAdi", getPrayerLabel(vakitSirasi, context));
                    tvIntent.putExtra("vakitSirasi", vakitSirasi);
                    tvIntent.putExtra("saat", alarmSaati);
                    tvIntent.putExtra("tip", tip);
                    ContextCompat.startForegroundService(context, tvIntent);
                }
            }
            return;
        }

        // For every vakitSirasi except 2, a prayer alarm records okunansonvakit and
        // okunanvakitzamani. With isvaktinde on, it also schedules VaktindeKilJob from alarmSaati
        // using vaktindefirst and vaktindesiklik, defaulting to 2 and 1.
        if (vakitSirasi != 2) {
            if(tip==1)
            {
                preferences.edit().putInt("okunansonvakit",vakitSirasi).apply();
                preferences.edit().putLong("okunanvakitzamani",alarmSaati).apply();}
            if (preferences.getBoolean("isvaktinde",false)){
                if(tip==1) {

                    VaktindeKilJob.scheduleJob(context, alarmSaati, preferences.getInt("vaktindefirst",2), preferences.getInt("vaktindesiklik",1));
                }
            }
        }

        if((tip==1)&&(vakitSirasi != 2)){
            try {
                int gecikmeSuresi = prayerTimesManager.getSilentDuration(vakitSirasi);

                // Silencing needs a positive silent duration and is skipped in one case: Friday
                // tracking on, getDay equal to 5, which is Friday, and vakitSirasi 3.
                if (gecikmeSuresi > 0&&(!prayerTimesManager.getFridayTracking() || (new Date().getDay() != 5) || (vakitSirasi != 3))) {
                    AudioManager audiom = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int audiomode = 0;
                    try {
                        audiomode = audiom.getRingerMode();
                    } catch (Exception ignored) {

                    }

                    // Only a normal ringer is changed, so a phone already silent or vibrating
                    // stays as it is and no restore is scheduled.
                    if (audiomode == AudioManager.RINGER_MODE_NORMAL) {
                        int volume = audiom.getStreamVolume(AudioManager.STREAM_RING);

                        if (AppSetup.needsDndAccess(context)) {
                            showSilenceNotification(context);
                        } else {
                            try {
                                audiom.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                            } catch (SecurityException ignored) {
                            }
                        }

                        Calendar device_time = Calendar.getInstance();
                        Date gecikmemiktari = new Date();
                        // The restore time is now plus gecikmeSuresi minutes; for example, 15 adds
                        // 900,000 ms.
                        gecikmemiktari.setTime(gecikmemiktari.getTime() + gecikmeSuresi * 60000L);
                        device_time.setTime(gecikmemiktari);

                        Intent restoreIntent = new Intent("com.draverio.ezanvakti.Cuma_Ayar");
                        restoreIntent.setClass(context, AlarmReceiver.class);
                        restoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);

                        restoreIntent.putExtra("action", "Don");
                        restoreIntent.putExtra("volume", volume);
                        restoreIntent.putExtra("durum", audiomode);
                        // Request code 88888 with FLAG_UPDATE_CURRENT keeps one pending restore.
                        // Since durum is normal here, Don brings back the normal ringer and the
                        // saved ring volume.
                        PendingIntent pIntent = PendingIntent.getBroadcast(context, 88888, restoreIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager != null) {
                            if(isusealarm) {
                                AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(device_time.getTimeInMillis(), pIntent);
                                alarmManager.setAlarmClock(ac, pIntent);
                            }
                            else
                            {
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,device_time.getTimeInMillis(),pIntent);
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
            }
        }
        // The full-screen activity is used only when notifyOnly is off, the screen counts as off,
        // and this is not the notification-mode re-run. Prayer alarms open EzanOkuyanActivity and
        // warnings open UyariVerenActivity.
        if (!prayerTimesManager.getNotifyOnly()&&!screenon&&!intent.hasExtra("notificationmode")) {
            Intent duraklatIntent =null;
            if(tip==1)
            {
                duraklatIntent = new Intent(context, EzanOkuyanActivity.class);
            }
            else
            {
                duraklatIntent = new Intent(context, UyariVerenActivity.class);
            }

            try {
                duraklatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            catch (Exception ex)
            {
            }
            try {
                duraklatIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);

            }
            catch (Exception ex)
            {
            }
            vakitAdi = getPrayerLabel(vakitSirasi,context);

            duraklatIntent.putExtra("vakitAdi", vakitAdi);
            duraklatIntent.putExtra("vakitSirasi", vakitSirasi );
            duraklatIntent.putExtra("saat",alarmSaati);
            // The activity starts only when the alert is enabled for this tip. The check_activity
            // follow-up is queued first, and the method returns either way, so no notification is
            // posted in this pass.
            boolean alarmKuruluMu = (tip == 1 && prayerTimesManager.getEzanAlert(vakitSirasi))
                    || (tip == 2 && prayerTimesManager.getAlertOnOff(vakitSirasi));
            if ( alarmKuruluMu) {
                scheduleCheckActivity(context, intent,isusealarm);
                try {
                    context.startActivity(duraklatIntent);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            return;
        }
        else			if(intent.hasExtra("notificationmode"))
        {
            // In notification mode on API 29+, a missing overlay permission or a MIUI device posts
            // the overlay-permission notification before the normal notification below.
            if( Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P)
            {
                boolean isMIUI = false;
                try {
                    // SystemProperties is reached through reflection. A non-empty
                    // ro.miui.ui.version.code marks MIUI, and any failure counts as not MIUI.
                    Class<?> spClass = Class.forName("android.os.SystemProperties");
                    Method method = spClass.getMethod("get", String.class);
                    String miuiVersionName = (String) method.invoke(spClass, "ro.miui.ui.version.code");
                    isMIUI = !TextUtils.isEmpty(miuiVersionName);
                } catch (Exception e) {
                    isMIUI = false;
                }
                boolean perm= Settings.canDrawOverlays(context);
                if(!perm||isMIUI )
                {
                    showOverlayPermissionNotification(context);
                }
            }

        }
        // Prayer alarms also send WEAR_UPDATE and take the displayed name from the vakitAdi extra.
        if (tip == 1) {
            context.sendBroadcast(
                new Intent("com.draverio.ezanvakti.WEAR_UPDATE"));
            vakitAdi = intent.getExtras().getString("vakitAdi");
            Date alarmTime0 = new Date();

            // The displayed time for case 1 is the alarm's own saat; cases 2 to 6 take a field of
            // today's PrayerTimes. Any other value keeps the current time.
            switch (vakitSirasi) {
                case 1:
                    alarmTime0.setTime(alarmSaati);
                    break;
                case 2:
                    alarmTime0 = prayerTimesManager.getTodayTimes().getDhuhr();
                    break;
                case 3:
                    alarmTime0 = prayerTimesManager.getTodayTimes().getAsr();
                    break;
                case 4:
                    alarmTime0 = prayerTimesManager.getTodayTimes().getMaghrib();
                    break;
                case 5:
                    alarmTime0 = prayerTimesManager.getTodayTimes().getIsha();
                    break;
                case 6:
                    alarmTime0 = prayerTimesManager.getTodayTimes().getMidnight();
                    break;
            }
            // Resets kilinansonvakit to 0; the close_vaktindekil_job action later sets it from
            // okunansonvakit.
            preferences.edit().putInt("kilinansonvakit",0).apply();
            if (prayerTimesManager.getEzanAlert(vakitSirasi)) {
                // In voice-only mode OnlyVoiceService plays the call instead of a notification. On
                // API 31+ a refused foreground start falls back to showPrayerNotification. Any
                // other failure leaves this alarm silent.
                if (prayerTimesManager.getNotifyVoiceOnly()) {

                    Intent serviceIntent = new Intent(context, OnlyVoiceService.class);


                    serviceIntent.putExtra("vakitAdi", getPrayerLabel(vakitSirasi,context));
                    serviceIntent.putExtra("vakitSirasi", vakitSirasi);
                    serviceIntent.putExtra("saat", alarmSaati);
                    serviceIntent.putExtra("tip", tip);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        try {
                             context.startForegroundService(serviceIntent);
                        }
                        catch (Exception ex)
                        {
                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    if (ex instanceof ForegroundServiceStartNotAllowedException) {
                                        showPrayerNotification(alarmTime0, vakitSirasi, vakitAdi, context, tip, 0, preferences.getBoolean("is24", true), preferences.getInt("sesversion",0));
                                    }
                                }
                        }

                    } else context.startService(serviceIntent);

                } else
                    showPrayerNotification(alarmTime0, vakitSirasi, vakitAdi, context, tip, 0, preferences.getBoolean("is24", true), preferences.getInt("sesversion",0));
            }}
        else if(tip ==2)
        {
            // Uyarı Alarmı//
            if(prayerTimesManager.getAlertOnOff(vakitSirasi))
            {
                vakitAdi = intent.getExtras().getString("vakitAdi");
                // kalan is the minutes left until the current prayer expires, plus one. For
                // example, 1,530,000 ms divides to 25, giving 26, which the warning title then
                // shows.
                Date alarmTime0 = prayerTimesManager.getCurrentPrayer().getExpiry();
                Date suanki = new Date();
                int kalan = (((int)(alarmTime0.getTime()-suanki.getTime())/60000)+1);

                if(prayerTimesManager.getNotifyVoiceOnly())
                {

                    Intent serviceIntent = new Intent(context, OnlyVoiceService.class);


                    serviceIntent.putExtra("vakitAdi", vakitAdi);
                    serviceIntent.putExtra("vakitSirasi", vakitSirasi);
                    serviceIntent.putExtra("saat", alarmSaati);
                    serviceIntent.putExtra("tip", tip);

                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                        try {
                          context.startForegroundService(serviceIntent);}catch (Exception ex){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                               if (ex instanceof ForegroundServiceStartNotAllowedException) {
                                  showPrayerNotification(new Date(), vakitSirasi, vakitAdi, context, tip, kalan, preferences.getBoolean("is24", true), preferences.getInt("sesversion",0));
                             }
                          }
                        }
                    }

                    else context.startService(serviceIntent);
                }
                else
                    showPrayerNotification(new Date(),vakitSirasi,vakitAdi,context,tip,kalan,preferences.getBoolean("is24",true),preferences.getInt("sesversion",0));
            }
        }

        ((EzanVaktiApplication)context).notificationHelper.requestUpdate();

        try {
            // The profile service refreshes location when the active city index is 0, and after
            // any prayer alarm when iscamisessiz is on.
            if(prayerTimesManager.getActiveCityIndex() == 0 || (tip == 1 && preferences.getBoolean("iscamisessiz", false)))
            {
                Intent serviceIntent = new Intent(context, EzanProfileService.class);
                serviceIntent.setAction("com.draverio.ezanvakti.gpsupdate");
                EzanProfileService.enqueueProfileWork(context,serviceIntent);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point for every broadcast: takes a short wake lock, handles the snooze, job-closing,
     * widget-check, region-server and uyariverildireceiver actions itself, and passes the rest to
     * handleIntent when extras are present.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Context applicationContext = context.getApplicationContext();

        // Preferences are loaded once per receiver instance and passed to handleIntent.
        if (appPrefs == null) {
            appPrefs = applicationContext.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }

        if(intent.getAction()==null)
            return;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                // The one-second timeout makes the lock release itself on paths that return
                // without calling releaseWakeLock.
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ezanvakti:receiver");
                wakeLock.acquire(1_000L);
            }
        } catch (Exception ignored) {
        }

        // Relays the TV acknowledgement as a local broadcast to in-app listeners.
        if(intent.getAction().equals("com.draverio.ezanvakti.uyariverildireceiver"))
        {
            Intent tvIntent = new Intent("com.draverio.ezanvakti.uyariverildi");
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(tvIntent);
        }
        else if(intent.getAction().equals("com.draverio.ezanvakti.close_vaktindekil_job"))
        {
            // Copies the last read prayer into kilinansonvakit and cancels the VaktindeKilService
            // notification.
            appPrefs.edit().putInt("kilinansonvakit",appPrefs.getInt("okunansonvakit",0)).apply();
            NotificationManager manager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Objects.requireNonNull(manager).cancel(VaktindeKilService.notificationId);
        }
        else if (intent.getAction().equals("com.draverio.ezanvakti.masjeed_region_server")) {
            // The received intent, with its action and extras, goes unchanged to
            // EzanProfileService.
            EzanProfileService.enqueueProfileWork(applicationContext, intent);
        }
        else if (intent.getAction().equals("com.draverio.ezanvakti.check_ongoing_widget")) {
            boolean ongoingNotification = appPrefs.getBoolean("isongoing", true);
            if (ongoingNotification) {
                try {
                    // The helper check runs on a new thread, and the wake lock is released right
                    // after the thread starts, not after it finishes.
                    new Thread(() -> {
                        startOngoingNotification(applicationContext);
                    }).start();
                } catch (Exception exx) {
                }
            }
            releaseWakeLock();
            return;
        }

        else if(intent.getAction().equals("com.draverio.ezanvakti.ertele"))
        {
            try
            {
                // The snoozed notification is cancelled first. A failure there is ignored and the
                // snooze still goes ahead.
                Bundle gelenpaket = intent.getExtras();
                Objects.requireNonNull(gelenpaket);
                int id = gelenpaket.getInt("id");
                NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Objects.requireNonNull(notificationManager).cancel(id);
            }catch (Exception ex)
            {
            }


            PrayerTimesManager prayerTimesManager;
            try {

                prayerTimesManager= new PrayerTimesManager(applicationContext);
                PrayerTimes prayerTimes= prayerTimesManager.getTodayTimes();

                Date targetTime = new Date(0);

                int vakitsirasi = intent.getExtras().getInt("vakitSirasi");
                // The target for each vakitsirasi is a field of today's PrayerTimes. An unknown
                // value keeps Date(0), so the current time is past it and the "time over" toast
                // follows.
                switch (vakitsirasi) {

                    case 1:
                        targetTime =prayerTimes.sunrise;
                        break;
                    case 2:
                        targetTime =prayerTimes.dhuhr;
                        break;
                    case 3:
                        targetTime =prayerTimes.asr;
                        break;
                    case 4:
                        targetTime =prayerTimes.maghrib;
                        break;
                    case 5:
                        targetTime =prayerTimes.isha;
                        break;
                    case 6:
                        targetTime =prayerTimes.midnight;
                        break;
                }

                Calendar erteleSaati = Calendar.getInstance();
                // Snoozing works only before the target. It adds 10 minutes and clamps to one
                // minute before the target if that is exceeded; for example, now 12:00 with target
                // 12:05 gives 12:04.
                if ((erteleSaati.getTime().getTime()) <= targetTime.getTime()) {
                    erteleSaati.add(Calendar.MINUTE, 10);
                    if (erteleSaati.getTime().getTime() > targetTime.getTime()) {
                        erteleSaati.setTimeInMillis(targetTime.getTime() - 60000);
                        try{
                            Toast.makeText(applicationContext, prayerTimesManager.localCode == 1? "Erteleme zamanı vakit saatini geçtiği için vakitten bir dk öncesine alarm kuruldu!":"Target time value bigger than delayed time. alarm set 1 minute before azan.", Toast.LENGTH_SHORT).show();
                        }catch (Exception ex)
                        {
                        }
                    }
                    // The rescheduled broadcast carries tip 2 and the new saat, so handleAlarm's
                    // 20-minute lateness check counts from the snooze time.
                    Intent alertIntent = new Intent(applicationContext, AlarmReceiver.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.setAction("com.draverio.ezanvakti.NOTIFICATION_ALERT");
                    alertIntent.putExtra("vakitAdi", intent.getExtras().getString("vakitAdi"));
                    alertIntent.putExtra("vakitSirasi", intent.getExtras().getInt("vakitSirasi"));
                    alertIntent.putExtra("tip", 2);
                    alertIntent.putExtra("saat", erteleSaati.getTimeInMillis());

                    boolean isusealarm = appPrefs.getBoolean("isusealarm", false);
                    // The clamp can land in the past; for example, now 12:04:30 with target 12:05
                    // gives 12:04. In that case the method returns without scheduling.
                    if (erteleSaati.getTimeInMillis() < new Date().getTime()) {
                        return;
                    }

                    // Request code 1111 with a cancel first leaves at most one snooze pending.
                    PendingIntent postponePending = PendingIntent.getBroadcast(applicationContext, 1111, alertIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
                    am.cancel(postponePending);
                    if (isusealarm) {
                        AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(erteleSaati.getTimeInMillis(), postponePending);
                        am.setAlarmClock(ac, postponePending);
                    }
                    else
                    {
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,erteleSaati.getTimeInMillis(),postponePending);
                    }

                    SharedPreferences.Editor edit = appPrefs.edit();
                    edit.putBoolean("isertelendi", true);
                    edit.apply();
                    releaseWakeLock();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                releaseWakeLock();
                return;
            }
            try{
                // Reached only when the current time is already past the target. localCode 1
                // selects the Turkish message.
                Toast.makeText(applicationContext,prayerTimesManager.localCode == 1 ? "Hedef vakit saati geçtiği için alarm kurulamadı!":"The time is over for the target azan. Alarm not set!", Toast.LENGTH_SHORT).show();
            }catch (Exception ignored)
            {

            }
            return;
        }
        else {
            try {
                // Every remaining action needs extras; broadcasts without them are dropped before
                // handleIntent.
                if (intent.getExtras() == null) {
                    return;
                }
                handleIntent(applicationContext, intent, appPrefs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        releaseWakeLock();
    }

    /**
     * The isHeld check matters because the one-second timeout may already have released the lock.
     */
    public final void releaseWakeLock()
    {
        try {
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        } catch (Exception ignored) {}
    }

    /**
     * Queues check_activity 8000 ms ahead with all original extras plus notificationmode, so
     * handleAlarm re-runs past the activity branch and posts the notification. Request code 69
     * with FLAG_UPDATE_CURRENT keeps one pending check.
     */
    public final void scheduleCheckActivity(Context context,Intent intent,boolean isUseAlarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent checkIntent = new Intent("com.draverio.ezanvakti.check_activity");
            checkIntent.setClass(context, AlarmReceiver.class);
            if (intent.getExtras() != null) checkIntent.putExtras(intent.getExtras());
            checkIntent.putExtra("notificationmode", true);
            PendingIntent pi = PendingIntent.getBroadcast(context, 69, checkIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            if(isUseAlarm) {
                AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(new Date().getTime() + 8000, pi);
                alarmManager.setAlarmClock(ac, pi);
            }
            else
            {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,new Date().getTime()+8000,pi);
            }

        }
    }

    /**
     * Fetches an ad for vakitSirasi from AdConsent and posts it as a notification built from the
     * title, body, action_url, icon_url and resim_url keys. A null result posts nothing.
     */
    public final void showPushAd(Context context,int vakitSirasi)
    {
        AdConsent adConsent= new AdConsent(context);
        Map<String,String> data = adConsent.getAd(vakitSirasi);
        if(data!=null)
        {
            try {
                // The request code comes from the current time truncated to int, so each ad's tap
                // intent stays separate. Notification id 70 is fixed, so a newer ad replaces the
                // one shown.
                int nid = (int) System.currentTimeMillis();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("action_url")));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, nid, intent,
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE
                                | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

                String channelId;
                channelId = "default";



                // Uses the "default" channel, the system default sound and default vibration.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(data.get("title"))
                        .setContentText(data.get("body"))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent)
                        .setContentInfo(data.get("title"))
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setSmallIcon(R.drawable.noti)

                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);


                if (data.containsKey("icon_url")) {
                    try {
                        String logoUrl = data.get("icon_url");
                        if(!TextUtils.isEmpty(logoUrl))
                        {
                            // A failure while downloading drops only this image. The ad is
                            // still posted.
                            URL url = new URL(logoUrl);
                            try (InputStream logoStream = url.openConnection().getInputStream()) {
                                Bitmap logoBitmap = BitmapFactory.decodeStream(logoStream);
                                builder.setLargeIcon(logoBitmap);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                // Eğer bir resim URL'si varsa resim ekle
                try {
                    // A non-empty resim_url turns the notification into a big-picture style with
                    // the body as its expanded title. A failed download keeps the plain style.
                    String smallIcon = data.get("resim_url");
                    if (smallIcon != null && !"".equals(smallIcon)) {
                        URL url = new URL(smallIcon);
                        Bitmap bitmap;
                        try (InputStream imageStream = url.openConnection().getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(imageStream);
                        }

                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.bigPicture(bitmap);
                        bigPictureStyle.setBigContentTitle(data.get("body"));
                        builder.setStyle(bigPictureStyle);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



                // Any failure while building or posting drops the ad.
                NotificationManagerCompat.from(context).notify(70,builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a notification that opens the overlay-permission screen for this package. On MIUI it
     * adds an action for the MIUI permission editor. It reads appPrefs, so it must run after
     * onReceive has loaded it.
     */
    public final void showOverlayPermissionNotification(Context context)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isMIUI = false;
        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method method = spClass.getMethod("get", String.class);
            String miuiVersionName = (String) method.invoke(context, "ro.miui.ui.version.code");
            isMIUI = !TextUtils.isEmpty(miuiVersionName);
        } catch (Exception e) {
            isMIUI = false;
        }
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
        Intent	intentToShowPermission = new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName());
        String title = context.getString(R.string.app_name);
        String body = context.getString(R.string.overlay_permission_needed);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"silence_channel_Id")
                .setContentTitle(title)
                .setContentText(body)
                .setSound(null);

        if(appPrefs.getBoolean("isvibration",true))
        {
            builder.setVibrate(new long[]{0, 100, 0, 100});
        }
        // Request code 7 and notification id 21 are the same as in showSilenceNotification, so the
        // two notifications replace each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 7, settingsIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.noti).setAutoCancel(true)
                .addAction(R.drawable.ic_action_notification_fix,context.getString(R.string.enable),pendingIntent);
        if(isMIUI)
            builder.addAction(R.drawable.ic_action_notification_fix,"MIUI Settings",PendingIntent.getActivity(context, 8, intentToShowPermission, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));


        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationChannel channel = new NotificationChannel("silence_channel_Id", "Silence", NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setBypassDnd(true);
            channel.setShowBadge(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            channel.setSound(Uri.parse("android.resource://"
                    + context.getPackageName() + "/" + R.raw.silence), audioAttributes);
            // Vibration is configured only when isvibration is on, and only the first creation of
            // this channel id fixes it.
            if(appPrefs.getBoolean("isvibration",true))
            {
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{0, 100, 0, 100});
            }
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("silence_channel_Id");
        }
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.bigText(context.getString(R.string.overlay_permission_needed).subSequence(0,context.getString(R.string.overlay_permission_needed).length()));
        Notification notification = bigTextStyle.build();
        if(notificationManager!=null)
        {
            notificationManager.notify(21,notification);
        }
    }
}
