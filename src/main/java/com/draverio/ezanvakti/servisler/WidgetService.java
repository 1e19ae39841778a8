/*
 * Runs a foreground Android service that keeps an ongoing notification showing today's prayer
 * times, the current prayer, a countdown to that prayer's expiry and the Hijri date, and also
 * tells the home-screen widgets to refresh. onCreate reads settings, builds the helpers, registers
 * the system and local broadcast receivers and schedules a repeating alarm on a background thread.
 * onStartCommand posts the foreground notification, then either stops the service or starts the
 * update loop. Time ticks, screen and unlock events and app broadcasts post message 0 to the
 * handler, which allows at most one rebuild per second and runs NotificationTask's body to rebuild
 * and repost the notification. buildNotification sets hesaplamalar, currentPlace, msUntilExpiry
 * and minutesleft before populateViews and applyTextColors read them, so the views must be built
 * after those fields are computed.
 */
package com.draverio.ezanvakti.servisler;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;
import app.prayer.AlarmScheduler;
import app.prayer.BroadcastActions;
import app.prayer.DateHelper;
import app.prayer.LocaleHelper;
import app.prayer.CacheState;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import binder.WidgetServiceInterface;

import channels.ChannelFactory;


import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.NotificationChannelGroupFactory;
import com.draverio.ezanvakti.NoOpHelper;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.receivers.AlarmReceiver;
import com.draverio.ezanvakti.updateMTwidget;
import com.draverio.ezanvakti.updatepiewidget;
import com.draverio.ezanvakti.updatewidget;
import com.draverio.ezanvakti.updatewidget2;
import com.draverio.ezanvakti.updateyeniwidget;
import com.draverio.ezanvakti.updateyeniwidgetmini;
import com.draverio.ezanvakti.updateyeniwidgetorta;

import java.util.Calendar;
import java.util.Date;

public class WidgetService extends Service {

    /**
     * Returned from onBind. isConnected returns true unconditionally, so a bound client can learn
     * only that the service is running.
     */
    public final WidgetServiceInterface.Stub connectionState = new WidgetServiceInterface.Stub() {

        @Override
        public boolean isConnected() {
            return true;
        }
    };

    /**
     * The same id is given to the builder and to the channel that is created on Android O and
     * later, so the notification is posted on that channel.
     */
    public String channelId = "ongoing_channel_id";
    public boolean isTelevision = false;
    public boolean isDarkOngoing = false;
    public boolean destroyed = false;
    public boolean transparentOngoing = false;
    public boolean showIcon = true;
    public boolean timeTickRegistered = false;
    public int checkInterval = 1000 * 5;
    /**
     * Set to 999 in onCreate. startForeground, notify and every cancel use it, so they all act on
     * the same notification.
     */
    public int notificationId;
    /**
     * Starts at the epoch, so the first buildNotification call sees more than 30 minutes elapsed
     * and refreshes the alarms at once.
     */
    public Date locationRefresh = new Date(0);
    public CharSequence channelName;
    /**
     * Whole minutes until the current prayer's expiry, truncated. Values 0..60 select a pie icon,
     * below 61 keep minute ticks flowing with the screen off, and above 61 at screen-off
     * unregister the tick receiver.
     */
    public int minutesleft = 0;
    /**
     * Night-mode bits captured in onCreate, compared against new configurations in
     * onConfigurationChanged.
     */
    public int uiMode;
    /**
     * Read from the "local" preference with default 1. Value 1 enables the extra layout row and
     * appends the suffix to the content text.
     */
    public int localeStyle = 0;
    /**
     * Set in onStartCommand. When true and the screen is off, the notification uses a static icon,
     * skips the highlight, and message 2 forces an update at expiry.
     */
    public boolean useFastUpdate = false;

    /**
     * Set true by ACTION_SCREEN_OFF and reset to false by the ActionReceiver's fallback branch,
     * which handles screen-on and unlock.
     */
    public boolean screenOff = false;
    public SharedPreferences settings;

    public String locationName;
    public PrayerTimesManager dataManager;
    public CacheState currentPlace;
    /**
     * Built from the current Calendar and the hicriduzeltme offset. It is rebuilt when
     * buildNotification detects a new day and when message 5 arrives.
     */
    public com.draverio.ezanvakti.util.HicriHesap.HijriCalculator binaytakvim;


    public DateHelper vakitler;
    public boolean is24;
    public int hicriduzeltme;
    /**
     * hours and minutes split minutesleft. For example, 125 minutes gives hours 2 and minutes 5.
     */
    public int hours;
    public int minutes;

    public PowerManager powerManager;
    public DisplayMetrics displayMetrics;

    public DisplayManager displayManager;
    public boolean oldFilesMoved;
    public NotificationManager notificationManager;
    public Notification notification;
    public ActionReceiver actionReceiver;

    public TimeTickReceiver timeTickReceiver;

    public NotificationTask notificationTask;
    /**
     * Today's times from dataManager, refreshed by buildNotification and read by populateViews.
     */
    public PrayerTimes hesaplamalar;

    /**
     * Counts unlocks that pass the ActionReceiver's 3-second throttle. Every sixth one triggers
     * message 5.
     */
    public int userPresentCount;

