/*
 * Streams an internet radio feed with ExoPlayer in a background Android service, shows a
 * notification with the current track title, and stops itself once playback is no longer
 * requested. onStartCommand registers a call-state listener and, when the intent carries the
 * "start" extra, playRadio builds the player and posts the notification. A worker thread reads a
 * JSON stats document from the stream host, stores the title, and posts message 60 to the tracker
 * handler, which updates the notification, splits the title, broadcasts it and schedules message
 * 61 to refetch every two minutes while playing. Message 40, first posted from onCreate, polls
 * every two seconds and calls stopRadio once the player is null or paused; the stop broadcast and
 * onDestroy release the player and cancel the notification. The static accessors let other classes
 * read and set the player, title and call flag of a given instance.
 */
package com.draverio.ezanvakti.kuran.radio;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prayer.LocaleHelper;
import app.prayer.NetworkUtil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RadioService extends Service {
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private SimpleExoPlayer player;
    /**
     * Every notify and cancel call in this service uses this id, so each new notification replaces
     * the previous one and a single cancel removes it.
     */
    private int NOTIFICATION_ID = 990;
    /**
     * Starts non-empty, so the first setNotification after playRadio shows this text instead of
     * refetching; fetches later overwrite it with the server's song name.
     */
    private String remoteSongTitle = "Radio Player";

    private static final float MEDIA_VOLUME_DEFAULT = 1.0f;
    private static final float MEDIA_VOLUME_DUCK = 0.4f;

    public static boolean getTel(RadioService radioService) {
        return radioService.isTel;
    }


    public static SimpleExoPlayer getPlayer(RadioService radioService) {
        return radioService.player;
    }

    /**
     * Filled by message 60 from the title split at its first hyphen.
     */
    String reciter;
    String surah = "Radio";
    boolean isReleased = true;
    int errorCount = 0;
    public static String getRemoteSongTitle(RadioService radioService) {
        return radioService.remoteSongTitle;
    }

    public static Handler getTracker(RadioService radioService) {
        return radioService.tracker;
    }

    /**
     * True only while a ringing call has paused playback that was running, so the IDLE case
     * resumes only what the call paused.
     */
    private boolean isTel = false;
    private boolean isBgMode = false;
    private PhoneCallListener phoneCallListener;


    @Override
    public void onCreate() {
        super.onCreate();
        // The permit-all policy stops StrictMode from flagging disk or network work on this
        // process's main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); StrictMode.setThreadPolicy(policy);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // setPackage limits delivery of this broadcast to receivers in this app's package.
        Intent closeIntent = new Intent("com.draverio.ezanvakti.kuran.radio.notification.stop").setPackage(getPackageName());
        /*
        This PendingIntent can be used to cancel other pending intents with the same action,
        data, category, and component, retrieve the IntentSender interface associated with it, and more.
         */
        int defaultFlags = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        // Above API 30 the flags add an explicit mutability flag, which Android 12 and later
        // require; FLAG_CANCEL_CURRENT drops any earlier PendingIntent matching this one.
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this,
                2,
                closeIntent,
                defaultFlags);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(getString(R.string.notification_title_prefix) + getString(R.string.radio_text))
                .setContentText(remoteSongTitle)
                .setOngoing(true)
                .setSound((android.net.Uri) null)
                .setLargeIcon((android.graphics.Bitmap) null)
                .setShowWhen(false)
                .addAction(R.drawable.ic_notification_close,
                        getString(R.string.dismiss), closePendingIntent);
        // Channels exist from API 26, the first level above N_MR1; creating a channel whose id
        // already exists does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String CHANNEL_ONE_ID = "player_channel_id";
            String CHANNEL_ONE_NAME = "Player";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setBypassDnd(false);
            notificationChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(CHANNEL_ONE_ID);
        }
        mNotification = mBuilder.build();
        // Assigning instead of OR-ing leaves FLAG_ONGOING_EVENT as the only flag, so the user
        // cannot swipe the notification away.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        // One filter holds the notification's stop action and the playing query, and both
        // registrations below use it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.draverio.ezanvakti.kuran.radio.notification.stop");
        intentFilter.addAction("com.draverio.ezanvakti.radio.playing");
        try {
            intentFilter.setPriority(1000);
        }catch (Exception e) {
            intentFilter.setPriority(999);
        }
        // RECEIVER_EXPORTED lets the stop broadcast, fired by the system from the notification
        // action, reach this runtime receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getApplicationContext().registerReceiver(SystemIntentReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else
            getApplicationContext().registerReceiver(SystemIntentReceiver, intentFilter);
        // The same receiver also listens on the local bus, so in-process senders can use either
        // channel; onDestroy unregisters both.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(SystemIntentReceiver, intentFilter);

        getRemoteSongName();
        // If no player exists or it is paused when this first poll fires 3 seconds later, the
        // service stops itself.
        tracker.sendEmptyMessageDelayed(40, 3000);
    }

    private BroadcastReceiver SystemIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each player step has its own try so a null player does not skip the later ones;
            // stopRadio's player calls then fail on null and fall to its catch, leaving it to
            // cancel the notification and call stopSelf.
            if (intent.getAction().equals("com.draverio.ezanvakti.kuran.radio.notification.stop")) {
                try {
                    player.setPlayWhenReady(false);
                }catch (Exception e) {}
                try {
                    player.release();
                }catch (Exception e) {}
                try {
                    player = null;
                }catch (Exception e) {}
                try {
                    durdu();
                }catch (Exception e) {e.printStackTrace();}
                stopRadio();

            }
            else if (intent.getAction().equals("com.draverio.ezanvakti.radio.playing")) {
                // Stays false when there is no player; the answer goes out both on the local bus
                // and as a global broadcast.
                boolean isPlaying =false;
                try {
                    isPlaying = player.getPlayWhenReady();
                }catch (Exception e) {e.printStackTrace();}
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.draverio.ezanvakti.radio.isplaying").putExtra("isplaying", isPlaying));
                RadioService.this.sendBroadcast(new Intent("com.draverio.ezanvakti.radio.isplaying").putExtra("isplaying", isPlaying));
            }
        }
    };



    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(SystemIntentReceiver);
        }catch (Exception e) {}
        try {
            getApplicationContext().unregisterReceiver(SystemIntentReceiver);
        } catch (Exception e) { }

        try {
            if (player != null) {
                player.release();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Removing all three message kinds keeps no refetch, update or poll running after
        // destruction; a 60 posted later by a fetch thread is dropped by the isDestroyed check.
        tracker.removeMessages(61);
        tracker.removeMessages(60);
        tracker.removeMessages(40);
        try {
            mNotificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) { }
        try {
            if (phoneCallListener != null) {
                ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
                phoneCallListener = null;
            }
        } catch (Exception e) { }





        isDestroyed = true;

        super.onDestroy();
    }

    public static void dismissNotification(RadioService radioService) {
        radioService.durdu();
    }

    /**
     * Announces the stop on the local bus and removes the notification, but leaves the player and
     * the service running.
     */
    private void durdu() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.ezanvakti.DURDU"));
        mNotificationManager.cancel(NOTIFICATION_ID);
    }


    @Override
    public void attachBaseContext(Context base) {
        // Wrapping the base context makes getString in this service resolve strings in the app's
        // chosen language.
        super.attachBaseContext(updateBaseContextLocale(base));
    }

    /**
     * Created during service construction on the main thread, so it runs every message there,
     * including the 60 posted from the fetch thread.
     */
    private Handler tracker = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // A song-name fetch that ends after onDestroy must not post the notification again.
            if (isDestroyed) return;
            if (msg.what == 60) {
                // When isBroadcast is true the notification is not refreshed and no refetch is
                // scheduled; the flag is cleared after one message.
                if (!isBroadcast) {
                    setNotification();
                }
                try {
                    // Example: "Reciter - Surah" gives reciter "Reciter " and surah " Surah",
                    // spaces kept; with no hyphen indexOf is -1, substring throws, and the catch
                    // puts the whole title in reciter and empties surah.
                    int indexOf = remoteSongTitle.indexOf("-", 0);
                    reciter = remoteSongTitle.substring(0, indexOf);
                    surah = remoteSongTitle.substring(indexOf + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    reciter = remoteSongTitle;
                    surah = "";
                }
                // setNotification has already scheduled a 61; removing first keeps only one
                // refetch pending.
                tracker.removeMessages(61);
                if (!isBroadcast)
                    tracker.sendEmptyMessageDelayed(61, 2 * 60 * 1000);
                isBroadcast = false;

                // Listeners get the full title, not the split parts.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.draverio.ezanvakti.parcaadi").putExtra("parca", remoteSongTitle));

            } else if (msg.what == 61) {
                // Refetches only while playing; when paused nothing reschedules 61, so the refresh
                // chain ends until setNotification runs again.
                if (player != null && player.getPlayWhenReady()) {
                    fetchRemoteSongName(RadioService.this);
                }
            }
            else if (msg.what == 40) {
                // stop the service once playback is no longer requested
                tracker.removeMessages(40);
                // Reposting every 2000 ms keeps the poll alive only while playing; any exception
                // from the player also stops the service.
                try {
                    if (player == null) {
                        stopRadio();
                    }
                    else if (!player.getPlayWhenReady()) {
                        stopRadio();
                    }
                    else {
                        tracker.sendEmptyMessageDelayed(40, 2000);
                    }
                }catch (Exception e) {
                    stopRadio();
                }
            }
        }
    };
    boolean isPaused = false;
    /**
     * Example: "Al_Fatiha" becomes "Al Fatiha", and "&apos;" becomes an apostrophe.
     */
    private static String fixName(String in) {
        String out = in.replace("&apos;", "'");
        out = out.replace("_", " ");
        return out;
    }
    /**
     * Set in onDestroy and read first in handleMessage.
     */
    boolean isDestroyed = false;

    public static void setPlayer(RadioService radioService, SimpleExoPlayer simpleExoPlayer) {
        radioService.player = simpleExoPlayer;
    }

    public static void setRemoteSongTitle(RadioService radioService, String title) {
        radioService.remoteSongTitle = title;
    }

    public static void setTel(RadioService radioService, boolean z) {
        radioService.isTel = z;
    }

    boolean isInited = false;
    boolean isBroadcast = false;

    /**
     * Blocking network read, so callers run it off the main thread as getRemoteSongName does.
     * Returns null if the URL cannot be opened, the body is empty, or the JSON lacks
     * icestats.source or its integer listeners.
     */
    public static Map<String, Object> getCurrentPlayingItemJson() {

        URL url;
        BufferedReader in = null;
        String result = "";
        Map<String, Object> retMap = new HashMap<String, Object>();
        try {
            String urlName = NetworkUtil.buildFallbackBase() + "/stats.json";
            url = new URL(urlName);
            in = new BufferedReader(new InputStreamReader(url.openStream()));
        } catch (Exception e) {
            return null;
        }
        try {
            StringBuilder builder = new StringBuilder();
            try {
                String line;
                // Keeps every line read before an IOException, and the finally block closes the
                // stream on both paths.
                while (((line = in.readLine()) != null)) {
                    builder.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            result = builder.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        if (!result.isEmpty()) {
            try {

                JSONObject json = new JSONObject(result);
                json = json.getJSONObject("icestats");
                json = json.getJSONObject("source");
                // Example: {"icestats":{"source":{"listeners":3,"artist":"A","title":"B"}}} yields
                // listeners 3 and songName "A - B"; with no artist the inner catch gives "B"; with
                // no title the outer catch returns null.
                retMap.put("listeners", json.getInt("listeners"));

                try {
                    retMap.put("songName", json.getString("artist") + " - " + json.getString("title"));
                }
                catch (Exception etc) {
                    retMap.put("songName", json.getString("title"));
                }

            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
        return retMap;
    }

    private void getRemoteSongName() {
        // The worker writes the title, then posts 60 so the handler reads it on the main thread.
        // On a null result nothing changes and no 60 is posted, so no refetch is scheduled from
        // this fetch.
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> map = getCurrentPlayingItemJson();
                if (map == null) {
                    return;
                }


                setRemoteSongTitle(RadioService.this,
                        (String) map.get("songName"));

                tracker.sendEmptyMessage(60);
            }
        }.start();
    }


    public static void fetchRemoteSongName(RadioService radioService) {
        radioService.getRemoteSongName();
    }

    public static void refreshNotification(RadioService radioService) {
        radioService.setNotification();
    }

    /**
     * Releases any existing player first, so at most one is held; the stream comes from port 9000
     * of the same host as the stats file.
     */
    private void playRadio() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) { }
            player = null;
        }
        try {
            player = new SimpleExoPlayer.Builder(this).build();
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(NetworkUtil.buildFallbackBase() + ":9000/stream1"));
            player.setMediaItem(mediaItem);
            player.prepare();
        }catch (Exception e) {e.printStackTrace();}

        isPaused = false;
        isReleased = false;
        // Playback begins once prepare has buffered enough, without a further call.
        player.setPlayWhenReady(true);
        getRemoteSongName();
        isInited = true;
        // Shows the notification at once with the current title and schedules the first refetch in
        // two minutes.
        setNotification();
    }
    /**
     * With an empty title this fetches instead; the fetch's message 60 calls back here with the
     * new title.
     */
    private void setNotification() {
        if (!remoteSongTitle.isEmpty()) {
            try {
                Intent closeIntent = new Intent("com.draverio.ezanvakti.kuran.radio.notification.stop");
                // Above API 30 FLAG_IMMUTABLE is added; FLAG_UPDATE_CURRENT keeps an existing
                // matching PendingIntent and updates its extras.
                int defaultFlags = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT ;
                PendingIntent closePendingIntent = PendingIntent.getBroadcast(this,
                        2, closeIntent, defaultFlags);
                // Tapping the notification opens HolderActivity with the boolean extra "radio" set
                // to true.
                PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 21,
                        new Intent(this, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ? HolderActivity.class : HolderActivity.class))
                                .putExtra("radio", true),
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_stat_name).setContentTitle(getString(R.string.radio_text))
                        .setContentText(remoteSongTitle).setContentIntent(mainPendingIntent)
                        .setSound((android.net.Uri) null)
                        .addAction(R.drawable.ic_clear_white_48dp,
                        getString(R.string.dismiss), closePendingIntent);

                String CHANNEL_ONE_NAME = getString(R.string.ongoing_channel_name);
                // Uses its own channel id, separate from the one created in onCreate; channels
                // only exist from API 26.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    String CHANNEL_ONE_ID = "ongoing_channel_id";

                    mBuilder.setChannelId(CHANNEL_ONE_ID);
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);

                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationChannel.setBypassDnd(false);
                    notificationChannel.setShowBadge(false);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                mNotification = mBuilder.build();
                mNotification.flags = Notification.FLAG_ONGOING_EVENT;

                if (mNotificationManager != null)
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                // Any earlier pending refetch is replaced, so at most one 61 waits at a time.
                tracker.removeMessages(61);
                tracker.sendEmptyMessageDelayed(61, 2 * 60 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                getRemoteSongName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * All player steps share one try, so a null or released player jumps to the catch while the
     * notification is still cancelled and stopSelf still runs, which leads to onDestroy.
     */
    private void stopRadio() {
        errorCount = 0;
        try {
            player.setPlayWhenReady(false);
            isPaused = false;
            isReleased = true;
            player.stop();
            player.release();
            player = null;
        } catch (Exception e) {
        }
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // The listener is registered once, on the first start command.
            if (phoneCallListener == null) {
                phoneCallListener = new PhoneCallListener();
                telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
        }


        if (intent.getBooleanExtra("start", false)) {
            playRadio();
        }

        return START_NOT_STICKY;
    }

    public static void requestStop(RadioService radioService) {
        radioService.stopRadio();
    }

    /**
     * Changes the JVM default locale as well, then returns a context whose configuration carries
     * the app's chosen locale.
     */
    private Context updateBaseContextLocale(Context context) {
        Locale locale = LocaleHelper.getLocale(context);

        Locale.setDefault(locale);

        return updateResourcesLocale(context, locale);
    }

    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }


    /**
     * Pauses on ringing only if playback was running and records that in isTel; on IDLE it resumes
     * only when isTel is set. OFFHOOK does nothing, so an answered call stays paused and an
     * outgoing call never pauses.
     */
    public class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null && player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                        setTel(RadioService.this, true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (getTel(RadioService.this) && player != null) {
                        player.setPlayWhenReady(true);

                    }
                    // Cleared on every IDLE so a later IDLE event does not resume playback the
                    // user paused.
                    setTel(RadioService.this, false);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }
    }
}
