/*
 * Runs a foreground service that keeps an ongoing notification showing the countdown to the next
 * prayer, today's prayer times and the Hijri date, and asks the app's home-screen widgets to
 * refresh. onStartCommand creates the PrayerTimesManager and calls updateNotificationData, which
 * fills shared fields (cityName, prayerTimes, dailyTimes and the remaining hours and minutes) that
 * buildRemoteViews and applyColors then read, so those fields must be set before the views are
 * built. Refreshes are driven by messages posted to a Handler: the minute-tick receiver and the
 * screen receiver post message 0, and update() re-posts the notification and then broadcasts to
 * the widgets. System and in-app broadcasts toggle flags such as screenOff, inCarMode and
 * blackBackground, which change the icon, text and colours chosen on the next build.
 */
package com.draverio.ezanvakti;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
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
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prayer.BroadcastActions;
import app.prayer.CacheState;
import app.prayer.DateHelper;
import app.prayer.LocaleHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.zennenix.sdk.core.zz.WidgetServiceHandler;
import com.draverio.ezanvaktilite.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@SuppressLint({"SetTextI18n", "SimpleDateFormat", "CutPasteId", "DefaultLocale", "InflateParams", "StringFormatInvalid",
        "HandlerLeak", "LogNotTimber"})
public class WidgetService extends Service {

    // One id is shared by startForeground, notify and cancel, so every refresh replaces the same
    // notification instead of adding another.
    public int notificationId = 999;
    public String channelId = "ongoing_channel_id";
    public boolean is24Hour;
    public int hijriOffset;
    public DateHelper timeFormatter;
    public SharedPreferences prefs;
    public Notification mNotification;
    // Set together with remainingHours in updateNotificationData by splitting minutesRemaining,
    // then formatted as the HH:MM countdown.
    public int remainingMinutes;
    public int remainingHours;
    public String cityName;
    public CacheState prayerTimes;
    public PrayerTimes dailyTimes;
    public HijriCalculator hijriCalendar;
    public PrayerTimesManager prayerDataSource;
    public CharSequence channelName;
    public boolean inTelevisionMode = false;
    public boolean blackBackground = false;
    public boolean destroyed = false;
    public PowerManager powerManager;
    public int refreshIntervalMs = 5000;
    public int minutesRemaining = 0;
    // Read from the "local" preference in onStartCommand; applyColors uses it to pick the
    // font-scale threshold for hiding the time row.
    public int localeIndex = 0;
    public long lastTimestamp;
    public boolean isHuaweiDevice = false;
    // Holds 61 drawables, dk0 through dk60, indexed directly by minutesRemaining; callers only
    // index it after checking 0 <= minutesRemaining <= 60, so with 45 minutes left the icon is
    // idx[45], which is dk45.
    public int[] idx = {
            R.drawable.dk0,
            R.drawable.dk1,
            R.drawable.dk2,
            R.drawable.dk3,
            R.drawable.dk4,
            R.drawable.dk5,
            R.drawable.dk6,
            R.drawable.dk7,
            R.drawable.dk8,
            R.drawable.dk9,
            R.drawable.dk10,
            R.drawable.dk11,
            R.drawable.dk12,
            R.drawable.dk13,
            R.drawable.dk14,
            R.drawable.dk15,
            R.drawable.dk16,
            R.drawable.dk17,
            R.drawable.dk18,
            R.drawable.dk19,
            R.drawable.dk20,
            R.drawable.dk21,
            R.drawable.dk22,
            R.drawable.dk23,
            R.drawable.dk24,
            R.drawable.dk25,
            R.drawable.dk26,
            R.drawable.dk27,
            R.drawable.dk28,
            R.drawable.dk29,
            R.drawable.dk30,
            R.drawable.dk31,
            R.drawable.dk32,
            R.drawable.dk33,
            R.drawable.dk34,
            R.drawable.dk35,
            R.drawable.dk36,
            R.drawable.dk37,
            R.drawable.dk38,
            R.drawable.dk39,
            R.drawable.dk40,
            R.drawable.dk41,
            R.drawable.dk42,
            R.drawable.dk43,
            R.drawable.dk44,
            R.drawable.dk45,
            R.drawable.dk46,
            R.drawable.dk47,
            R.drawable.dk48,
            R.drawable.dk49,
            R.drawable.dk50,
            R.drawable.dk51,
            R.drawable.dk52,
            R.drawable.dk53,
            R.drawable.dk54,
            R.drawable.dk55,
            R.drawable.dk56,
            R.drawable.dk57,
            R.drawable.dk58,
            R.drawable.dk59,
            R.drawable.dk60
    };

