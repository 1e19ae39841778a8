/*
 * Shows a floating overlay alert in the top-right corner and plays a sound for it, as a foreground
 * service. On each start, onStart loads preferences, takes a 2 s wake lock, removes any earlier
 * overlay, prepares the window parameters, posts the foreground notification and passes the intent
 * to handleIntent. Only the "com.draverio.ezanvakti.tv_uyari_verildi" action with a vakitAdi extra
 * reaches showAlert. When playback completes, message 1 is posted to handler after repeatDuration,
 * and hideAlert then removes the overlay and releases the player. For alert type 1 with
 * repeatAlert set, a second raw sound plays first, and its completion schedules the hide.
 */
package com.draverio.ezanvakti.servisler;

import app.prayer.AlarmSoundPicker;
import app.prayer.PrayerTimesManager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;

import java.util.Date;

import channels.ChannelFactory;

@SuppressLint("NewApi")
public class TvService extends Service {
    /**
     * Taken from the application object when possible, otherwise from the "AYARLAR" preference
     * file.
     */
    public SharedPreferences prefs;

    /**
     * The container added to the window. It is rebuilt on every start and filled with the inflated
     * alert layout.
     */
    public LinearLayout alertView;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public String prayerName;
    public long alertTime;
    public PrayerTimesManager prayerTimes;
    /**
     * vakitSirasi from the intent. It stays -1 until a start supplies it and selects the sound key
     * in showAlert.
     */
    public int prayerIndex=-1;
    public MediaPlayer mediaPlayer;
    public PowerManager.WakeLock wakeLock;
    /**
     * tip from the intent. Values 1 and 2 choose the key set and the text in showAlert; any other
     * value leaves both empty.
     */
    public int alertType = 0;
    public int local = 0;
    /**
     * Read from "ezanduasi", and only for type 1. When true, onAlertCompleted plays the extra
     * sound before hiding.
     */
    public boolean repeatAlert=false;
    /**
     * Milliseconds between the end of playback and hideAlert.
     */
    public int repeatDuration=3000;
    public NotificationManager notificationManager;

    /**
     * Set in onDestroy, so a pending hide message does nothing afterwards.
     */
    public boolean destroyed = false;
    public Notification notification;

    public int notificationId = 990;
    public CharSequence channelName;
    public String channelId = "ongoing_channel_id";
    /**
     * Runs on the main looper, so hideAlert touches the window from the main thread. Message 1 is
     * the only one handled.
     */
    public Handler handler=new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(destroyed)
                return;
            switch (msg.what)
            {
                case 1:
                    hideAlert();break;
            }
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        destroyed = true;
        // Here stopForeground is called only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        if(mediaPlayer!=null)
        {
            mediaPlayer.release();
        }
        try {
            // removeView throws if the view is not attached; that is only logged.
            if(alertView!=null)
            {
                windowManager.removeView(alertView);
            }

        } catch(Exception exc) {
            exc.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public void onStart(Intent intent, int startId ) {
        super.onStart( intent, startId );
        try
        {
          // The cast fails outside EzanVaktiApplication, which falls back to the preference file.
          prefs=  ((EzanVaktiApplication)  TvService.this.getApplication()).preferences;
        }
        catch (Exception exc)
        {

            prefs=getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }

        try
        {
            PowerManager pwr = (PowerManager) getSystemService(POWER_SERVICE);
            if (pwr != null) {
                wakeLock = pwr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "ezanvakti:tv");
                // 2000 ms timeout; hideAlert releases the lock if it is still held.
                wakeLock.acquire(2000);
            }

        }
        catch (Exception exc)
        {
            
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
            // An overlay left from an earlier start is removed before a new container replaces it,
            // so repeated starts don't stack views.
            if(alertView!=null && alertView.getParent()!=null)
                windowManager.removeView(alertView);
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        this.alertView = new LinearLayout(getApplicationContext());

        // TYPE_APPLICATION_OVERLAY is used from Android O and TYPE_TOAST before it.
        // FLAG_NOT_FOCUSABLE leaves key input with the window behind, and TRANSLUCENT allows a
        // transparent background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    , PixelFormat.TRANSLUCENT);

        }
        else
        {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_TOAST,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    , PixelFormat.TRANSLUCENT);

        }

        local = prefs.getInt("local",1);

