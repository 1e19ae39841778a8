/*
 * Manages the Android notification channels for prayer and warning sounds: one high-importance
 * channel per sound key, each playing an mp3 stored under filesDir/uyari. The constructor
 * snapshots the LED setting, channel version and volume stream from SharedPreferences.
 * createAllChannels, called directly or through createChannelsInBackground, prepares the warning
 * sounds if needed and creates eleven channels through createAlertChannel. Channel ids carry a
 * "_vN" suffix once the stored version is above zero. renewChannels deletes the current ids and
 * raises the stored version so later creations get new ids. deleteLegacyChannels removes
 * unsuffixed and older-suffixed ids.
 */
package app.prayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.draverio.ezanvakti.NotificationChannelGroupFactory;
import com.draverio.ezanvakti.R;

import java.io.File;


public class NotificationHelper {

    public Context context;
    public int notificationVersion = 0;
    public boolean ledEnabled;
    public SharedPreferences prefs;
    public int volumeStream;

    public NotificationHelper(Context ctx, SharedPreferences sp) {
        context = ctx;
        prefs = sp;
        ledEnabled = prefs.getBoolean("isled", true);
        notificationVersion = prefs.getInt("notificationversion", 0);
        // The stored value is shifted by 2 to match the cases in createAlertChannel. Stored 0
        // gives 2 (ringtone), 1 gives 3 (media), 2 gives 4 (alarm) and 3 gives 5 (notification); a
        // missing key also gives 2.
        volumeStream = prefs.getInt("volumeas", 0) + 2;
    }