    public boolean screenOff = false;
    public DisplayMetrics displayMetrics;
    public ScreenStateReceiver screenReceiver;
    public TimeTickReceiver timeTickReceiver;
    public boolean oldFilesMoved;
    public DisplayManager displayManager;
    public NotificationManager mNotificationManager;

    public boolean inCarMode;

    // The handler is built with this service, and the static accessors below give the inner
    // receivers a way to reach the handler, the preference reload and the screen check.
    public Handler handler = new WidgetServiceHandler(this);

    public static Handler getHandler(WidgetService service) {
        return service.handler;
    }

    public static void reloadPreferences(WidgetService service) {
        service.loadPreferences();
    }

    public static boolean checkScreenOn(WidgetService service) {
        return service.isScreenOn();
    }

    // Sets the JVM default locale to the app's chosen language, then localises the context: on
    // Android N and later through a new configuration context, on older versions by updating the
    // given context's resources in place and returning it unchanged.
    public final Context wrapWithLocale(Context ctx) {
        Locale locale = LocaleHelper.getLocale(ctx);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocalizedContext(ctx, locale);
        } else {
            return updateResourcesLocale(ctx, locale);
        }
    }


    public void cancelNotification() {
        mNotificationManager.cancel(notificationId);
    }


    // Uses the application's shared preferences instance; if the application is not an
    // EzanVaktiApplication, the cast throws and the private "AYARLAR" file is opened directly. The
    // chosen language is applied afterwards, so it always reads from the preferences just loaded.
    public final void loadPreferences() {
        try {
            prefs = ((EzanVaktiApplication) this.getApplication()).preferences;
        } catch (Exception e) {
            prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        LocaleHelper.applyLanguage(this, prefs);
    }

    // Builds the ongoing notification into mNotification from fresh prayer data. Any exception is
    // printed and swallowed, which leaves mNotification holding whatever the previous successful
    // build produced, or null if none has succeeded.
    public final void updateNotificationData() {
        try {
            if (prayerDataSource == null)
                prayerDataSource = new PrayerTimesManager(this);

            dailyTimes = prayerDataSource.getTodayTimes();
            // Update today's data on day change
            if (dailyTimes.getSunrise().getDay() != new Date().getDay()) {
                prayerDataSource = new PrayerTimesManager(this);
                dailyTimes = prayerDataSource.getTodayTimes();
            }
            // Resolve city name
            if (prayerDataSource.getActiveCityIndex() == 0) {
                new PrayerTimesManager(this);

                // An empty location name falls back to the two values joined by a comma.
                if (prayerDataSource.getLocationName().equals(""))
                    cityName = prayerDataSource.getLatitude() + "," + prayerDataSource.getLongitude();
                else
                    cityName = prayerDataSource.getLocationName();
            } else {
                cityName = prayerDataSource.getActiveCity().cityName;
            }



            prayerTimes = prayerDataSource.getCurrentPrayer();

            Date currentTime = new Date();
            // Integer division truncates toward zero: an expiry 95 minutes 30 seconds ahead gives
            // 95, which splits into 1 hour and 35 minutes. An expiry that passed less than a
            // minute ago also gives 0, and older ones give negative values.
            minutesRemaining = (int) ((prayerDataSource.getCurrentPrayer().expiry.getTime() - currentTime.getTime()) / (60 * 1000));
            remainingHours = minutesRemaining / 60;
            remainingMinutes = minutesRemaining - (remainingHours * 60);

            // Tapping the notification opens HolderActivity; FLAG_IMMUTABLE is required for
            // PendingIntents on Android 12 and later, and request code 20 keeps this intent apart
            // from others the app creates.
            PendingIntent openActivityPendingIntent = PendingIntent.getActivity(
                    this,
                    20,
                    new Intent(this, HolderActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );


            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, channelId)
                            .setAutoCancel(true)
                            .setContentIntent(openActivityPendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setSound(null);

            // Notification channels exist only from API 26 (above N_MR1). Creating a channel whose
            // id already exists does not reset the user's settings for it, so calling this on
            // every build is harmless.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                builder.setChannelId(channelId);
                channelName = getString(R.string.ongoingwidget);
                createOngoingChannel();
            }

            // In car mode an unread-conversation CarExtender with no read or reply intent is
            // attached to the notification.
            if (inCarMode) {
                final String REPLY_KEY = "reminder note";
                NotificationCompat.CarExtender.UnreadConversation.Builder unreadConversationBuilder =
                        new NotificationCompat.CarExtender.UnreadConversation.Builder(REPLY_KEY)
                                .setReadPendingIntent(null)
                                .setReplyAction(null, null);
                NotificationCompat.CarExtender extender =
                        new NotificationCompat.CarExtender()
                                .setUnreadConversation(unreadConversationBuilder.build());
                builder.extend(extender);
            }

            // Within the last hour the small icon shows the minute drawable for the minutes left;
            // on Huawei devices with the screen off it is replaced by the transparent icon.
            if ((minutesRemaining < 61) && (minutesRemaining > -1)) {


                if (isHuaweiDevice && screenOff) {
                    builder.setSmallIcon(R.drawable.transparanpng);
                } else {
                    builder.setSmallIcon(idx[minutesRemaining]);
                }

                // Sets the timestamp 365 days ahead (31,536,000 seconds times 1000). The cast to
                // long comes before the multiplication because 31,536,000,000 exceeds the int
                // maximum of 2,147,483,647.
                builder.setWhen(new Date().getTime() + ((long) 31536000 * 1000));


            } else {
                // Outside the last hour, or once the expiry has passed, the timestamp is zero and
                // the small icon is transparent.
                builder.setWhen(0);
                builder.setSmallIcon(R.drawable.transparanpng);
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }



            // The notification is rebuilt only when the custom views could be created. Assigning
            // flags replaces every flag the builder set, including auto-cancel, with
            // FLAG_ONGOING_EVENT alone.
            RemoteViews views = buildRemoteViews();
            if(views != null){
                builder.setContent(views);
                mNotification = builder.build();
                mNotification.flags = Notification.FLAG_ONGOING_EVENT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // startForeground needs a notification even when the data build fails, so a bare notification
    // with the transparent icon is substituted. On API 26 and later the channel has to exist
    // before it is posted.
    public final void startForegroundNotification() {
        updateNotificationData();
        if (mNotification == null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                createOngoingChannel();
            }
            mNotification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.transparanpng)
                    .build();
        }
        startForeground(notificationId, mNotification);
    }

    // Low importance keeps the channel silent. It is shown publicly on the lock screen, may bypass
    // Do Not Disturb and shows no launcher badge. This method requires API 26 and
    // mNotificationManager, so callers guard the version and it runs only after onCreate.
    private void createOngoingChannel() {
        NotificationChannel channel = new NotificationChannel(
                channelId,
                getString(R.string.ongoingwidget),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setBypassDnd(true);
        channel.setShowBadge(false);
        mNotificationManager.createNotificationChannel(channel);
    }


    // Fills the custom notification layout from the fields set by updateNotificationData. An
    // exception stops filling partway but still returns the partly filled views; null comes back
    // only if the RemoteViews could not be created at all.
    public final RemoteViews buildRemoteViews() {
        RemoteViews views = null;
        try {
            views = new RemoteViews(this.getPackageName(), R.layout.ongoing_notification_layout_short);

            // The city name is lowercased and then its first letter is upper-cased, so "ANKARA"
            // becomes "Ankara".
            views.setTextViewText(R.id.textView2, StringUtils.capitalize(cityName.toLowerCase()));

            if (timeFormatter == null) {
                timeFormatter = new DateHelper();
            }

            // Zero-padded to two digits each, so 1 hour and 5 minutes becomes "01:05".
            String remainingTime = String.format("%02d", remainingHours) + ":" + String.format("%02d", remainingMinutes);

            // The current prayer's limit index, 1 to 6, selects the label for the next prayer; any
            // other value yields an empty label.
            String nextPrayerName = getPrayerName(getApplicationContext(), prayerTimes.limit);
            Calendar now = Calendar.getInstance();

            hijriCalendar = new HijriCalculator(now, hijriOffset, getApplicationContext());

            // On Huawei devices with the screen off, the countdown and prayer label are cleared
            // and only the Hijri date remains; otherwise the date gets a trailing " -" and the
            // label and countdown are filled in.
            if (isHuaweiDevice && screenOff) {
                views.setTextViewText(R.id.textView1, "");
                views.setTextViewText(R.id.textView3, "");
                // The month array is indexed with getMonth() minus one. A value outside the array's
                // range throws, and the catch below then leaves the remaining fields unset.
                views.setTextViewText(R.id.textView,
                    String.format("%d", hijriCalendar.getDay()) + ", " +
                            getResources().getStringArray(R.array.hicriaylar)[hijriCalendar.getMonth() - 1] +
                            " " + String.format("%d", hijriCalendar.getYear()));
            } else {
                views.setTextViewText(R.id.textView3, nextPrayerName + " :");
                views.setTextViewText(R.id.textView1, remainingTime);
                views.setTextViewText(R.id.textView,
                    String.format("%d", hijriCalendar.getDay()) + ", " +
                            getResources().getStringArray(R.array.hicriaylar)[hijriCalendar.getMonth() - 1] +
                            " " + String.format("%d", hijriCalendar.getYear()) + " -");
            }


            // The six time cells are filled from today's times, each formatted as 24-hour or
            // 12-hour according to the is24Hour preference.
            views.setTextViewText(R.id.textView11, timeFormatter.formatClockTime(dailyTimes.sunrise, is24Hour));
            views.setTextViewText(R.id.textView12, timeFormatter.formatClockTime(dailyTimes.dhuhr, is24Hour));
            views.setTextViewText(R.id.textView13, timeFormatter.formatClockTime(dailyTimes.asr, is24Hour));
            views.setTextViewText(R.id.textView14, timeFormatter.formatClockTime(dailyTimes.maghrib, is24Hour));
            views.setTextViewText(R.id.textView15, timeFormatter.formatClockTime(dailyTimes.isha, is24Hour));
            views.setTextViewText(R.id.textView16, timeFormatter.formatClockTime(dailyTimes.midnight, is24Hour));

            // This visibility is only provisional, because applyColors sets linearLayout2 again
            // afterwards according to the font scale.
            if ((minutesRemaining < 61) && (minutesRemaining > -1)) {
                views.setViewVisibility(R.id.linearLayout2, View.VISIBLE);

                if (isHuaweiDevice && screenOff) {
                    setIcon(views,R.drawable.small_icon);
                } else {
                    setIcon(views,idx[minutesRemaining]);
                }
            } else {
                setIcon(views,R.drawable.small_icon);
            }
        }catch (Exception ignored){}

        // Colours are applied even after a partial failure above; a null views object passes
        // straight through.
        return  applyColors(views);
    }

    @Override
    public void attachBaseContext(Context newBase) {

        // The locale is wrapped in before super runs, so every string the service resolves,
        // including the notification texts, uses the app's chosen language.
        super.attachBaseContext(wrapWithLocale(newBase));
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is started, never bound, so it returns no binder.
        return null;
    }

    // Sends one explicit broadcast to each widget provider class. Naming the class makes delivery
    // independent of the implicit-broadcast limits on Android O and later.
    public final void sendWidgetUpdates() {
        // Widgets are not refreshed while the screen is off
        if (screenOff)
            return;


        sendBroadcast(new Intent(BroadcastActions.widgetUpdateAction).setClass(getApplicationContext(), updateMTwidget.class));
        sendBroadcast(new Intent(BroadcastActions.widgetUpdateAction).setClass(getApplicationContext(), updatepiewidget.class));
        sendBroadcast(new Intent(BroadcastActions.widgetUpdateAction).setClass(getApplicationContext(), updatewidget.class));
        sendBroadcast(new Intent(BroadcastActions.widgetUpdateAction).setClass(getApplicationContext(), updatewidget2.class));
        sendBroadcast(new Intent(BroadcastActions.widgetUpdateAction).setClass(getApplicationContext(), updateyeniwidget.class));
        sendBroadcast(new Intent(BroadcastActions.widgetUpdateAction).setClass(getApplicationContext(), updateyeniwidgetmini.class));
        sendBroadcast(new Intent(BroadcastActions.widgetUpdateAction).setClass(getApplicationContext(), updateyeniwidgetorta.class));

    }

    // On API 20 and later the screen counts as on if any display is in a state other than
    // STATE_OFF, so a display in a doze state counts as on. Older versions ask PowerManager
    // instead.
    public final boolean isScreenOn() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            if (displayManager == null)
                displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays();
            boolean screenOn = false;
            for (Display display : displays) {
                if (display.getState() != Display.STATE_OFF)
                    screenOn = true;
            }
            return screenOn;
        } else
            return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    @RequiresApi(api = 17)
    @Override
    public void onCreate() {
        super.onCreate();

        screenReceiver = new ScreenStateReceiver();

        // System broadcasts: clock changes, screen on and off, unlock, and car mode entry and
        // exit. All of them go to screenReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_SET");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(UiModeManager.ACTION_ENTER_CAR_MODE);
        filter.addAction(UiModeManager.ACTION_EXIT_CAR_MODE);
        try {
            filter.setPriority(1000);
        } catch (Exception e) {
            filter.setPriority(999);
        }


        // In-app actions are registered through LocalBroadcastManager, so only broadcasts sent
        // inside this process reach the receiver; the same screenReceiver instance serves both
        // filters.
        IntentFilter filterLocal = new IntentFilter();
        filterLocal.addAction(BroadcastActions.closeOngoingWidgetAction);
        filterLocal.addAction(BroadcastActions.languageChangedAction);
        filterLocal.addAction(BroadcastActions.themeChangedAction);
        filterLocal.addAction(BroadcastActions.profileChangedAction);
        filterLocal.addAction(BroadcastActions.notificationAlertAction);
        filterLocal.addAction(BroadcastActions.screenOnAction);
        filterLocal.addAction(BroadcastActions.screenOffAction);
        filterLocal.addAction(BroadcastActions.minuteTickAction);

        this.getApplicationContext().registerReceiver(screenReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        // TIME_TICK is sent once a minute and can only be received by a receiver registered at
        // runtime, which is why it is registered here rather than declared.
        filter2.addAction("android.intent.action.TIME_TICK");
        filter2.setPriority(999);

        timeTickReceiver = new TimeTickReceiver();

        this.getApplicationContext().registerReceiver(timeTickReceiver, filter2);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        UiModeManager manager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // TV and car mode are read once at creation; after that, car mode is tracked by the
        // car-mode broadcasts handled in ScreenStateReceiver.
        inTelevisionMode = (manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
        inCarMode = (manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR);


        try {
            prefs = ((EzanVaktiApplication) this.getApplication()).preferences;
        } catch (Exception e) {
            prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }

        // 24-hour format defaults to on; the dark notification style ("ongoingsiyah") defaults to
        // off.
        is24Hour = prefs.getBoolean("is24", true);
        blackBackground = prefs.getBoolean("ongoingsiyah", false);

        LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver, filterLocal);


        displayMetrics = new DisplayMetrics();
        displayMetrics = getResources().getDisplayMetrics();

        loadPreferences();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The Huawei handling applies only on API 26 and later, and the manufacturer string is
        // compared without regard to case.
        isHuaweiDevice = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI"));
        oldFilesMoved = prefs.getBoolean("oldfilesmoved", false);

    }

    @Override
    public void onDestroy() {

        // Set first so that receivers firing during teardown return early instead of touching the
        // service.
        destroyed = true;

        try {

            LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
            getApplicationContext().unregisterReceiver(screenReceiver);
            getApplicationContext().unregisterReceiver(timeTickReceiver);

            // Drops pending refresh messages so the handler does not rebuild the notification
            // after the service is gone.
            handler.removeMessages(0);

            cancelNotification();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command gets a fresh data manager, and startForeground runs before the
        // "localizedinit" check so that the stop path below has still met the foreground-service
        // requirement.
        prayerDataSource = new PrayerTimesManager(this);
        startForegroundNotification();


        // Until "localizedinit" is set, the service stops itself, and START_NOT_STICKY keeps the
        // system from recreating it.
        if (prefs.getBoolean("localizedinit", false) == false) {
            stopSelf();
            return START_NOT_STICKY;
        } else {
            localeIndex = prefs.getInt("local", 1);
        }

        // The Hijri offset is stored as a string; a non-numeric value throws NumberFormatException
        // out of onStartCommand.
        hijriOffset = Integer.parseInt(prefs.getString("hicriduzeltme", "0"));
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        updateNotificationData();

        timeFormatter = new DateHelper();

        // Posts the first message 0 after 15 ms; START_STICKY asks the system to recreate the
        // service if its process is killed.
        handler.sendEmptyMessageDelayed(0, 15);

        return Service.START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {


        // isongoing defaults to true and is set to false when the service is stopped through
        // BroadcastActions.closeOngoingWidgetAction, so a deliberate stop is not undone here.
        if (prefs.getBoolean("isongoing", true) == true && prefs.getBoolean("localizedinit", false)) {
            // An explicit intent limited to this package restarts the same service.
            Intent restartService = new Intent(getApplicationContext(),
                    WidgetService.class);
            restartService.setPackage(getPackageName());
            PendingIntent restartServicePI;

            // From API 26, background apps may not start services directly, so a
            // foreground-service PendingIntent is used there. FLAG_ONE_SHOT makes it usable once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                restartServicePI = PendingIntent.getForegroundService(
                        getApplicationContext(), 1, restartService,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                restartServicePI = PendingIntent.getService(
                        getApplicationContext(), 1, restartService,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }


            // Restart the service one second after the task is removed
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME does not wake the device, so if it is asleep the restart waits
            // until it wakes.
            alarmService.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000, restartServicePI);
        }
    }


    public void update() {
        // On API 21 and later the notification is not rebuilt in TV mode, but the widget broadcast
        // below is still sent.
        if (inTelevisionMode == false || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {

            updateNotificationData();

            // A failed build leaves mNotification unchanged; when it is null nothing is posted.
            if (mNotification != null) {

                if (mNotificationManager == null)
                    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                if (mNotificationManager != null) {
                    try {
                        mNotificationManager.notify(notificationId, mNotification);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        sendWidgetUpdates();

    }

    @TargetApi(Build.VERSION_CODES.N)
    public final Context createLocalizedContext(Context context, Locale requestedLocale) {
        // Sets the requested locale on the resources' configuration and returns a context created
        // from that configuration.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(requestedLocale);
        return context.createConfigurationContext(configuration);
    }

    // From API 21 only the resource id is sent to the view; older versions decode the drawable
    // into a bitmap here and send the bitmap.
    public final void setIcon(RemoteViews views,@DrawableRes int icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            views.setImageViewResource(R.id.imageView, icon);
        } else {
            views.setImageViewBitmap(R.id.imageView, BitmapFactory.decodeResource(getResources(),icon));
        }
    }

    // Maps limit indices 1 to 6 to the six prayer labels; any other index returns an empty string.
    public final String getPrayerName(final Context context, final int prayerIndex) {
        String PrayerName = "";

        switch (prayerIndex) {
            case 1:
                PrayerName = context.getString(R.string.sabaha);
                break;
            case 2:
                PrayerName = context.getString(R.string.gunese);
                break;
            case 3:
                PrayerName = context.getString(R.string.ogleye);
                break;
            case 4:
                PrayerName = context.getString(R.string.ikindiye);
                break;
            case 5:
                PrayerName = context.getString(R.string.aksama);
                break;
            case 6:
                PrayerName = context.getString(R.string.yatsiya);
                break;
        }

        return PrayerName;
    }

    // Applies the light or dark colour scheme, the font-scale visibility of the time row and the
    // highlight of the current column. Exceptions are printed, and the views are returned as far
    // as they got.
    public final RemoteViews applyColors(RemoteViews views) {

        if(views == null){
            return null;
        }

        try {

            // Light style by default: black text on white, with a grey background behind the icon.
            // The dark style uses #f3f3f3 text on black.
            int textColor = Color.BLACK;
            int backGroundColor = Color.WHITE;


            if (blackBackground) {
                textColor = Color.parseColor("#f3f3f3");
                backGroundColor = Color.BLACK;
            } else {
                views.setInt(R.id.imageView, "setBackgroundColor", getResources().getColor(R.color.gri));
            }

            views.setInt(R.id.linearLayout1, "setBackgroundColor", backGroundColor);

            views.setInt(R.id.textView1, "setTextColor", textColor);
            views.setInt(R.id.textView2, "setTextColor", textColor);
            views.setInt(R.id.textView, "setTextColor", textColor);
            views.setInt(R.id.textView3, "setTextColor", textColor);
            views.setInt(R.id.textView11, "setTextColor", textColor);
            views.setInt(R.id.textView11, "setTextColor", textColor);
            views.setInt(R.id.textView12, "setTextColor", textColor);
            views.setInt(R.id.textView13, "setTextColor", textColor);
            views.setInt(R.id.textView14, "setTextColor", textColor);
            views.setInt(R.id.textView15, "setTextColor", textColor);
            views.setInt(R.id.textView16, "setTextColor", textColor);
            views.setInt(R.id.textView21, "setTextColor", textColor);
            views.setInt(R.id.textView22, "setTextColor", textColor);
            views.setInt(R.id.textView23, "setTextColor", textColor);
            views.setInt(R.id.textView24, "setTextColor", textColor);
            views.setInt(R.id.textView25, "setTextColor", textColor);
            views.setInt(R.id.textView26, "setTextColor", textColor);

            // Locale indices 8, 9 and 14 get a higher threshold: at font scale 1.25 the time row
            // stays visible for them but is hidden for every other locale, and above 1.3 it is
            // hidden for all.
            final boolean longWords = (localeIndex == 8 || localeIndex == 9 || localeIndex == 14);

            if (getResources().getConfiguration().fontScale > 1.3f && longWords) {
                views.setViewVisibility(R.id.linearLayout2, View.GONE);
            } else if (getResources().getConfiguration().fontScale > 1.2f && !longWords) {
                views.setViewVisibility(R.id.linearLayout2, View.GONE);
            } else {
                views.setViewVisibility(R.id.linearLayout2, View.VISIBLE);
            }

            // One time cell and its label are highlighted based on the limit index: limit 1 marks
            // textView16 and textView26, and limits 2 to 6 mark textView11 to textView15 with
            // textView21 to textView25. For example, limit 3 marks textView12 and textView22.
            int hightlightcolor = Color.parseColor("#EA5E19");

            views.setTextViewText(R.id.textView21, getString(R.string.lblimsak));
            views.setTextViewText(R.id.textView22, getString(R.string.lblgunes));
            views.setTextViewText(R.id.textView23, getString(R.string.lblogle));
            views.setTextViewText(R.id.textView24, getString(R.string.lblikindi));
            views.setTextViewText(R.id.textView25, getString(R.string.lblaksam));
            views.setTextViewText(R.id.textView26, getString(R.string.lblyatsi));

            // No highlight is applied on Huawei devices while the screen is off.
            if (isHuaweiDevice && screenOff) {

            } else {


                if (prayerTimes.getLimit() == 1) {
                    views.setInt(R.id.textView16, "setTextColor", hightlightcolor);
                    views.setInt(R.id.textView26, "setTextColor", hightlightcolor);
                }
                if (prayerTimes.getLimit() == 2) {
                    views.setInt(R.id.textView11, "setTextColor", hightlightcolor);
                    views.setInt(R.id.textView21, "setTextColor", hightlightcolor);
                }
                if (prayerTimes.getLimit() == 3) {
                    views.setInt(R.id.textView12, "setTextColor", hightlightcolor);
                    views.setInt(R.id.textView22, "setTextColor", hightlightcolor);
                }
                if (prayerTimes.getLimit() == 4) {
                    views.setInt(R.id.textView13, "setTextColor", hightlightcolor);
                    views.setInt(R.id.textView23, "setTextColor", hightlightcolor);
                }
                if (prayerTimes.getLimit() == 5) {
                    views.setInt(R.id.textView14, "setTextColor", hightlightcolor);
                    views.setInt(R.id.textView24, "setTextColor", hightlightcolor);
                }
                if (prayerTimes.getLimit() == 6) {
                    views.setInt(R.id.textView15, "setTextColor", hightlightcolor);
                    views.setInt(R.id.textView25, "setTextColor", hightlightcolor);
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return views;
    }

    // Used before Android N: sets the deprecated locale field and updates the resources in place,
    // so the returned context is the one passed in.
    public final Context updateResourcesLocale(final Context context, final Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    // Once a minute, posts a fresh message 0 when the countdown is below 61 minutes or any display
    // is on. Removing pending 0 messages first leaves at most one queued.
    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (destroyed)
                    return;

                switch (intent.getAction()) {
                    case "android.intent.action.TIME_TICK":
                        if (minutesRemaining < 61 || checkScreenOn(WidgetService.this)) {
                            getHandler(WidgetService.this).removeMessages(0);
                            getHandler(WidgetService.this).sendEmptyMessage(0);
                        }
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    }


    // Handles both the system broadcasts and the in-app actions; every action not matched below
    // falls through to the final branch, which treats the screen as on.
    private class ScreenStateReceiver extends BroadcastReceiver {

        public int idleTicks = 0;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() == null)
                return;

            try {

                if (destroyed)
                    return;

                // Screen off marks screenOff, rebuilds right away on Huawei so the blank icon and
                // text take effect, and cancels message 5. With more than 61 minutes left it also
                // removes message 1 and stops the minute ticks until the screen comes back on.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                    screenOff = true;
                    idleTicks = 0;
                    if (isHuaweiDevice) update();

                    getHandler(WidgetService.this).removeMessages(5);

                    if (minutesRemaining > 61) {
                        getHandler(WidgetService.this).removeMessages(1);

                        getApplicationContext().unregisterReceiver(timeTickReceiver);

                    }
                } else if (intent.getAction().equals(BroadcastActions.closeOngoingWidgetAction)) {

                    // cancelAll removes every notification this app has posted, not only the
                    // ongoing one.
                    prefs.edit().putBoolean("isongoing", false).apply();

                    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(WidgetService.this);
                    notificationManagerCompat.cancelAll();

                    stopSelf();

                } else if (intent.getAction().equals(BroadcastActions.languageChangedAction)) {

                    // A language change re-reads the Hijri offset and reloads preferences, which
                    // reapplies the language; the notification is rebuilt on the next refresh, not
                    // here.
                    hijriOffset = Integer.parseInt(prefs.getString("hicriduzeltme", "0"));
                    reloadPreferences(WidgetService.this);

                } else if (intent.getAction().equals(BroadcastActions.themeChangedAction)) {

                    hijriOffset = Integer.parseInt(prefs.getString("hicriduzeltme", "0"));

                    blackBackground = prefs.getBoolean("ongoingsiyah", false);

                    update();

                } else if (intent.getAction().equals(BroadcastActions.profileChangedAction)) {

                    hijriOffset = Integer.parseInt(prefs.getString("hicriduzeltme", "0"));

					// A new manager makes the next build read the newly selected profile's data.
					prayerDataSource = new PrayerTimesManager(WidgetService.this);
                    update();


                } else if (intent.getAction().equals(UiModeManager.ACTION_ENTER_CAR_MODE)) {
                    inCarMode = true;
                    update();
                } else if (intent.getAction().equals(UiModeManager.ACTION_EXIT_CAR_MODE)) {
                    inCarMode = false;
                    update();
                } else {
                    // Any remaining action marks the screen as on and re-arms the minute ticks.
                    // Unregistering first, with failure ignored, means the receiver ends up
                    // registered once whether or not the screen-off branch had removed it.
                    screenOff = false;
                    IntentFilter filter2 = new IntentFilter();
                    filter2.addAction("android.intent.action.TIME_TICK");

                    try {
                        getApplicationContext().unregisterReceiver(timeTickReceiver);
                    }catch (Exception ignored){}

                    try {
                        getApplicationContext().registerReceiver(timeTickReceiver, filter2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Requests an immediate refresh.
                    getHandler(WidgetService.this).sendEmptyMessage(0);

                    if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                        // Only unlocking schedules message 5, five seconds later; a later
                        // screen-off cancels it before it runs.
                        getHandler(WidgetService.this).sendEmptyMessageDelayed(5, 5000);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