        {
            // Anchored to the top-right corner, offset 30 pixels down.
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.y=30;
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        channelName = getString(R.string.txt_gosterimser);

        // The foreground state is set before the intent is handled, even if the intent turns out
        // to carry no alert.
        startForegroundAlert();

        handleIntent(intent);
    }
    public final void handleIntent(Intent intent)
    {
        if(intent!=null)
        {
            // Only this action triggers an alert, and only with a vakitAdi extra. A missing
            // vakitSirasi or tip reads as 0.
            if(intent.getAction()!=null && intent.getAction().equals("com.draverio.ezanvakti.tv_uyari_verildi"))
            {

                this.prayerTimes = new PrayerTimesManager(this);
                if(intent.hasExtra("vakitAdi")) {
                    try
                    {
                        this.prayerIndex = intent.getExtras ().getInt("vakitSirasi");
                        alertTime = intent.getExtras().getLong("saat");
                        this.prayerName = intent.getExtras ().getString("vakitAdi");
                        alertType=intent.getExtras ().getInt("tip");
                        if(alertType==1)
                            repeatAlert=prefs.getBoolean("ezanduasi",false);
                        showAlert();
                    }
                    catch (Exception exc)
                    {

                    }


                }
            }

        }
    }
    /**
     * Chooses the sound key and text from alertType and prayerIndex, puts the alert layout on the
     * overlay, then replaces any previous player with one built from the key and starts it. Unlike
     * in OnlyVoiceService, no profile id is appended to the key.
     */
    public final void showAlert()
    {
        String dosyaadi="",uyariYazisi="";
        AlarmSoundPicker picker = new AlarmSoundPicker(TvService.this);
        if(alertType==1)
        {
            if(prayerIndex==1)
                dosyaadi="sabahezansesi";
            if(prayerIndex==3)
                dosyaadi="ogleezansesi";
            if(prayerIndex==4)
                dosyaadi="ikindiezansesi";
            if(prayerIndex==5)
                dosyaadi="aksamezansesi";
            if(prayerIndex==6)
                dosyaadi="yatsiezansesi";


            uyariYazisi=getString(R.string.notification_ezanvakti, prayerName);
        }
        else if(alertType==2)
        {

            if(prayerIndex==1)
                dosyaadi="imsakuyarisesi";
            if(prayerIndex==2)
                dosyaadi="gunesuyarisesi";
            if(prayerIndex==3)
                dosyaadi="ogleuyarisesi";
            if(prayerIndex==4)
                dosyaadi="ikindiuyarisesi";
            if(prayerIndex==5)
                dosyaadi="aksamuyarisesi";
            if(prayerIndex==6)
                dosyaadi="yatsiuyarisesi";

            // Minutes until the current prayer's expiry, integer-divided by 60000 plus 1, so 59000
            // ms left shows 1.
            uyariYazisi=getString(R.string.notification_uyarivakti, prayerName, (""+((int)(prayerTimes.getCurrentPrayer().getExpiry().getTime()-new Date().getTime())/(1000*60)+1)));

        }

        try
        {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent. The play and stop labels are cleared so they show no
            // text.
            View layout = inflater.inflate(R.layout.hub_row_textview_alert,
                    null);
            TextView descriptionText = layout
                    .findViewById(R.id.aciklama);
            descriptionText.setText(uyariYazisi);
            TextView playText = layout
                    .findViewById(R.id.oynat);
            playText.setText(null);
            TextView stopText = layout
                    .findViewById(R.id.durdur);
            stopText.setText(null);
            alertView.removeAllViews();
            alertView.addView(layout);
            alertView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.diyaloganim));
            alertView.startLayoutAnimation();
            try {
                // A failed addView is only logged; the sound still plays.
                windowManager.addView(alertView, layoutParams);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }catch (Exception exc)
        {
            exc.printStackTrace();
        }

        // An earlier alert's player is released before it is replaced.
        if(this.mediaPlayer!=null)
            this.mediaPlayer.release();
        this.mediaPlayer=picker.createAlarmPlayer(dosyaadi,prayerTimes.getCalcParams().getCountryCode());
        this.mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
        this.mediaPlayer.setLooping(false);


