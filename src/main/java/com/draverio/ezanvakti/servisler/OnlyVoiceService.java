/*
 * Plays one alarm sound for a timed event as a foreground service, then stops itself.
 * onStartCommand posts the ongoing notification, registers the stop receiver, checks the intent's
 * four extras and its timestamp, derives a preference key, builds the player through
 * AlarmSoundPicker, adjusts stream and volume, and starts playback. Completion, playback error,
 * the stop broadcast and the face-down sensor all lead to stopPlaybackAndService, which restores
 * any saved volume and stops the service. Every early exit posts message 0 to h after 100 ms
 * instead of tearing down inline. mediaPlayer, origVol, streamType and the easyMute/hasSensor pair
 * are shared by these callbacks.
 */
package com.draverio.ezanvakti.servisler;

import app.prayer.AlarmSoundPicker;
import app.prayer.PrayerTimesManager;
import app.prayer.DateHelper;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.draverio.ezanvakti.R;

import java.io.File;
import java.util.Date;
import java.util.Objects;

import channels.ChannelFactory;

public class OnlyVoiceService extends Service {

    /**
     * Acquired only in playFallbackAzan, with a 1000 ms timeout; stopPlaybackAndService releases
     * it if it is still held.
     */
    public PowerManager.WakeLock wl;
    /**
     * One id is used by startForeground, notify and every cancel, so each re-post replaces the
     * same notification.
     */
    public int notificationId = 981;
    public Notification notification;
    public NotificationManager notificationManager;
    /**
     * Set in onDestroy; once it is true, stopReceiver ignores further stop broadcasts.
     */
    public boolean stopped = false;
    public String notificationText="voice_service";
    /**
     * Derived as the "volumeas" preference plus 2. The value 6 selects the music-stream path with
     * app-specific volume; any other value goes straight to setAudioStreamType.
     */
    public int streamType;
    /**
     * Holds the stream volume saved before it is changed. -1 means there is nothing to restore,
     * and restoreVolume sets it back to -1 after restoring.
     */
    public int origVol = -1;
    /**
     * A percentage read from "appsepesificvolume" and scaled by 0.01, so the default 50 gives a
     * player volume of 0.5. It is used only when streamType is 6.
     */
    public int appSpesificVolume=50;
    public SensorManager sensorManager;
    public Sensor sensor;
    public boolean hasSensor;
    /**
     * Read from "easy_mute". Together with hasSensor it decides whether the face-down listener is
     * registered, and later unregistered.
     */
    public boolean easyMute;


