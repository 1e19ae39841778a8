/*
 * Runs as a foreground service that shows a small draggable overlay window near the top-left of
 * the screen. The overlay holds a prayer label and an hours:minutes countdown to the current
 * prayer entry's expiry. onCreate builds the notification, loads preferences, adds a TextView to
 * the WindowManager at a saved or default position, draws once and schedules redraws. All redraws
 * go through the handler. The screen and time receivers post message 0 to it, and onDestroy sets
 * the destroyed flag so late messages and broadcasts are ignored. Turning the screen off stops
 * redraws and unregisters the time receiver. Turning it on redraws and registers the time receiver
 * again.
 */
package com.draverio.ezanvakti;

import androidx.core.app.NotificationCompat;

import app.prayer.CacheState;
import app.prayer.LocaleHelper;
import app.prayer.PrayerTimesManager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.util.Date;
import java.util.Locale;

import channels.ChannelFactory;

// Sınıf: Ekranın sol üst kısmında gözüken namaz geri sayım saatini gösteren servis
public class HUDService extends Service {

    /** TextView **/
    public TextView textView;

    /** WindowManager **/
    public WindowManager windowManager;

    /** WindowManager.LayoutParams **/
    public android.view.WindowManager.LayoutParams layoutParams;

    /** ActivityManager **/
    public ActivityManager activityManager;

    /** PackageManager */
    public PackageManager packageManager;

    /** SharedPreferences **/
    public SharedPreferences prefs;

    //namaz vakti hesaplayıcı nesne
    public PrayerTimesManager timeCalculator;

    //bir sonraki namaz vakti
    public CacheState nextPrayer;

    //güç yönetimi
    public PowerManager powerManager;

    //ekran durumunu anlamak için reciever
    public ScreenReceiver screenReceiver;

    //açıkken zaman algılamak için reciever
    public TimeReceiver timeReceiver;

    /**
     * Filled by buildForegroundNotification and left null if building throws; onCreate then skips
     * startForeground.
     */
    public Notification foregroundNotification;

    /**
     * Set first in onDestroy and checked by the handler and both receivers, so work queued before
     * teardown does not touch the removed view.
     */
    public boolean destroyed = false;

    // varsayılan ana ekran uygulamasının paket adı
    public String homePackage = "";

    // Güncelleme sinyallerini yöneten çerçeve
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 redraws the countdown and message 1 clears the background. Any exception
            // is dropped, so a failed redraw is skipped rather than ending the service.
            try {
                if (destroyed) return;

                if (msg.what == 0)
                    updateClock();

                else if (msg.what == 1) {
                    // Message 1 is posted 300 ms after onCreate. It replaces the ripple background
                    // set there with a transparent one, so the pressed flash shows only briefly.
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception i) {
            }


        }
    };

    // metot: bana hiçbirşey gelmesin
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //servis ilk başladığında
    @Override
    public void onCreate() {
        super.onCreate();

        // namaz vakitlerini hesapla

        timeCalculator = new PrayerTimesManager(this);
        // nextPrayer is the cached entry whose expiry updateClock compares against the current
        // time. It is replaced once that expiry has passed or the system time changes.
        nextPrayer = timeCalculator.getCurrentPrayer();

        // foreground servise dönüş yapsın
        buildForegroundNotification();
        // The service is promoted to the foreground only when a notification was actually built.
        if (foregroundNotification != null)
            startForeground(989, foregroundNotification);

        try {
            // The application's shared preferences are used first; if the cast throws, the private
            // "AYARLAR" file is read instead.
            prefs = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception ee) {
            prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

        }
        // WM yöneticiyi aç
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // hud text view oluştur
        textView = new TextView(this);

        // The receivers read this to redraw only while the device is interactive.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // Resolves the activity that handles the home intent. resolveActivity returns null
            // when nothing matches, and the null dereference below is caught so homePackage falls
            // back to empty.
            ResolveInfo rz = getPackageManager().resolveActivity(i,
                    PackageManager.MATCH_DEFAULT_ONLY);
            homePackage = rz.activityInfo.packageName;
        } catch (Exception dee) {
            dee.printStackTrace();
            homePackage = "";
        }