    // Small icons showing the minutes left, indexed by minute (0..60)
    public final int[] piechartDrawables = new int[]{
            R.drawable.dk0, R.drawable.dk1, R.drawable.dk2, R.drawable.dk3, R.drawable.dk4, R.drawable.dk5, R.drawable.dk6,
            R.drawable.dk7, R.drawable.dk8, R.drawable.dk9, R.drawable.dk10, R.drawable.dk11, R.drawable.dk12, R.drawable.dk13, R.drawable.dk14, R.drawable.dk15,
            R.drawable.dk16, R.drawable.dk17, R.drawable.dk18, R.drawable.dk19, R.drawable.dk20, R.drawable.dk21, R.drawable.dk22, R.drawable.dk23, R.drawable.dk24,
            R.drawable.dk25, R.drawable.dk26, R.drawable.dk27, R.drawable.dk28, R.drawable.dk29, R.drawable.dk30, R.drawable.dk31, R.drawable.dk32, R.drawable.dk33,
            R.drawable.dk34, R.drawable.dk35, R.drawable.dk36, R.drawable.dk37, R.drawable.dk38, R.drawable.dk39, R.drawable.dk40, R.drawable.dk41, R.drawable.dk42,
            R.drawable.dk43, R.drawable.dk44, R.drawable.dk45, R.drawable.dk46, R.drawable.dk47, R.drawable.dk48, R.drawable.dk49, R.drawable.dk50, R.drawable.dk51,
            R.drawable.dk52, R.drawable.dk53, R.drawable.dk54, R.drawable.dk55, R.drawable.dk56, R.drawable.dk57, R.drawable.dk58, R.drawable.dk59, R.drawable.dk60};

    // 0: update the notification, 2: prayer time reached, 5: recalculate the hijri date
    public final Handler handler = new Handler() {
        public int count = 0;
        // Time of the last update started by message 0. It drives the one-second throttle below.
        public long lastMessage = 0;

        @Override
        public void handleMessage(Message message) {
            // After onDestroy sets destroyed, queued messages are ignored.
            if (destroyed)
                return;
            switch (message.what) {
                case 0:

                    count++;
                    // If the clock was moved back so lastMessage lies in the future, the
                    // difference below would stay negative and block updates until the clock
                    // caught up. For example, last update at 10:05 with the clock reset to 10:00
                    // would block for five minutes, so the timestamp is reset.
                    if (lastMessage > (new Date().getTime()))
                        lastMessage = 0;
                    // Messages within 1000 ms of the previous update are dropped, not deferred. A
                    // tick at t and a screen-on at t+400 ms give only one rebuild.
                    if (new Date().getTime() - lastMessage > 1000) {
                        startUpdate(false);
                        lastMessage = new Date().getTime();
                    }


                    break;
                case 5:
                    // Rebuilds the Hijri calculator for today using the current hicriduzeltme
                    // offset, so the date changes after midnight or after the offset changes.
                    if (dataManager == null)
                        dataManager = new PrayerTimesManager(WidgetService.this);
                    binaytakvim = new com.draverio.ezanvakti.util.HicriHesap.HijriCalculator(Calendar.getInstance(), hicriduzeltme, getApplicationContext());

                    break;
                case 2:
                    // Message 2 is scheduled by buildNotification 50 ms after expiry. It forces an
                    // update only in fast-update mode; otherwise the next minute tick handles it.
                    if (useFastUpdate)
                        getHandler(WidgetService.this).sendEmptyMessage(0);
                    break;
            }
        }
    };