    /**
     * Acts only when the constructor-time version is at least 2. It deletes the eleven unsuffixed
     * ids and, for each nV from 1 to version-1, the suffixed ids. For example, version 3 removes
     * the _v1 and _v2 ids and keeps the _v3 ones.
     */
    public void deleteLegacyChannels() {
        if (notificationVersion >= 2) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel("sabahezansesi");
            notificationManager.deleteNotificationChannel("ogleezansesi");
            notificationManager.deleteNotificationChannel("ikindiezansesi");
            notificationManager.deleteNotificationChannel("aksamezansesi");
            notificationManager.deleteNotificationChannel("yatsiezansesi");
            notificationManager.deleteNotificationChannel("imsakuyarisesi");
            notificationManager.deleteNotificationChannel("gunesuyarisesi");
            notificationManager.deleteNotificationChannel("ogleuyarisesi");
            notificationManager.deleteNotificationChannel("ikindiuyarisesi");
            notificationManager.deleteNotificationChannel("aksamuyarisesi");
            notificationManager.deleteNotificationChannel("yatsiuyarisesi");

            for (int nV = 1; nV < notificationVersion; nV++) {
                notificationManager.deleteNotificationChannel("sabahezansesi_v" + nV);
                notificationManager.deleteNotificationChannel("ogleezansesi_v" + nV);
                notificationManager.deleteNotificationChannel("ikindiezansesi_v" + nV);
                notificationManager.deleteNotificationChannel("aksamezansesi_v" + nV);
                notificationManager.deleteNotificationChannel("yatsiezansesi_v" + nV);
                notificationManager.deleteNotificationChannel("imsakuyarisesi_v" + nV);
                notificationManager.deleteNotificationChannel("gunesuyarisesi_v" + nV);
                notificationManager.deleteNotificationChannel("ogleuyarisesi_v" + nV);
                notificationManager.deleteNotificationChannel("ikindiuyarisesi_v" + nV);
                notificationManager.deleteNotificationChannel("aksamuyarisesi_v" + nV);
                notificationManager.deleteNotificationChannel("yatsiuyarisesi_v" + nV);
            }
        }
    }

    public void createChannelsInBackground() {
        // Runs on a new thread with no synchronization, sharing this instance's fields with the
        // caller.
        new Thread(() -> createAllChannels()).start();
    }

    /**
     * Does anything only on API levels above N_MR1. If the sound file is missing and mp is
     * non-null, it writes the file under a key that gets a profile-id suffix when profileid > 0,
     * then points back at the unsuffixed file name. The channel id is the base key plus "_vN", or
     * the plain key at version 0. The sound is served through a FileProvider URI.
     */
    public void createAlertChannel(String alertKey, CharSequence label, AlarmSoundPicker mp) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
            File fSave = new File(context.getFilesDir() + "/uyari/" + alertKey + ".mp3");
            String fnBase = alertKey;
            if (!fSave.exists() && mp!=null) {
                int profileid = prefs.getInt("profileid", 0);

               // The directory must exist before writeSoundFile can create the file in it.
               fSave.getParentFile().mkdirs();
                if (profileid > 0) {
                    alertKey = alertKey + Integer.toString(profileid);
                }
                AlarmSoundPicker.writeSoundFile(context, alertKey,  prefs, AppSetup.languageForIndex(prefs.getInt("local", 1)),-1);
                fSave = new File(context.getFilesDir() + "/uyari/" + fnBase + ".mp3");
                alertKey = fnBase;
            }
            // the stored version is read again, it may have changed since construction
            notificationVersion = prefs.getInt("notificationversion", 0);
            if (notificationVersion > 0) {
                fnBase = fnBase + "_v"+notificationVersion;
            } else {
                // At version 0 the id is the plain alertKey, without any profile id suffix.
                fnBase = alertKey;
            }

            // Only createNotificationChannel is inside the try below, so an exception from this
            // call or the grant propagates to the caller.
            Uri alert = FileProvider.getUriForFile(context,
                    "com.draverio.ezanvaktilite.provider", fSave);

            // The system UI process plays the channel sound, so it needs read access to the
            // content URI.
            context.grantUriPermission("com.android.systemui", alert, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            NotificationChannel mChannel = new NotificationChannel(fnBase, label, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setBypassDnd(true);

            mChannel.setGroup("alert_group");
            AudioAttributes aa;
            int volumeType;
            switch (volumeStream) {
                case 5: {
                    volumeType = AudioAttributes.USAGE_NOTIFICATION;
                    break;
                }
                case 3: {
                    volumeType = AudioAttributes.USAGE_MEDIA;
                    break;
                }
                case 4: {
                    volumeType = AudioAttributes.USAGE_ALARM;
                    break;
                }
                case 2: {
                    volumeType = AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
                    break;
                }
                default: {
                    volumeType = AudioAttributes.USAGE_MEDIA;
                }
            }
            aa = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .setUsage(volumeType)
                    .build();
            mChannel.setSound(alert, aa);
            mChannel.setShowBadge(true);
            mChannel.enableVibration(true);
            if (ledEnabled) {
                mChannel.enableLights(true);
                mChannel.setLightColor(context.getColor(R.color.colorPrimaryDark));
            }
            // Alternates 0 ms and 100 ms segments four times.
            mChannel.setVibrationPattern(new long[]{0, 100, 0, 100, 0, 100, 0, 100});
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannelGroup(NotificationChannelGroupFactory.newChannelGroup("alert_group", "Alert"));


            try {
                // Android keeps the sound and most settings of an existing channel when it is
                // created again. A changed sound therefore takes effect only under a new "_vN" id.
                // Failures here are swallowed.
                notificationManager.createNotificationChannel(mChannel);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The last warning file serves as a marker: if it is missing, all warning sounds are prepared
     * first. Loop a=1 builds prayer channels and a=2 builds warning channels, each over b=1..6.
     * The pair a=1, b=2 is skipped, so the shuruq label gets only a warning channel, giving eleven
     * channels in total.
     */
    public final void createAllChannels() {
        String currentDigest = "";
        String desc = "";
        File previewFile = new File(context.getFilesDir() + "/uyari/yatsiuyarisesi.mp3");
        AlarmSoundPicker mp = new AlarmSoundPicker(context);
        if (!previewFile.exists()) {
            AlarmSoundPicker.prepareWarningSounds(context, AppSetup.languageForIndex(prefs.getInt("local", 1)));
        }
        for (int a = 1; a < 3; a++) {//1-2
            for (int b = 1; b < 7; b++) {//1-6
                if (a == 1 && b == 2) {

                } else {
                    currentDigest = "";
                    desc = "";
                    if (a == 1) {
                        currentDigest = b == 1 ? "sabahezansesi" : currentDigest;
                        currentDigest = b == 3 ? "ogleezansesi" : currentDigest;
                        currentDigest = b == 4 ? "ikindiezansesi" : currentDigest;
                        currentDigest = b == 5 ? "aksamezansesi" : currentDigest;
                        currentDigest = b == 6 ? "yatsiezansesi" : currentDigest;
                    } else {
                        currentDigest = b == 1 ? "imsakuyarisesi" : currentDigest;
                        currentDigest = b == 2 ? "gunesuyarisesi" : currentDigest;
                        currentDigest = b == 3 ? "ogleuyarisesi" : currentDigest;
                        currentDigest = b == 4 ? "ikindiuyarisesi" : currentDigest;
                        currentDigest = b == 5 ? "aksamuyarisesi" : currentDigest;
                        currentDigest = b == 6 ? "yatsiuyarisesi" : currentDigest;
                    }
                    switch (b) {
                        case 1:
                            desc = context.getString(R.string.fajr);
                            break;
                        case 2:
                            desc = context.getString(R.string.shuruq);
                            break;
                        case 3:
                            desc = context.getString(R.string.Dhuhr);
                            break;
                        case 4:
                            desc = context.getString(R.string.Asr);
                            break;
                        case 5:
                            desc = context.getString(R.string.Maghrib);
                            break;
                        case 6:
                            desc = context.getString(R.string.Isha2);
                            break;
                    }

                    String sound = currentDigest;
                    // The channel name is the time label followed by the prayer-alert or
                    // warning-alert string.
                    String channelname = a == 1 ? (desc + " " + context.getString(R.string.prayer_alerts)) :
                            desc + " " + context.getString(R.string.warning_alerts);

                    createAlertChannel(sound, channelname, mp);
                }
            }
        }
    }

    /**
     * Deletes the eleven ids for the current version before raising the stored version, so the old
     * ids are the ones removed. The notificationVersion field is not updated, so deleteChannel on
     * this instance keeps using the old number. createAlertChannel reads the new value back from
     * prefs.
     */
    public void renewChannels(NotificationManager mn) {
        deleteChannel(mn,"sabahezansesi");
        deleteChannel(mn,"ogleezansesi");
        deleteChannel(mn,"ikindiezansesi");
        deleteChannel(mn,"aksamezansesi");
        deleteChannel(mn,"yatsiezansesi");
        deleteChannel(mn,"imsakuyarisesi");
        deleteChannel(mn,"gunesuyarisesi");
        deleteChannel(mn,"ogleuyarisesi");
        deleteChannel(mn,"ikindiuyarisesi");
        deleteChannel(mn,"aksamuyarisesi");
        deleteChannel(mn,"yatsiuyarisesi");
        prefs.edit().putInt("notificationversion", prefs.getInt("notificationversion", 0) + 1).apply();
    }

    /**
     * Uses the constructor-time version: at version 2, "ogleezansesi" becomes "ogleezansesi_v2",
     * and at version 0 the plain id is deleted.
     */
    public void deleteChannel(NotificationManager mn, final String channelId) {
        String channelName = channelId;
        if (notificationVersion != 0)
            channelName = channelName + "_v" + notificationVersion;
        mn.deleteNotificationChannel(channelName);
    }
}