    /**
     * Main-thread teardown path: message 0 runs stopPlaybackAndService. onStartCommand posts it
     * with a 100 ms delay, so the stop happens after onStartCommand has returned.
     */
    @SuppressLint("HandlerLeak")
    public final Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0)
                    stopPlaybackAndService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    public final SensorEventListener sel = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float zValue = event.values[2];
            // Dividing z by the magnitude of the whole acceleration vector gives its share of the
            // total. The 0.000001 keeps the divisor nonzero when all readings are 0. For example,
            // (0, 0, -9.81) gives about -1.0 and stops playback, while (5, 0, -8.5) gives -8.5 /
            // 9.86 ≈ -0.86 and does not.
            double normalizedZ = zValue / Math.sqrt(Math.pow(event.values[0], 2)+Math.pow(event.values[1], 2)+Math.pow(event.values[2], 2)+0.000001);
            // device turned face down: stop the sound
            if (normalizedZ < -0.95) {
                try {

                    // Unregistered first, so later sensor events don't rerun this teardown on a
                    // player that is already released.
                    sensorManager.unregisterListener(sel);

                } catch (Exception err) {
                    err.printStackTrace();
                }
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    stopPlaybackAndService();
                } catch (Exception err) {
                    err.printStackTrace();
                }


            }
        }

    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Set before anything else, so a stop broadcast arriving during teardown is ignored.
        stopped = true;
        if (notificationManager != null)
            notificationManager.cancel(this.notificationId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Here stopForeground runs only from Android O; stopPlaybackAndService calls it on
            // every version.
            stopForeground(true);
        }
        try {
            // stopPlaybackAndService may already have unregistered the receiver;
            // unregisterReceiver then throws, and the empty catch absorbs it.
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
        }
        try{
            if(easyMute && hasSensor)
                sensorManager.unregisterListener(sel);	//unregister the sensor listener
        }catch(Exception e){
            try{
                e.printStackTrace();
            }catch(Exception err){
                err.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int sdkVersion = Build.VERSION.SDK_INT;

        // Runs before any check, so startForeground is called even on starts that stop right away.
        startForegroundNotification();


        IntentFilter intentFilter = new IntentFilter();
        // This is the same action the notification's tap and button send, so either one reaches
        // stopReceiver.
        intentFilter.addAction("com.draverio.ezanvakti.notification.ses.stop");
        try {
            if (sdkVersion >= Build.VERSION_CODES.O) {


                // From Android O the exported flag is passed explicitly; earlier versions use the
                // two-argument form.
                registerReceiver(stopReceiver, intentFilter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(stopReceiver, intentFilter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // hasSensor stays false when there is no sensor service or no accelerometer, which turns
        // off the face-down stop.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if(sensorManager!=null){
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            hasSensor = sensor != null;
        }


        SharedPreferences prefs= getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

        // A null intent carries no event data, so the service schedules its own stop.
        if(intent==null)
        {

            h.sendEmptyMessageDelayed(0, 100);

            return START_NOT_STICKY;
        }
        // The extras vakitSirasi, tip, saat and vakitAdi must all be present. A missing one takes
        // the matching else branch, which schedules the stop.
        if (intent != null && intent.hasExtra("vakitSirasi") ) {

            int vakitSirasi = Objects.requireNonNull(intent.getExtras()).getInt("vakitSirasi", 1);
            if (intent != null && intent.hasExtra("tip") ) {
                int tip = intent.getExtras().getInt("tip", 1);
                if (intent != null && intent.hasExtra("saat") ) {
                    long saat = intent.getExtras().getLong("saat");
                    if (intent != null && intent.hasExtra("vakitAdi") ) {
                        String vakitAdi = intent.getExtras().getString("vakitAdi");
                        Date d=new Date();

                        // saat is compared with the current time in milliseconds, and a gap over
                        // 300000 ms in either direction skips playback. For example, saat 1000000
                        // and now 1360000 differ by 360000, so the service stops without sound.
                        if (Math.abs(d.getTime() - saat) > 1000 * 60 * 5) {

                            h.sendEmptyMessageDelayed(0, 100);

                            return START_NOT_STICKY;
                        }


                        try {

                            // tip 1 uses the ezansesi keys for vakitSirasi 1 and 3 to 6; any other
                            // tip uses the uyarisesi keys for 1 to 6. Any other combination leaves
                            // the key empty.
                            String prefkey = "";
                            if (tip == 1) {
                                if (vakitSirasi == 1)
                                    prefkey = "sabahezansesi";
                                if (vakitSirasi == 3)
                                    prefkey = "ogleezansesi";
                                if (vakitSirasi == 4)
                                    prefkey = "ikindiezansesi";
                                if (vakitSirasi == 5)
                                    prefkey = "aksamezansesi";
                                if (vakitSirasi == 6)
                                    prefkey = "yatsiezansesi";
                            } else {

                                if (vakitSirasi == 1)
                                    prefkey = "imsakuyarisesi";
                                if (vakitSirasi == 2)
                                    prefkey = "gunesuyarisesi";
                                if (vakitSirasi == 3)
                                    prefkey = "ogleuyarisesi";
                                if (vakitSirasi == 4)
                                    prefkey = "ikindiuyarisesi";
                                if (vakitSirasi == 5)
                                    prefkey = "aksamuyarisesi";
                                if (vakitSirasi == 6)
                                    prefkey = "yatsiuyarisesi";
                            }
                            PrayerTimesManager mgr = new PrayerTimesManager(OnlyVoiceService.this);
                            // A positive profile id is appended to the key, so "ogleezansesi" with
                            // id 2 becomes "ogleezansesi2". An id of 0 or below keeps the base
                            // key.
                            int mundex=mgr.getProfileId();
                            if(mundex>0)
                                prefkey=prefkey+mundex;
                            AlarmSoundPicker picker = new AlarmSoundPicker(OnlyVoiceService.this);
                            int sesliBildirimId=prefs.getInt(prefkey, 0);
                            // A stored value of -99 under the key ends the service before any
                            // player is created.
                            if(sesliBildirimId==-99){

                                h.sendEmptyMessageDelayed(0, 100);

                                return START_NOT_STICKY;
                            }
                            // The player is built from the same key and the country code of the
                            // calculation parameters. The error listener is set at once, so a
                            // playback error also ends the service.
                            mediaPlayer = picker.createAlarmPlayer(prefkey,mgr.getCalcParams().getCountryCode());

                            mediaPlayer
                                    .setOnErrorListener(this::onPlayerError);

                            AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                            // For example, "volumeas" 0 gives stream 2, the ring stream. A value
                            // of 4 gives 6, which the code below treats as the music stream with
                            // app-specific volume.
                            streamType = prefs.getInt("volumeas", 0) + 2;

                            appSpesificVolume = prefs.getInt("appsepesificvolume", appSpesificVolume);
                            easyMute = prefs.getBoolean("easy_mute",false);

                            // For stream 6, the current music volume is saved and then set to two
                            // thirds of its maximum (a maximum of 15 gives 10). The player itself
                            // is scaled by the app-specific percentage.
                            if (streamType == 6) {

                                origVol = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                manager.setStreamVolume(AudioManager.STREAM_MUSIC, manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2 / 3, 0);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setVolume(0.01f * appSpesificVolume, 0.01f * appSpesificVolume);
                            } else {
                                mediaPlayer.setAudioStreamType(streamType);
                            }


                            // When the ringer is not in normal mode and getSilentTrial() returns
                            // 2, playback goes ahead; on the ring stream the volume is also saved
                            // and set to a third of its maximum (7 gives 2). Otherwise, if the
                            // target stream is at volume 0, the player is released and the service
                            // stops without sound.
                            if (!(manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) && mgr.getSilentTrial() == 2) {
                                if (streamType == 2) {
                                    origVol = manager.getStreamVolume(streamType);
                                    manager.setStreamVolume(streamType, manager.getStreamMaxVolume(streamType) / 3, 0);
                                }

                            } else if (manager.getStreamVolume(streamType == 6 ? AudioManager.STREAM_MUSIC : streamType) == 0) {

                                mediaPlayer.release();
                                mediaPlayer = null;
                                h.sendEmptyMessageDelayed(0, 100);

                                return START_NOT_STICKY;
                            }


                            // prepare is synchronous, so start only follows once the source is
                            // ready; a failure lands in the catch below.
                            mediaPlayer.setLooping(false);
                            mediaPlayer.prepare();

                            mediaPlayer.setWakeMode(OnlyVoiceService.this,
                                    PowerManager.PARTIAL_WAKE_LOCK);
                            mediaPlayer.start();
                            // The face-down listener is registered only after playback has
                            // started, and only when it is enabled and an accelerometer exists.
                            if(hasSensor && easyMute)
                                sensorManager.registerListener(sel, sensor,SensorManager.SENSOR_DELAY_NORMAL);  //register the sensor listener

                            // With "ezanduasi" set and tip 1, completion chains to
                            // playFallbackAzan for a second sound; otherwise completion tears down
                            // directly.
                            boolean ses2hatirlatma = prefs.getBoolean("ezanduasi", false);

                            if (ses2hatirlatma && tip == 1)
                                mediaPlayer.setOnCompletionListener(this::playFallbackAzan);
                            else
                                mediaPlayer.setOnCompletionListener(this::onSecondAzanCompleted);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any setup failure schedules the stop but still falls through to
                            // refresh the notification text below.
                            h.sendEmptyMessageDelayed(0, 100);
                        }


                        DateHelper dh = new DateHelper();
                        // For tip 1, the text starts with the event time formatted according to
                        // "is24". Otherwise it shows the minutes left until the current prayer's
                        // expiry, integer-divided by 60000 plus 1: 870000 ms left gives 14 + 1 =
                        // 15.
                        if (tip == 1) {
                            notificationText =dh.formatClockTime(new Date(saat),prefs.getBoolean("is24",true))+" "
                                    + getString(R.string.notification_ezanvakti, vakitAdi);
                        } else
                            notificationText = getString(R.string.notification_uyarivakti, vakitAdi, "" + ((int) (new PrayerTimesManager(OnlyVoiceService.this).getCurrentPrayer().getExpiry().getTime() - new Date().getTime()) / (1000 * 60) + 1));


                        // Re-posts under the same id, replacing the text of the notification shown
                        // at start.
                        showNotification();
                        return START_NOT_STICKY;

                    } else {
                        h.sendEmptyMessageDelayed(0, 100);

                        return START_NOT_STICKY;
                    }
                } else {
                    h.sendEmptyMessageDelayed(0, 100);

                    return START_NOT_STICKY;
                }
            } else {
                h.sendEmptyMessageDelayed(0, 100);
                return START_NOT_STICKY;
            }

        } else {
            h.sendEmptyMessageDelayed(0, 100);
            return START_NOT_STICKY;
        }
    }
    /**
     * Builds the notification through showNotification, which also posts it, then moves the
     * service into the foreground with it; a failure is only logged.
     */
    public final void startForegroundNotification()
    {

        showNotification();
        try{
            startForeground(notificationId, notification);
        }catch(Exception exc)
        {
            exc.printStackTrace();
        }

    }
    /**
     * Builds and posts a silent, minimum-priority ongoing notification whose tap and action button
     * both send the stop broadcast. Above Android N_MR1 it first creates the "silent_notification"
     * channel at minimum importance. Any exception is logged and leaves the notification field as
     * it was.
     */
    @SuppressLint("NotificationTrampoline")
    public final void showNotification() {



        try {


            PendingIntent pendingDismissIntent = null;




            notificationManager = null;

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);



            {
                Intent dismissIntent = new Intent("com.draverio.ezanvakti.notification.ses.stop");
                // Request code 3, with FLAG_ONE_SHOT | FLAG_IMMUTABLE above Android R and
                // FLAG_CANCEL_CURRENT below. The same PendingIntent serves both the tap and the
                // button.
                pendingDismissIntent = PendingIntent.getBroadcast(OnlyVoiceService.this, 3, dismissIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);
            }

            String channelId = "silent_notification";
            NotificationCompat.Builder noticeBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.all_moet)
                    .setContentText(this.notificationText)
                    .setContentIntent(pendingDismissIntent)
                    .setSound(null)
                    .setPriority(Notification.PRIORITY_MIN)
                    .addAction(R.drawable.all_alarm,getString(R.string.notification_disablesound),pendingDismissIntent);


            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

                noticeBuilder.setChannelId(channelId);
                CharSequence channelName = channelId;  //Name of the channel
                int channelImportance = NotificationManager.IMPORTANCE_MIN;   //Importance of the silent channel
                NotificationChannel notificationChannel = ChannelFactory.createChannel(channelId, channelName, channelImportance);

                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setBypassDnd(false);
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);

            }

            notification = noticeBuilder.build();
            // Plain assignment replaces every flag the builder set, leaving only
            // FLAG_ONGOING_EVENT, so the user cannot swipe the notification away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(this.notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Handles the stop broadcast: stops and releases the player if there is one, then tears the
     * service down. After onDestroy it does nothing.
     */
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(stopped)
                return;
            switch (Objects.requireNonNull(intent.getAction())) {
                case "com.draverio.ezanvakti.notification.ses.stop":
                    try {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying())
                                mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    stopPlaybackAndService();
                    break;
                default: break;
            }
        }
    };
    /**
     * The current player. playFallbackAzan replaces it for the second sound, and the paths that
     * release it set it to null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Returning true marks the error as handled, so MediaPlayer does not call the completion
     * listener afterwards.
     */
    public final boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        try {
            if (easyMute && hasSensor)
                sensorManager.unregisterListener(sel);
            mp.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopPlaybackAndService();
        return true;
    }
    /**
     * Runs after the first sound completes: stops and releases that player, then plays
     * Azan_pray.mp3 from the first external media directory if the file exists, otherwise the raw
     * uyari resource. Its completion goes to onAzanCompleted; a setup failure releases it and
     * stops the service.
     */
    public final void playFallbackAzan(MediaPlayer mp) {
        try {
            PowerManager pwr = (PowerManager) getSystemService(POWER_SERVICE);
            if (pwr != null) {
                // A 1000 ms wake lock covers the gap between the two players.
                wl = pwr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ezanvakti:voice");
                wl.acquire(1000);
            }
        } catch (Exception e) {
        }
        mp.stop();
        // The listener is cleared before release, so the old player cannot call back into this
        // chain.
        mp.setOnCompletionListener(null);
        mp.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(OnlyVoiceService.this,
                PowerManager.PARTIAL_WAKE_LOCK);
        Resources resources = getResources();
        mediaPlayer
                .setOnErrorListener(this::onAzanError);
        try {
            File file = new File(getExternalMediaDirs()[0].getAbsoluteFile() + "/Azan_pray.mp3");
            if (file.exists()) {
                mediaPlayer.setDataSource(file.getAbsolutePath());
            } else {
                AssetFileDescriptor afd = resources.openRawResourceFd(R.raw.uyari);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(this::onAzanCompleted);
        } catch (Exception sorgu) {
            mediaPlayer.release();
            stopPlaybackAndService();
        }
    }
    /**
     * Error handler for the second sound: restores volume, drops the sensor listener and releases
     * the player before stopping. Returning true keeps onAzanCompleted from also running.
     */
    public final boolean onAzanError(MediaPlayer mp, int what, int extra) {
        try {


            restoreVolume();
            try{
                if(easyMute && hasSensor)
                    sensorManager.unregisterListener(sel);	//unregister the sensor listener


            }catch(Exception e){
                e.printStackTrace();
            }

            mediaPlayer.stop();

            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception sorgu) {
        }

        stopPlaybackAndService();
        return true;
    }
    /**
     * Runs the same teardown as onAzanError when the second sound ends normally.
     */
    public final void onAzanCompleted(MediaPlayer mp) {
        try {

            restoreVolume();
            try{
                if(easyMute && hasSensor)
                    sensorManager.unregisterListener(sel);	//unregister the sensor listener


            }catch(Exception e){
                e.printStackTrace();
            }

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception sorgu) {
        }

        stopPlaybackAndService();
    }
    /**
     * Completion of the first sound when no second sound follows. It unregisters the sensor before
     * restoring volume, then releases the player and stops.
     */
    public final void onSecondAzanCompleted(MediaPlayer mp) {
        try {
            try{
                if(easyMute && hasSensor)
                    sensorManager.unregisterListener(sel);	//unregister the sensor listener


            }catch(Exception e){
                e.printStackTrace();
            }

            restoreVolume();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception sorgu) {
        }

        stopPlaybackAndService();
    }
    // puts back the stream volume changed before playback
    public final void restoreVolume() {
        // Restores the ring stream for stream 2 and the music stream otherwise, matching the two
        // places origVol is saved. Resetting to -1 makes a second call, such as from a completion
        // handler and then stopPlaybackAndService, do nothing.
        if(origVol!=-1)
        {
            AudioManager manager = (AudioManager) getSystemService(
                    AUDIO_SERVICE);

            if (streamType == 2)
                manager.setStreamVolume(AudioManager.STREAM_RING, origVol, 0 );
            else
                manager.setStreamVolume(AudioManager.STREAM_MUSIC, origVol, 0 );
            origVol=-1;
        }
    }
    /**
     * Common end point: releases the wake lock, restores volume, removes the notification and
     * foreground state, unregisters the receiver and calls stopSelf. It does not stop or release
     * mediaPlayer.
     */
    public final void stopPlaybackAndService(){
        try {
            if (this.wl != null && this.wl.isHeld())
                this.wl.release();
            restoreVolume();
        } catch (Exception ignored) {
        }
        if (notificationManager != null)
            notificationManager.cancel(notificationId);
        stopForeground(true);
        if (notificationManager != null)
            notificationManager.cancel(notificationId);
        try {
            // onDestroy also unregisters the receiver, so whichever call runs second throws, and
            // the exception is ignored.
            unregisterReceiver(stopReceiver);
        } catch (Exception ignored) {
        }
        stopSelf();
    }
}