    /**
     * Prefers the preferences held by the application object and falls back to the private
     * "AYARLAR" file if the cast fails or the field is null. The finally block guarantees settings
     * is non-null before the language is applied. onCreate calls this, and so does a language
     * change.
     */
    public final void loadPreferences() {
        try {
            settings = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception ex) {
            settings = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        } finally {
            if (settings == null)
                settings = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        LocaleHelper.applyLanguage(this, settings);
    }


    /**
     * Fills a cloned layout with the location, the phrase for the current prayer, a countdown
     * chronometer, the Hijri date, the labels and the times, then hands it to applyTextColors. A
     * null layout returns null. Exceptions inside leave the fields already set as they are.
     */
    public final RemoteViews populateViews(RemoteViews additionalView, boolean lockScreen, boolean isLollipop) {
        if (additionalView == null)
            return null;
        try {
            additionalView.setTextViewText(R.id.reader_auto_sura_name, locationName);

            String nextScreen = "";
            String hicrim = "";
            // Created lazily in case a rebuild runs before onCreate's assignment.
            if (vakitler == null)
                vakitler = new DateHelper();
            try {
                // asLabel false selects the phrase strings for currentPlace.limit. If currentPlace
                // or binaytakvim isn't ready, the catch leaves both strings empty.
                nextScreen = getPrayerName(this, currentPlace.limit, false);
                // getMonth is 1-based, so month 9 reads index 8 of home_hijri_months. The text is
                // the day number, a space, then the month name.
                hicrim = String.format("%d", binaytakvim.getDay())
                        + " "
                        + getResources().getStringArray(R.array.home_hijri_months)[binaytakvim
                        .getMonth() - 1];
            } catch (Exception ex) {
            }
            try {
                additionalView.setTextViewText(R.id.reader_id_0679, nextScreen);
                // The base is now plus msUntilExpiry, counting down, so the chronometer shows the
                // time left to the current prayer's expiry. This depends on msUntilExpiry having
                // been computed in buildNotification before the views are built.
                additionalView.setChronometer(R.id.reader_id_0646, SystemClock.elapsedRealtime() + msUntilExpiry, null, true);
                // A "%s" format shows the chronometer's time value alone, with no surrounding
                // text.
                additionalView.setString(R.id.reader_id_0646, "setFormat", "%s");
                additionalView.setChronometerCountDown(R.id.reader_id_0646, true);

                additionalView.setTextViewText(R.id.ongoing_hijri, hicrim);

            } catch (Exception ex) {
            }

            // prayer labels
            additionalView.setTextViewText(R.id.ongoing_imsak_label, getString(R.string.masjid_fajr));
            additionalView.setTextViewText(R.id.home_second_label, getString(R.string.masjid_sunrise));
            additionalView.setTextViewText(R.id.ongoing_ogle_label, getString(R.string.masjid_dhuhr));
            additionalView.setTextViewText(R.id.ongoing_ikindi_label, getString(R.string.masjid_asr));
            additionalView.setTextViewText(R.id.ongoing_aksam_label, getString(R.string.masjid_maghrib));
            additionalView.setTextViewText(R.id.ongoing_yatsi_label, getString(R.string.masjid_isha));
            additionalView.setTextViewText(R.id.home_id_0666, getString(R.string.lblkusluk));

            // prayer times
            additionalView.setTextViewText(R.id.home_countdown_layout, vakitler.formatClockTime(hesaplamalar.dhuhr, is24));
            additionalView.setTextViewText(R.id.home_id_064c, vakitler.formatClockTime(hesaplamalar.sunrise, is24));
            additionalView.setTextViewText(R.id.home_half, vakitler.formatClockTime(hesaplamalar.asr, is24));
            additionalView.setTextViewText(R.id.home_countdown_seconds, vakitler.formatClockTime(hesaplamalar.maghrib, is24));
            additionalView.setTextViewText(R.id.home_first_label, vakitler.formatClockTime(hesaplamalar.isha, is24));
            additionalView.setTextViewText(R.id.ongoing_yatsi_time, vakitler.formatClockTime(hesaplamalar.midnight, is24));
            // Dhuhr minus 3,600,000 ms, so a dhuhr of 12:58 shows 11:58.
            additionalView.setTextViewText(R.id.home_vspace, vakitler.formatClockTime(new Date(hesaplamalar.dhuhr.getTime() - (1000 * 60 * 60)), is24));

            // The row is shown only when localeStyle is 1 and the smallest width is at least 361
            // dp. The width must also be at least 380 dp or the font scale at most 1, and at least
            // 400 dp or the API level S or later. At 390 dp, scale 1.0 and API 30, the second test
            // fails and the row is hidden; on API 31 it is visible.
            if (localeStyle == 1 && (getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp >= 380 || !(getBaseContext().getResources().getConfiguration().fontScale > 1))
                    && (getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp >= 400 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    && getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp >= 361)
                additionalView.setViewVisibility(R.id.linearLayout, View.VISIBLE);
            else
                additionalView.setViewVisibility(R.id.linearLayout, View.GONE);

        } catch (Exception ex) {
        }

        // Reached even after the outer catch, so a partly filled layout is still colored.
        return applyTextColors(additionalView, lockScreen, isLollipop);
    }

    /**
     * Maps prayer numbers 1..6 to strings, and any other value gives an empty string. asLabel true
     * gives the label form, used in the subtext; false gives the phrase form, used in the layout.
     */
    public final String getPrayerName(Context context, int prayer, boolean asLabel) {
        String name;
        switch (prayer) {
            case 1:
                name = context.getString(asLabel ? R.string.masjid_fajr : R.string.sabaha);
                break;
            case 2:
                name = context.getString(asLabel ? R.string.masjid_sunrise : R.string.gunese);
                break;
            case 3:
                name = context.getString(asLabel ? R.string.masjid_dhuhr : R.string.ogleye);
                break;
            case 4:
                name = context.getString(asLabel ? R.string.masjid_asr : R.string.ikindiye);
                break;
            case 5:
                name = context.getString(asLabel ? R.string.masjid_maghrib : R.string.aksama);
                break;
            case 6:
                name = context.getString(asLabel ? R.string.masjid_isha : R.string.yatsiya);
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * Template fetched once from the application object. Each build clones it, so setters applied
     * to one notification never accumulate in the template.
     */
    public RemoteViews cachedViews;

    /**
     * If fetching or cloning throws, additionalView stays null, populateViews returns null, and
     * the builder gets no custom view. useCache is passed on as populateViews' lockScreen flag.
     */
    public final RemoteViews buildRemoteViews(boolean useCache) {
        RemoteViews additionalView = null;
        try {


            if (cachedViews == null)
                cachedViews = ((EzanVaktiApplication) getApplication()).getRemoteViews();
            additionalView = cachedViews.clone();
        } catch (Exception ex) {
        }
        return populateViews(additionalView, useCache, true);
    }

    /**
     * Wraps the base context with LocaleHelper, so strings resolved by this service follow the
     * app's language setting.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }


    /**
     * Picks one of three color schemes, then highlights the current prayer in orange. The
     * transparent scheme takes its text color from a TextView styled with the Material
     * notification title appearance; the dark scheme uses black with light text; otherwise white
     * is used with the gri icon background. The surrounding catch leaves the base colors if
     * currentPlace is unavailable.
     */
    public final RemoteViews applyTextColors(RemoteViews origContentView, boolean forLockScreen, boolean forJellyBean) {
        if (origContentView == null)
            return null;
        try {

            int timeCol = Color.BLACK;
            int nColor = Color.BLACK;
            int backgroundColor = Color.WHITE;
            // Transparent is checked first, so it wins when both it and the dark preference are
            // on.
            if (this.transparentOngoing) {

                TextView styledText = new TextView(
                        getApplicationContext());
                styledText.setTextAppearance(
                        getApplicationContext(),
                        android.R.style.TextAppearance_Material_Notification_Title);
                timeCol = styledText.getCurrentTextColor();
                styledText.setTextAppearance(
                        getApplicationContext(),
                        android.R.style.TextAppearance_Material_Notification_Title);
                nColor = styledText.getCurrentTextColor();
                backgroundColor = Color.TRANSPARENT;
            } else if (this.isDarkOngoing) {
                backgroundColor = Color.BLACK;
                timeCol = nColor = Color.parseColor("#f3f3f3");
            } else {
                backgroundColor = Color.WHITE;
                origContentView.setInt(R.id.ongoing_icon_bg,
                        "setBackgroundColor", ContextCompat.getColor(this, R.color.gri));

            }
            // Only the opaque schemes paint vid_0409. Transparent mode leaves it as the layout
            // defines.
            if (!this.transparentOngoing)
                origContentView.setInt(R.id.vid_0409, "setBackgroundColor", backgroundColor);
            origContentView.setInt(R.id.reader_id_0646, "setTextColor", timeCol);
            origContentView.setInt(R.id.reader_auto_sura_name, "setTextColor", timeCol);
            origContentView.setInt(R.id.ongoing_hijri, "setTextColor", timeCol);
            origContentView.setInt(R.id.reader_id_0679, "setTextColor", timeCol);
            origContentView.setInt(R.id.home_vspace, "setTextColor", nColor);

            origContentView.setInt(R.id.home_id_064c, "setTextColor", nColor);
            origContentView.setInt(R.id.home_countdown_layout, "setTextColor", nColor);
            origContentView.setInt(R.id.home_half, "setTextColor", nColor);
            origContentView.setInt(R.id.home_countdown_seconds, "setTextColor", nColor);
            origContentView.setInt(R.id.home_first_label, "setTextColor", nColor);
            origContentView.setInt(R.id.ongoing_yatsi_time, "setTextColor", nColor);


            origContentView.setInt(R.id.home_id_0666, "setTextColor", nColor);
            origContentView.setInt(R.id.ongoing_imsak_label, "setTextColor", nColor);
            origContentView.setInt(R.id.home_second_label, "setTextColor", nColor);
            origContentView.setInt(R.id.ongoing_ogle_label, "setTextColor", nColor);
            origContentView.setInt(R.id.ongoing_ikindi_label, "setTextColor", nColor);
            origContentView.setInt(R.id.ongoing_aksam_label, "setTextColor", nColor);
            origContentView.setInt(R.id.ongoing_yatsi_label, "setTextColor", nColor);


            int col = Color.parseColor("#EA5E19");
            // In fast-update mode with the screen off, the view returns before highlighting unless
            // it is built for the lock screen. The base colors are already applied.
            if ((useFastUpdate && screenOff) && !forLockScreen) {

                return origContentView;
            }
            // highlight the current prayer
            if (currentPlace.getLimit() == 1) {
                origContentView.setInt(R.id.ongoing_yatsi_time, "setTextColor", col);
                origContentView.setInt(R.id.ongoing_yatsi_label, "setTextColor", col);

            }


            if (currentPlace.getLimit() == 2) {
                origContentView.setInt(R.id.home_id_064c, "setTextColor", col);
                origContentView.setInt(R.id.ongoing_imsak_label, "setTextColor", col);
            }

            if (currentPlace.getLimit() == 3) {
                origContentView.setInt(R.id.home_countdown_layout, "setTextColor", col);
                origContentView.setInt(R.id.home_second_label, "setTextColor", col);
            }

            if (currentPlace.getLimit() == 4) {
                origContentView.setInt(R.id.home_half, "setTextColor", col);
                origContentView.setInt(R.id.ongoing_ogle_label, "setTextColor", col);
            }

            if (currentPlace.getLimit() == 5) {
                origContentView.setInt(R.id.home_countdown_seconds, "setTextColor", col);
                origContentView.setInt(R.id.ongoing_ikindi_label, "setTextColor", col);
            }

            if (currentPlace.getLimit() == 6) {
                origContentView.setInt(R.id.home_first_label, "setTextColor", col);
                origContentView.setInt(R.id.ongoing_aksam_label, "setTextColor", col);
            }

        } catch (Exception ec) {
        }
        return origContentView;
    }


    /**
     * Refreshes the prayer data and builds the notification into the notification field. It
     * reloads times on a new day or after an expiry, derives the countdown, schedules the expiry
     * message and creates the channel. It then chooses the icon, builds the views and texts, and
     * tries three builder setups. Every 30 minutes it also refreshes the alarms. Any exception
     * leaves the previous notification in place.
     */
    public final void buildNotification(boolean prevNot) {
        try {

            if (dataManager == null)
                dataManager = new PrayerTimesManager(this);
            // Date.getDay is the weekday, so cached times from Monday compared at Tuesday 00:01
            // give 1 against 2. The manager and the Hijri calculator are then recreated.
            if ((hesaplamalar = dataManager.getTodayTimes()).getSunrise().getDay() != new Date().getDay()) {
                dataManager = new PrayerTimesManager(this);
                hesaplamalar = dataManager.getTodayTimes();
                binaytakvim = new com.draverio.ezanvakti.util.HicriHesap.HijriCalculator(Calendar.getInstance(), hicriduzeltme, getApplicationContext());
            }
            // At index 0 the name comes from getLocationName, or from "latitude,longitude" text
            // when that is empty. Other indexes use the active city's cityName.
            if (dataManager.getActiveCityIndex() == 0) {
                new PrayerTimesManager(this);
                if (dataManager.getLocationName().equals(""))
                    locationName = (dataManager.getLatitude()) + "," + dataManager.getLongitude();
                else
                    locationName = dataManager.getLocationName();


            } else
                locationName = dataManager.getActiveCity().cityName;
            currentPlace = dataManager.getCurrentPrayer();
            Date now = new Date();
            // With expiry 13:00:00 and now 13:00:02, the value is -2000, which is below -1000. The
            // manager is reloaded so the next prayer and expiry are used. A value of -500 is
            // tolerated.
            msUntilExpiry = (dataManager.getCurrentPrayer().expiry.getTime() - now.getTime());
            if (msUntilExpiry < -1000) {
                dataManager = new PrayerTimesManager(this);
                hesaplamalar = dataManager.getTodayTimes();
                currentPlace = dataManager.getCurrentPrayer();
                msUntilExpiry = (dataManager.getCurrentPrayer().expiry.getTime() - now.getTime());
            }

            // Integer division truncates: 59,999 ms gives 0 minutes, and 7,500,000 ms gives 125
            // minutes, that is hours 2 and minutes 5.
            this.minutesleft = (int) (msUntilExpiry / 60000);
            hours = minutesleft / 60;
            minutes = minutesleft - hours * 60;
            // Clearing first keeps only one pending expiry message across repeated rebuilds.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, msUntilExpiry + 50); // çakma dakika tick kontrolü

            Intent intent = new Intent(this, HolderActivity.class);
            // Request code 20. Above API R the intent is mutable and updates the current one;
            // below that, any existing one is cancelled and replaced.
            PendingIntent openUi = PendingIntent.getActivity(this, 20, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder b = new NotificationCompat.Builder(this, channelId)
                    .setAutoCancel(true)
                    .setContentIntent(openUi).setPriority(NotificationCompat.PRIORITY_LOW).setShowWhen(false).setSound(null);

            int sdkver = Build.VERSION.SDK_INT;

            // The group is set above API N. The channel group and channel are created on O and
            // later, at each build.
            if (sdkver > Build.VERSION_CODES.N) {

                channelName = getString(R.string.ongoingwidget);
                b.setGroup("nogroup2");
                if (sdkver >= Build.VERSION_CODES.O) {

                    b.setChannelId(channelId);

                    if (notificationManager == null)
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    if (notificationManager != null) {
                        NoOpHelper.doNothing();
                        NotificationChannelGroup cg = NotificationChannelGroupFactory.newChannelGroup("nogroup2", "nogroup2");
                        notificationManager.createNotificationChannelGroup(cg);
                        NotificationChannel ch = ChannelFactory.createChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                        ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        ch.setBypassDnd(true);
                        ch.setGroup("nogroup2");
                        ch.setShowBadge(false);
                        ch.setSound(null, null);
                        notificationManager.createNotificationChannel(ch);
                    }
                }
            }


            // Only the hour and minute are zeroed; seconds and milliseconds keep their current
            // values.
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);

            b.setColor(Color.parseColor("#FF7F00"));


            // The pie icon is used only for 0..60 minutes left, with the index equal to
            // minutesleft, so 42 minutes shows dk42. Any failure falls back to the plain or
            // transparent icon according to showIcon.
            if (this.minutesleft < 61 && this.minutesleft > -1) {


                // In fast-update mode with the screen off, a static icon replaces the per-minute
                // pie.
                if ((useFastUpdate && screenOff)) {

                    if (showIcon)
                        b.setSmallIcon(R.drawable.small_icon);
                    else {

                        b.setSmallIcon(R.drawable.transparent_icon);
                    }
                } else {

                    try {

                        b.setSmallIcon(piechartDrawables[minutesleft]);
                    } catch (Exception ec) {
                        if (showIcon)
                            b.setSmallIcon(R.drawable.small_icon);
                        else
                            b.setSmallIcon(R.drawable.transparent_icon);

                    }

                }

            } else {


                if (showIcon)
                    b.setSmallIcon(R.drawable.small_icon);
                else
                    b.setSmallIcon(R.drawable.transparent_icon);



                b.setWhen(day.getTimeInMillis());
            }

            b.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            // prevNot travels through buildRemoteViews into populateViews as the lock-screen flag,
            // which controls whether the highlight is skipped.
            b.setCustomContentView(buildRemoteViews(prevNot));
            if (vakitler == null)
                vakitler = new DateHelper();
            // Label form for the subtext, shown as the label, a colon, then the expiry time.
            String rem = getPrayerName(this, currentPlace.limit, true);

            b.setContentTitle(locationName);
            b.setSubText(rem + ":" + vakitler.formatClockTime(currentPlace.expiry, is24));
            // "%2d" pads to two places, so 2 hours and 5 minutes give " 2" hours and " 5" minutes
            // joined by a space. Zero hours gives no hour part.
            String strTotal = hours > 0 ? String.format("%2d", hours) + " " + getString(R.string.home_hours) : "";
            if (minutes > 0) {
                if (!TextUtils.isEmpty(strTotal))
                    strTotal = strTotal + " ";
                strTotal = strTotal + String.format("%2d", minutes) + " " + getString(R.string.home_minutes);
            }
            // Under one minute but still in the future reads as "<1" minutes. A zero or negative
            // remainder leaves the text empty.
            if (hours == 0 && minutes == 0 && msUntilExpiry > 0) {
                strTotal = "<1 " + getString(R.string.home_minutes);
            }
            // The suffix is appended only when localeStyle is 1.
            b.setContentText(strTotal + (localeStyle == 1 ? " kaldı." : ""));


            // The header chronometer counts down to now plus msUntilExpiry. This setWhen replaces
            // any earlier one.
            b.setChronometerCountDown(true);
            b.setWhen((new Date()).getTime() + msUntilExpiry);
            b.setUsesChronometer(true);
            b.setForegroundServiceBehavior(1);
            b.setSilent(true);


            try {
                // The style is dropped when the manufacturer string matches one value and either
                // "nullnotif" is set or the API level is 31 or 32. Otherwise the custom view is
                // decorated.
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && (settings.getBoolean("nullnotif", false) || (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)))
                    b.setStyle(null);
                else b.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                notification = b.build();
            } catch (Exception ec) {

                // Fallback order: build with no style, then drop the custom view and use
                // BigTextStyle. If every attempt throws, notification becomes null.
                try {

                    b.setStyle(null);

                    notification = b.build();
                } catch (Exception ecc) {
                    try {
                        b.setCustomContentView(null);
                        b.setStyle(new NotificationCompat.BigTextStyle());
                        notification = b.build();
                    } catch (Exception edd) {
                        notification = null;
                    }
                }
            }
            // A null notification skips the flags and the alarm refresh below.
            if (notification == null)
                return;

            // Plain assignment, so this is the only flag the posted notification carries. The
            // auto-cancel flag from the builder does not survive.
            notification.flags = Notification.FLAG_ONGOING_EVENT;


            // Runs at most once per 30 minutes. The prompt fires when now is past the
            // "kurulansonsaat" value; with that preference absent, the default 0 is always passed.
            if (((new Date()).getTime() - locationRefresh.getTime()) > (30 * 60 * 1000)) {
                long sonsaat = settings.getLong("kurulansonsaat", 0);
                if (new Date().getTime() > sonsaat)
                    showPrompt(this);
                locationRefresh = new Date();
            }
        } catch (Exception ex) {
            // A failure here leaves the fields partly updated, and the previous notification stays
            // in the field.
            ex.printStackTrace();
        }
    }

    /**
     * Milliseconds from now to the current prayer's expiry. buildNotification sets it and
     * populateViews reads it during the same build.
     */
    public long msUntilExpiry;

    /**
     * Builds first, then promotes the service to the foreground under notificationId. If building
     * produced no notification, the promotion is skipped.
     */
    public final void startForegroundNotification() {
        buildNotification(false);
        try {
            if (notification != null)
                startForeground(notificationId, notification);
        } catch (Exception ecz) {
            ecz.printStackTrace();
        }
    }

    /**
     * Each cleanup step has its own try, so a receiver that is not registered in one registry
     * doesn't stop the rest. Foreground state is dropped before stopSelf ends the service.
     */
    public final void stopWidget() {

        try {
            notificationManager.cancel(notificationId);
        } catch (Exception es) {

            es.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);

        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return connectionState;
    }

    /**
     * Any change in the night-mode bits since onCreate ends the whole process with System.exit(0).
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (uiMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            System.exit(0);
        }
    }

    /**
     * startUpdate calls doInBackground directly, so the body runs on the calling thread (the
     * handler's or a receiver's), and onPostExecute is not invoked.
     */
    public class NotificationTask extends AsyncTask<Boolean, Void, String> {

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        public String doInBackground(Boolean... urls) {
            if (!isTelevision) {

                // Between hours 1 and 7 on API 24 or 25 with no display on, the method returns
                // with no rebuild and no widget broadcast. At 03:15 on API 25 with the screen off
                // it returns; at 00:30 the hour is 0, so it proceeds.
                if ((new Date().getHours() > 0 && new Date().getHours() < 8) && ((Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) && !isScreenOn(WidgetService.this)))
                    return null;

                // Reposting under the same id replaces the foreground notification in place.
                rebuildNotification(WidgetService.this, urls[0]);
                if (getNotification(WidgetService.this) != null) {
                    if (getNotificationManager(WidgetService.this) == null)
                        setNotificationManager(WidgetService.this, (NotificationManager) getSystemService(NOTIFICATION_SERVICE));
                    if (getNotificationManager(WidgetService.this) != null)
                        try {
                            getNotificationManager(WidgetService.this).notify(getNotificationId(WidgetService.this), getNotification(WidgetService.this));
                        } catch (Exception ecc) {
                            ecc.printStackTrace();
                        }
                }
            }
            // Widgets are refreshed only while a display is on. On a television the notification
            // is skipped but this still runs.
            if (isScreenOn(WidgetService.this)) {
                sendWidgetUpdates(getApplicationContext());
            }
            return null;
        }
    }

    /**
     * These static helpers only forward to the given instance's fields and methods.
     */
    public static int getNotificationId(WidgetService service) {
        return service.notificationId;
    }

    public static Handler getHandler(WidgetService service) {
        return service.handler;
    }

    public static Notification getNotification(WidgetService service) {
        return service.notification;
    }

    public static NotificationManager getNotificationManager(WidgetService service) {
        return service.notificationManager;
    }

    public static void setNotificationManager(WidgetService service, NotificationManager manager) {
        service.notificationManager = manager;
    }

    public static void reloadPreferences(WidgetService service) {
        service.loadPreferences();
    }

    public static boolean isScreenOn(WidgetService service) {
        return service.isDisplayOn();
    }

    public static void rebuildNotification(WidgetService service, boolean prevNot) {
        service.buildNotification(prevNot);
    }

    public static void shutdownService(WidgetService service) {
        service.stopWidget();
    }

    /**
     * Explicit broadcasts, each bound with setClass to one widget provider class in this app. One
     * try covers them all, so an exception skips the broadcasts after it.
     */
    public static void sendWidgetUpdates(Context context) {
        try {
            context.sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEMT").setClass(context, updateMTwidget.class));

            context.sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEPIE").setClass(context, updatepiewidget.class));

            context.sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE").setClass(context, updatewidget.class));

            context.sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE2").setClass(context, updatewidget2.class));

            context.sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEYW").setClass(context, updateyeniwidget.class));

            context.sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEYWM").setClass(context, updateyeniwidgetmini.class));
            context.sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEYWO").setClass(context, updateyeniwidgetorta.class));

        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Fixed id shared by startForeground, notify and cancel.
        notificationId = 999;
        try {
            // A still-referenced earlier instance is torn down by calling its onDestroy directly.
            // That sets its destroyed flag, so its handler and receivers ignore later events. This
            // instance then becomes the referenced one.
            WidgetService repr = EzanVaktiApplication.activeWidgetService;
            if (repr != null) {
                try {
                    LocalBroadcastManager.getInstance(repr).unregisterReceiver(actionReceiver);
                } catch (Exception e) {
                }
                try {
                    EzanVaktiApplication.activeWidgetService.unregisterReceiver(actionReceiver);
                } catch (Exception e) {
                }
                try {
                    EzanVaktiApplication.activeWidgetService.unregisterReceiver(timeTickReceiver);
                } catch (Exception e) {
                }

                EzanVaktiApplication.activeWidgetService.onDestroy();
            }
            EzanVaktiApplication.activeWidgetService = this;
        } catch (Exception ectt) {
            ectt.printStackTrace();
        }


        // On a television, NotificationTask skips all notification work.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager != null)
            isTelevision = (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);

        // Saves the night-mode bits for onConfigurationChanged.
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Settings are resolved here as well, because the fields below read them before
        // loadPreferences runs.
        try {
            settings = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception ex) {
            settings = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        } finally {
            if (settings == null)
                settings = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }

        is24 = settings.getBoolean("is24", true);
        isDarkOngoing = settings.getBoolean("ongoingsiyah", false);
        // Defaults to true, so without a stored value the transparent scheme is used even if the
        // dark preference is set.
        transparentOngoing = settings.getBoolean("ongoingtransparent", true);
        showIcon = settings.getBoolean("ogicon", showIcon);
        dataManager = new PrayerTimesManager(this);
        localeStyle = settings.getInt("local", 1);
        vakitler = new DateHelper();

        hicriduzeltme = settings.getInt("hicriduzeltmeint", 0);
        binaytakvim = new com.draverio.ezanvakti.util.HicriHesap.HijriCalculator(Calendar.getInstance(), hicriduzeltme, getApplicationContext());
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        loadPreferences();
        displayMetrics = getResources().getDisplayMetrics();
        displayManager = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // scheduleAlarm runs on its own thread, off the main thread.
        Thread alarmschedulerthread = new Thread() {
            @Override
            public void run() {
                scheduleAlarm();

            }
        };
        alarmschedulerthread.start();

        oldFilesMoved = settings.getBoolean("oldfilesmoved", false);

        actionReceiver = new ActionReceiver();

        // System actions go to the global registry at priority 1000, with 999 used if setting that
        // priority throws.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);


        try {
            intentFilter.setPriority(1000);
        } catch (Exception ec) {
            intentFilter.setPriority(999);
        }


        IntentFilter appActionFilter = new IntentFilter();
        appActionFilter.addAction(BroadcastActions.closeOngoingWidgetAction);
        appActionFilter.addAction(BroadcastActions.languageChangedAction);
        appActionFilter.addAction(BroadcastActions.themeChangedAction);
        appActionFilter.addAction(BroadcastActions.profileChangedAction);
        appActionFilter.addAction(BroadcastActions.notificationAlertAction);
        appActionFilter.addAction(BroadcastActions.screenOnAction);
        appActionFilter.addAction(BroadcastActions.screenOffAction);
        appActionFilter.addAction(BroadcastActions.minuteTickAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }
        // Minute ticks get their own receiver, so they can be unregistered on their own when the
        // screen is off and the next prayer is far away.
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.setPriority(999);
        timeTickReceiver = new TimeTickReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(timeTickReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(timeTickReceiver, intentFilter);
        }
        timeTickRegistered = true;

        // The app-defined actions in appActionFilter are registered here, not through
        // registerReceiver like the system actions above.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, appActionFilter);
    }

    /**
     * Cancels any existing alarm with a matching PendingIntent (request code 122, same action and
     * class), so the alarm is removed when the conditions below fail. It re-arms only on API 25 or
     * later with "isongoing" on and "localizedinit" set. The inexact ELAPSED_REALTIME alarm first
     * fires after one hour and then about every two hours, and does not wake the device.
     */
    public final void scheduleAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent inte = new Intent("com.draverio.ezanvakti.check_ongoing_widget");
        inte.setClass(getApplicationContext(),
                AlarmReceiver.class);
        inte.setPackage(getPackageName());
        inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = null;
        try {
            contentIntent = PendingIntent.getBroadcast(
                    getApplicationContext(), 122, inte, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmManager != null)
                alarmManager.cancel(contentIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && settings.getBoolean("isongoing", true) && settings.getBoolean("localizedinit", false) && alarmManager != null) {
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000 * 60 * 60, (1000 * 60 * 60 * 2), contentIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the scheduled alarms through AlarmScheduler and swallows any error.
     * buildNotification calls this at most once per 30 minutes.
     */
    public void showPrompt(Context context) {
        try {
            new AlarmScheduler().refreshAlarms(context, false);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {

        // Pending update messages are removed before the flag is set. The flag makes the handler
        // and receivers ignore anything still in flight.
        handler.removeMessages(0);

        destroyed = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stopWidget may already have unregistered these receivers, so each call sits in its own
        // try.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The service is promoted to the foreground before the preferences are checked, so it is
        // in the foreground even on the path that stops.
        startForegroundNotification();
        boolean acor2 = ((settings.getBoolean("isongoing", true)));

        // With "localizedinit" unset or "isongoing" off, the service stops after 500 ms and
        // returns START_NOT_STICKY, so the system won't recreate it. The posted Runnable still
        // runs while destroyed is true, because Handler runs callbacks without passing them
        // through handleMessage.
        if (!settings.getBoolean("localizedinit", false) || !acor2) {
            destroyed = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopWidget();

                }
            }, 500);

            return START_NOT_STICKY;
        }
        boolean acor1 = Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
        // Fast update is on for API 26 and later on one manufacturer, or API 27 and later on any
        // manufacturer except one other. So API 26 elsewhere gives false, and API 28 elsewhere
        // gives true.
        useFastUpdate = (currentapiVersion >= 26 && acor1) || (currentapiVersion > 26 && !Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG"));
        // Rebuilding after useFastUpdate is known picks the icon for the final mode. The first
        // update message follows 15 ms later.
        buildNotification(false);
        handler.sendEmptyMessageDelayed(0, 15);

        return START_STICKY;
    }

    /**
     * Returns true if any display is in a state other than STATE_OFF, so a dozing display counts
     * as on. An empty display list gives false.
     */
    public final boolean isDisplayOn() {
        boolean on = false;
        for (Display display : displayManager.getDisplays()) {
            if (display.getState() != Display.STATE_OFF)
                on = true;
        }
        return on;
    }

    /**
     * One NotificationTask is reused for every update.
     */
    public void startUpdate(boolean prevNot) {
        if (notificationTask == null)
            notificationTask = new NotificationTask();
        notificationTask.doInBackground(prevNot);
    }

    public void refresh() {
        startUpdate(false);
    }


    public class TimeTickReceiver extends BroadcastReceiver {


        public TimeTickReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (destroyed)
                    return;
                switch (intent.getAction()) {
                    case Intent.ACTION_TIME_TICK:
                        // A tick triggers an update when 60 minutes or fewer remain or a display
                        // is on. With 90 minutes left and the screen off, nothing happens.
                        // Removing first collapses duplicate pending messages into one.
                        if (WidgetService.this.minutesleft < 61 || isScreenOn(WidgetService.this)) {
                            handler.removeMessages(0);
                            handler.sendEmptyMessage(0);
                        }
                        break;
                }
            } catch (Exception ex) {
            }
        }
    }

    public class ActionReceiver extends BroadcastReceiver {


        /**
         * lastMessage drives a 3-second throttle for the fallback branch. count is only reset at
         * screen-off.
         */
        public int count = 0;
        public long lastMessage = 0;

        public ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored, since the branches below compare actions.
            if (intent.getAction() == null)
                return;
            try {
                if (destroyed)
                    return;

                if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {

                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    screenOff = true;
                    count = 0;

                    handler.removeMessages(5);
                    try {
                        // More than 61 minutes from the next prayer, minute ticks stop while the
                        // screen is off. The fallback branch registers them again on screen-on.
                        if (minutesleft > 61) {
                            handler.removeMessages(1);
                            timeTickRegistered = false;
                            unregisterReceiver(timeTickReceiver);

                        }
                    } catch (Exception ec) {
                    }
                    // In fast-update mode the notification is rebuilt at once, so it loses the pie
                    // icon and the highlight while the screen is off.
                    if (useFastUpdate) {
                        refresh();
                    }
                } else if (intent.getAction().equals(BroadcastActions.closeOngoingWidgetAction)) {
                    // The notification is cancelled, then a PendingIntent matching the one that
                    // restarts the service is rebuilt (request code 113 on O and later, 122 below)
                    // so the alarm can cancel it. The service then shuts down.
                    NotificationManagerCompat.from(WidgetService.this).cancel(WidgetService.getNotificationId(WidgetService.this));
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent serviceIntent = new Intent(getApplicationContext(), WidgetService.class);
                    serviceIntent.setPackage(getPackageName());
                    PendingIntent pi = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        pi = PendingIntent.getForegroundService(getApplicationContext(), 113, serviceIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                    } else
                        pi = PendingIntent.getService(getApplicationContext(), 122, serviceIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);
                    if (alarmManager != null)
                        alarmManager.cancel(pi);

                    WidgetService.shutdownService(WidgetService.this);
                } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                    // A clock change rebuilds with prevNot true, which populateViews treats as the
                    // lock-screen case.
                    startUpdate(true);

                } else if (intent.getAction().equals(BroadcastActions.languageChangedAction)) {
                    // Re-reads the preferences and reapplies the language, with no immediate
                    // rebuild.
                    hicriduzeltme = settings.getInt("hicriduzeltmeint", 0);
                    WidgetService.reloadPreferences(WidgetService.this);
                } else if (intent.getAction().equals(BroadcastActions.themeChangedAction)) {
                    // The color flags are re-read before rebuilding, so applyTextColors uses the
                    // new scheme.
                    hicriduzeltme = settings.getInt("hicriduzeltmeint", 0);
                    isDarkOngoing = settings.getBoolean("ongoingsiyah", false);
                    transparentOngoing = settings.getBoolean("ongoingtransparent", true);

                    startUpdate(false);
                } else if (intent.getAction().equals(BroadcastActions.profileChangedAction)) {

                    // A new manager recomputes the times for the new profile before the rebuild.
                    hicriduzeltme = settings.getInt("hicriduzeltmeint", 0);
                    dataManager = new PrayerTimesManager(WidgetService.this);

                    startUpdate(false);
                } else {
                    // Screen-on, unlock, and the local screen, tick and alert actions land here,
                    // including the local screen-off action, which also clears screenOff. With
                    // screen-on at t and unlock at t+1.2 s, the unlock is ignored, including its
                    // count.
                    if (((new Date().getTime()) - lastMessage) < 3000)
                        return;
                    lastMessage = (new Date().getTime());
                    screenOff = false;
                    handler.sendEmptyMessage(0);


                    // The tick receiver is unregistered before registering again, so it is
                    // registered only once and is restored after a screen-off removed it.
                    IntentFilter intentFilter = new IntentFilter();

                    intentFilter.addAction(Intent.ACTION_TIME_TICK);
                    try {
                        timeTickRegistered = false;
                        unregisterReceiver(timeTickReceiver);
                    } catch (Exception ee) {
                    }

                    try {
                        timeTickRegistered = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            registerReceiver(timeTickReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                        } else
                            registerReceiver(timeTickReceiver, intentFilter);
                    } catch (Exception ecs) {

                    }
                    // On every sixth counted unlock, message 5 rebuilds the Hijri calculator and
                    // the counter returns to 0.
                    if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                        userPresentCount++;
                        if (userPresentCount > 5) {
                            userPresentCount = 0;
                            handler.sendEmptyMessage(5);
                        }
                    }
                }
            } catch (Exception ec) {

            }
        }
    }

}