// layout uygula : ekranın sol üstü ve tüm ekranların üstünde
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        else
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        // konum
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // varsayılan konum
        if (prefs.getInt("hudx", -1) < 0.0f) {
            // getInt returns -1 when no position was saved, so the first run places the window at
            // 30,30. After a drag to 120,400, both keys are written together and the next start
            // restores that position.
            layoutParams.x = 30;
            layoutParams.y = 30;
        } else {
            layoutParams.x = prefs.getInt("hudx", -1);
            layoutParams.y = prefs.getInt("hudy", -1);
        }
// pencere layoutu oluştur
        try {

            // Sets 3 dp of horizontal padding converted to pixels, e.g. density 2.0 gives 6 px on
            // each side.
            textView.setPadding((int) (3 * getResources().getDisplayMetrics().density), 0, (int) (3 * getResources().getDisplayMetrics().density), 0);
            textView.setGravity(Gravity.CENTER);

            // If adding the overlay throws, the service asks to stop itself, but the rest of
            // onCreate still runs on the unattached view.
            windowManager.addView(textView, layoutParams);

        } catch (Exception e) {
            stopSelf();
            e.printStackTrace();
        }
        textView.setDrawingCacheEnabled(true);

        // The drag handler records the window position and the raw touch point on DOWN. MOVE and
        // UP place the window at that start plus the finger's raw offset, e.g. start x 30, down at
        // rawX 100, move to rawX 160 gives x 90. Only UP writes hudx and hudy, so a drag costs one
        // preference write.
        textView.setOnTouchListener(new View.OnTouchListener() {
            public int X;
            public int Y;
            public float touchedX;
            public float touchedY;
            // paramsT is the same LayoutParams object as layoutParams, so reading one and writing
            // the other act on one instance.
            public final WindowManager.LayoutParams paramsT = layoutParams;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            X = paramsT.x;
                            Y = paramsT.y;
                            touchedX = motionEvent.getRawX();
                            touchedY = motionEvent.getRawY();
                        }
                        break;
                        case MotionEvent.ACTION_UP: {
                            layoutParams.x = X + (int) (motionEvent.getRawX() - touchedX);
                            layoutParams.y = Y
                                    + (int) (motionEvent.getRawY() - touchedY);
                            textView.setLayoutParams(layoutParams);
                            windowManager.updateViewLayout(textView,
                                    layoutParams);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("hudx", layoutParams.x);
                            editor.putInt("hudy", layoutParams.y);
                            editor.apply();

                        }
                        break;
                        case MotionEvent.ACTION_MOVE: {

                            layoutParams.x = X + (int) (motionEvent.getRawX() - touchedX);
                            layoutParams.y = Y
                                    + (int) (motionEvent.getRawY() - touchedY);
                            textView.setLayoutParams(layoutParams);
                            windowManager.updateViewLayout(textView,
                                    layoutParams);

                        }
                        break;
                    }
                } catch (Exception i) {
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(1.0f, 0.0f, 2.0f,
                Color.parseColor("#aa000000"));


        // The first draw is synchronous so the text is present before any handler message arrives.
        updateClock();

        packageManager = getPackageManager();

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // handleMessage never reschedules itself. This single delayed message fires once after 3
        // s, and later redraws come from the time receiver's per-minute ticks. Removing first
        // keeps at most one pending redraw.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);

        // ripple efekti için görünüme basılmış gibi efekt uyguluyoruz.
        textView.setBackgroundResource(R.drawable.ripple_drawable);

        // Puts the ripple into the pressed state. Message 1, sent 300 ms later, then drops the
        // ripple background altogether.
        flashRipple(textView);
        handler.sendEmptyMessageDelayed(1, 300);

        // broadcast edilecek ekran açma kapama istekleri dinle
        screenReceiver = new ScreenReceiver();
        IntentFilter screen = new IntentFilter();
        screen.addAction(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            registerReceiver(screenReceiver, screen, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(screenReceiver, screen);

        // broadcast edilecek zaman değişim isteklerini dinle
        timeReceiver = new TimeReceiver();
        // TIME_TICK arrives each minute and drives the countdown. TIME_CHANGED signals a clock
        // change that can make the cached prayer entry wrong.
        IntentFilter time = new IntentFilter();
        time.addAction(Intent.ACTION_TIME_TICK);
        time.addAction(Intent.ACTION_TIME_CHANGED);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            registerReceiver(timeReceiver, time, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(timeReceiver, time);

    }

    /**
     * Bir sonraki namaz vaktine göre eksi / artı sayacı için yapılanlar
     */
    public final void updateClock() {
        // The cached nextPrayer is refreshed only when its expiry is behind the current time. The
        // countdown is then taken from a fresh getCurrentPrayer call, while the label still comes
        // from nextPrayer. Minutes are truncated by integer division, e.g. 95 min 40 s left is
        // 5,740,000 ms, which gives 95 minutes, hour 1, min 35 and "01:35".
        Date currentDate = new Date();
        String uhd;
        //şimdiki saat ve bir sonraki namaz vakti arasındaki farkı hesaplamak
        long diff = (nextPrayer.getExpiry().getTime() - currentDate.getTime());

        // A negative difference means the cached entry has expired, so the calculator is rebuilt
        // and a new current entry is fetched.
        if (diff < 0)// bir sonraki namaz vaktinin saniyesi şimdiki saatin saniyesinden azsa
        {
            //yeni bir sonraki namaz hesapla
            timeCalculator = new PrayerTimesManager(this);
            //mevcut namaz vaktini al
            nextPrayer = timeCalculator.getCurrentPrayer();
        }
        CacheState prayerTime = timeCalculator.getCurrentPrayer();
        //şimdiki saat ve bir sonraki namaz vakti arasındaki farkı hesaplamak
        int min = (int) ((prayerTime.expiry
                .getTime() - currentDate.getTime()) / 60000);
        //saati hesapla
        int hour = min / 60;
        //saati dakikadan ayır
        min = min - (hour * 60);

        // arayüzdeki yazı haline getir
        if (hour < 10)
            uhd = "0" + hour;
        else
            uhd = hour + "";
        // Hours and minutes below 10 are zero-padded, e.g. 2 h 5 min shows "02:05". Hours of 10 or
        // more are printed as they are.
        if (min < 10)
            uhd += ":0" + min;
        else
            uhd += ":" + min;

        // Gravity ayarımız daha önceden merkez olarak değişti.

        // sonra formatlanmış textView setText ile kendi içine spannable ile
        // geçebilir.
        textView.setText(getPrayerLabel(nextPrayer.getLimit()) + "\n" + uhd,
                BufferType.SPANNABLE);

    }

    /**
     * Maps codes 1 to 6 to the string resources imsak_, aksam_, sabah_, ogle_, yatsi_ and
     * vakit_girmedi_. Any other code yields an empty label, leaving only the countdown line
     * visible.
     */
    public final String getPrayerLabel(int prayerType) {
        String prayerName;
        switch (prayerType) {
            case 1:
                prayerName = getString(R.string.imsak_);
                break;
            case 2:
                prayerName = getString(R.string.aksam_);
                break;
            case 3:
                prayerName = getString(R.string.sabah_);
                break;
            case 4:
                prayerName = getString(R.string.ogle_);
                break;
            case 5:
                prayerName = getString(R.string.yatsi_);
                break;
            case 6:
                prayerName = getString(R.string.vakit_girmedi_);
                break;
            default:
                prayerName = "";
        }

        return prayerName;
    }

    // ripple efektini kısa süreliğine basılı göster
    public void flashRipple(final View view) {

        // Does nothing unless the background is a RippleDrawable. Otherwise it sets the pressed
        // and enabled states and clears them after 100 ms on the calling thread's looper.
        Drawable background = view.getBackground();
        if (background instanceof RippleDrawable) {
            final RippleDrawable ripple = (RippleDrawable) background;

            ripple.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});

            // 100 ms sonra ripple durumunu sıfırla
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                            ripple.setState(new int[]{});
                }


            }, 100);

        }
    }

    // servis sistem tarafından kapatılırsa yeniden başlatılsın
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after killing it. The incoming
        // intent is not read.
        return START_STICKY;
    }

    // ekran kapandı / açıldı ?
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (destroyed)
                    return;
                if (intent.getAction() == null) {
                    return;

                }
                // While the screen is off, pending redraws are dropped and the time receiver is
                // unregistered. If it was already unregistered, the exception is caught by the
                // outer handler.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    // ekran kapalıysa eksi sayacı haberleşmeyi durdur

                    handler.removeMessages(0);

                    unregisterReceiver(timeReceiver);

                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                    // Acts only if the device reports interactive. It redraws at once and then
                    // registers the time receiver again.
                    if (powerManager.isInteractive()) {
                        // ekran açıldıysa eksi sayacı haberleşmeye başla

                        handler.removeMessages(0);

                        handler.sendEmptyMessage(0);

                        // zaman kontrol broadcast kaydı
                        IntentFilter time = new IntentFilter();
                        time.addAction(Intent.ACTION_TIME_TICK);
                        time.addAction(Intent.ACTION_TIME_CHANGED);
                        // broadcast unregister:kayıtlı da olsa olmasa da
                        // çalışıyor.
                        try {
                            // Unregistering first, in its own try, keeps the receiver from being
                            // registered twice. It also lets a receiver that was not registered
                            // fail quietly.
                            unregisterReceiver(timeReceiver);
                        } catch (Exception hh) {
                        }

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                            registerReceiver(timeReceiver, time, Context.RECEIVER_EXPORTED);
                        else
                            registerReceiver(timeReceiver, time);
                    }
                }
            } catch (Exception i) {
            }

        }

    }

    // dakika arttı mı?
    public class TimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (destroyed)
                    return;
                if (intent.getAction() == null) {
                    return;

                }
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {

                    // The countdown is redrawn on each minute tick only while interactive, or when
                    // no PowerManager is available.
                    if (powerManager == null || powerManager.isInteractive()) {
                        // ekran açıksa sayacı güncelle
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                    }

                } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {

                    // namaz vakitleri hesapla
                    timeCalculator = new PrayerTimesManager(getApplicationContext());
                    // After a system clock change, the calculator and cached entry are rebuilt
                    // before redrawing so the label and countdown follow the new time.
                    nextPrayer = timeCalculator.getCurrentPrayer();

                    handler.sendEmptyMessage(0);
                }
            } catch (Exception i) {
            }

        }

    }

    @Override
    public void onDestroy() {

        // The flag is set before teardown so handler messages and broadcasts that are still queued
        // return early.
        destroyed = true;

        // On API 26 and above, the foreground state is dropped and its notification removed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            stopForeground(true);

        // The time receiver may already be unregistered after screen off, so its failure is
        // ignored on its own. Any other failure skips the steps after it.
        try {
            unregisterReceiver(screenReceiver);
            try {
                unregisterReceiver(timeReceiver);
            } catch (Exception notRegistered) {
            }

            // aktivite pencere kapat
            if (textView != null) {
                // Removing the view is inside the outer try, so it is skipped if unregistering the
                // screen receiver throws.
                windowManager.removeView(textView);

            }

        } catch (Exception ihhh) {
        }

        super.onDestroy();

    }



    /**
     * Builds a silent, minimum-priority notification. On API 26 and above, it also creates the
     * "super_widget" channel with minimum importance, hidden on the lock screen, with no sound and
     * no badge. If anything throws, foregroundNotification keeps its previous value.
     */
    public final void buildForegroundNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID5 = "super_widget";

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("Super widget")
                    .setSmallIcon(R.drawable.exseekbar_ti2)
                    .setSound(null)
                    .setGroupSummary(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN);
            // Greater than N_MR1 means API 26 or later, where a channel must exist for the
            // notification to show.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
                notificationBuilder.setChannelId(CHANNEL_ID5);

                NotificationChannel mChannel = ChannelFactory.createChannel(
                        CHANNEL_ID5,
                        "Super widget",
                        NotificationManager.IMPORTANCE_MIN);

                mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                mChannel.setSound(null, null);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }

            foregroundNotification = notificationBuilder.build();
            // Assigning replaces every flag the builder set, including auto-cancel, leaving only
            // the ongoing flag.
            foregroundNotification.flags = Notification.FLAG_ONGOING_EVENT;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with the app's chosen locale makes getString in getPrayerLabel
        // return text in that language.
        super.attachBaseContext(wrapLocale(newBase));
    }

    public final Context wrapLocale(Context context) {
        Locale locale = LocaleHelper.getLocale(context);
        // Also changes the JVM-wide default locale, which affects Locale-dependent formatting
        // anywhere in the process.
        Locale.setDefault(locale);
        return createLocaleContext(context, locale);
    }

    public final Context createLocaleContext(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