        try {
            // Half volume on both channels. A prepare failure is only logged, and start is still
            // attempted.
            this.mediaPlayer.setVolume(0.5f, 0.5f);
            this.mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops a pending hide from an earlier alert, so it cannot remove this new overlay early.
        handler.removeMessages(1);

        this.mediaPlayer.setWakeMode(TvService.this,
                PowerManager.PARTIAL_WAKE_LOCK);
        this.mediaPlayer.setOnCompletionListener(mp -> onAlertCompleted(mp));
        this.mediaPlayer.start();
    }
    /**
     * Returning false lets the completion callback run after an error, so the hide is still
     * scheduled.
     */
    public static boolean onPlayerError(MediaPlayer mp, int what, int extra) {

        return false;
    }
    /**
     * Removes the overlay, empties it, releases the wake lock if held, and stops and releases the
     * player. All steps share one try, so an exception silently skips the rest.
     */
    public final void hideAlert()
    {
        try
        {
            if(alertView!=null)
            {
                windowManager.removeView(alertView);
            }

            alertView.removeAllViews();
            if(wakeLock.isHeld()==true)
                wakeLock.release();
            if(mediaPlayer!=null)
            {
                if(mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.release();

            }
        }catch(Exception ex)
        {

        }
    }
    /**
     * Completion of the extra sound: schedules the hide after repeatDuration and releases this
     * player.
     */
    public final void onRepeatCompleted(MediaPlayer mp)
    {

        handler.sendEmptyMessageDelayed(1,repeatDuration);
        try{
            TvService.this.mediaPlayer.release();
        }catch(Exception sorgu)
        {
            sorgu.printStackTrace();
        }
    }
    /**
     * Type 2, and type 1 without repeatAlert, schedule the hide after repeatDuration and release
     * the player. Type 1 with repeatAlert instead plays the raw uyari sound at 0.3 volume, whose
     * completion goes to onRepeatCompleted. Any other type schedules nothing.
     */
    public final void onAlertCompleted(MediaPlayer mp) {

        if( (alertType==2) || (alertType==1 && repeatAlert==false))
        {
            handler.sendEmptyMessageDelayed(1,repeatDuration);
            try{
                TvService.this.mediaPlayer.release();
            }catch(Exception sorgu)
            {

            }
        }
        else if(repeatAlert==true && alertType==1 )
        {
            try{
                TvService.this.mediaPlayer.release();
                TvService.this.mediaPlayer
                        .setOnCompletionListener(null);
            }catch(Exception sorgu)
            {
                sorgu.printStackTrace();
            }
            TvService.this.mediaPlayer = new MediaPlayer();
            TvService.this.mediaPlayer.setLooping(false);
            TvService.this.mediaPlayer.setWakeMode(TvService.this,
                    PowerManager.PARTIAL_WAKE_LOCK);
            Resources resources = getResources();
            AssetFileDescriptor afd = resources.openRawResourceFd(R.raw.uyari);
            try
            {
                TvService.this.mediaPlayer.setDataSource(
                        afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());

                mediaPlayer.setVolume(0.3f, 0.3f);
                TvService.this.mediaPlayer.prepare();
                TvService.this.mediaPlayer
                        .setOnCompletionListener(player -> onRepeatCompleted(player));
                TvService.this.mediaPlayer.start();
            }catch(Exception sorgu)
            {
                sorgu.printStackTrace();
            }
            // The descriptor is closed in its own try after setup, whether or not setup succeeded.
            try
            {
                afd.close();
            }catch(Exception sorgu)
            {
                sorgu.printStackTrace();
            }

        }
    }
    /**
     * Builds the foreground notification: a tap opens HolderActivity (request code 20, with
     * FLAG_MUTABLE added above Android R), it has no sound, and it belongs to the "ongoing_group"
     * group. Above N_MR1 it also creates the channel at low importance with Do Not Disturb bypass.
     * Any exception is swallowed, leaving notification unchanged.
     */
    public final void buildNotification()
    {

        try
        {

            Notification.Builder notificationBuilder = null;

            Intent notificationIntent = new Intent(this, HolderActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 20, notificationIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

            {


                notificationBuilder = new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentText("Alert")
                        .setSound(null);

                notificationBuilder.setGroup("ongoing_group");





            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

                notificationBuilder.setChannelId(channelId);

                channelName = TvService.this.getString(R.string.txt_gosterimser);
                int channelImportance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = ChannelFactory.createChannel(channelId, channelName, channelImportance);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationChannel.setBypassDnd(true);
                notificationChannel.setShowBadge(false);


                notificationManager.createNotificationChannel(notificationChannel);

            }



            //Build the notification
            notification = notificationBuilder.build();
        }catch(Exception sorgu)
        {

        }


    }
    /**
     * Builds the notification, then starts the foreground state with it; a failure is only logged.
     */
    public final void startForegroundAlert() {

        buildNotification();
        try
        {
            startForeground(notificationId, notification);
        }catch(Exception exc)
        {
            exc.printStackTrace();
        }


    }
}
