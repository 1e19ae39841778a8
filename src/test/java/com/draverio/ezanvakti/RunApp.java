package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.LongSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric as a person would use it. It starts the server stand-in,
 * starts the launcher activity, follows each started activity, and after each step writes a screenshot under
 * target/screens/ and prints the visible texts, the dialogs, popups and overlays on top, new toasts, the intents
 * sent to other apps, fired alarms, the notifications and the home-screen widgets. Steps come from -Dsteps,
 * separated by ';' (see the README). The app's runtime permissions are granted, as a user accepts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi", shadows = {RunApp.Player.class, RunApp.Speech.class, RunApp.Receiver.class})
public class RunApp {

    /** Robolectric's media player, with the playback speed a device's has. */
    @org.robolectric.annotation.Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        private android.media.PlaybackParams params = new android.media.PlaybackParams().setSpeed(1);

        @org.robolectric.annotation.Implementation
        protected android.media.PlaybackParams getPlaybackParams() {
            return params;
        }

        @org.robolectric.annotation.Implementation
        protected void setPlaybackParams(android.media.PlaybackParams params) {
            this.params = params;
        }
    }

    /** A device's speech engine: each TextToSpeech's init completes with SUCCESS, and what it speaks is printed (Robolectric's shadow reports each utterance started and done). */
    @org.robolectric.annotation.Implements(TextToSpeech.class)
    public static class Speech extends ShadowTextToSpeech {
        static final java.util.Queue<String> spoken = new java.util.concurrent.ConcurrentLinkedQueue<>();

        @org.robolectric.annotation.Implementation
        protected int initTts() {
            new Handler(Looper.getMainLooper()).post(() -> getOnInitListener().onInit(TextToSpeech.SUCCESS));
            return TextToSpeech.SUCCESS;
        }

        @org.robolectric.annotation.Implementation
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            spoken.add(text.toString().trim().replace('\n', ' '));
            return super.speak(text, queueMode, params, utteranceId);
        }
    }

    /** Hands each broadcast for a manifest receiver to a new instance of its class, as a device does (Robolectric keeps one). */
    @org.robolectric.annotation.Implements(BroadcastReceiver.class)
    public static class Receiver extends ShadowBroadcastReceiver {
        static final Set<BroadcastReceiver> manifest = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            BroadcastReceiver lasting = ReflectionHelpers.getField(this, "receiver");
            if (!manifest.contains(lasting)) {
                super.onReceive(context, intent, abort);
                return;
            }
            BroadcastReceiver fresh = ReflectionHelpers.callConstructor(lasting.getClass());
            fresh.setPendingResult(lasting.getPendingResult());
            ((ShadowBroadcastReceiver) Shadow.extract(fresh)).onReceive(context, intent, abort);
        }
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<String> seen = new ArrayList<>();
    /** The app and each activity and service started: under Robolectric each has its own LocationManager. */
    private final List<Context> contexts = new ArrayList<>();
    /** What happened since the last report (intents to other apps, fired alarms, sounds, speech). */
    private final List<String> events = new ArrayList<>();
    private final List<Integer> widgets = new ArrayList<>();
    /** Each media player the app made, and those heard playing. */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final Set<MediaPlayer> heard = new java.util.HashSet<>();
    private int toasts;
    private Application app;
    private Location fix;
    /** How many 100 ms rounds a step lets the app run (-Drounds; tests may take fewer). */
    public int rounds = Integer.getInteger("rounds", 30);
    private int shot;

    @Test
    public void run() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            String steps = System.getProperty("steps", "");
            // the zone of the leading zone:/time: steps is the device's zone at boot
            for (String step : steps.split(";")) {
                if (step.trim().startsWith("zone:")) TimeZone.setDefault(TimeZone.getTimeZone(step.trim().substring(5)));
                else if (!step.trim().startsWith("time:")) break;
            }
            launch();
            report("start");
            for (String step : steps.split(";")) {
                if (!step.trim().isEmpty()) {
                    step(step.trim());
                    report(step.trim());
                }
            }
        } finally {
            TimeZone.setDefault(zone);
            System.clearProperty(Clock.OFFSET);
            System.getProperties().remove(Clock.ELAPSED);
        }
    }

    /**
     * The first run as a new user in Istanbul: device time zone, terms accepted, the city found from the
     * device location, the settings saved, the permissions screen closed; ends on the home screen.
     */
    public static final String WIZARD = "zone:Europe/Istanbul;click:accept;click:next;location:41.0082,28.9784;"
            + "click:saveButton;click:backbutonuu";

    /** Runs the ';'-separated steps. */
    public void steps(String steps) throws Exception {
        for (String step : steps.split(";")) step(step.trim());
    }

    /** Starts the server stand-in and the launcher activity, with the app's runtime permissions granted. */
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        contexts.add(app);
        // the receivers the manifest declares, registered before the app's own (see Receiver)
        Receiver.manifest.clear();
        Speech.spoken.clear();
        List<String> declared = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) declared.add(info.name);
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (declared.remove(wrapper.broadcastReceiver.getClass().getName())) Receiver.manifest.add(wrapper.broadcastReceiver);
        }
        LocalServer.start();
        // frames come only as the clock moves on, so an animation that restarts itself ends no step
        ShadowChoreographer.setPaused(true);
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // a device's free memory (Robolectric reports none), which the app checks before it sets a wallpaper
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Robolectric's networks carry no type name; a device names them ("WIFI", "MOBILE"), and the app compares names.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            // and a device's mobile network reports its radio: Robolectric leaves the MMS type number (2) there, which
            // reads as EDGE, too slow for the app's data downloads (NetworkUtil.isMobileOrWifiConnected); LTE here.
            if (network.getType() == ConnectivityManager.TYPE_MOBILE) shadowOf(network).setSubType(android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
        }
        // Robolectric's MediaPlayer decodes nothing and asks for each source's length (see mediaInfo).
        ShadowMediaPlayer.setMediaInfoProvider(RunApp::mediaInfo);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // a sound opened as a file descriptor is named by its file
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return java.nio.file.Files.readSymbolicLink(java.nio.file.Paths.get("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"))) + (offset > 0 ? "@" + offset : "");
            } catch (java.io.IOException e) {
                return fd + "@" + offset;
            }
        });
        // a bound service of the app is created and its onBind binder handed to the connection, as on a device (see bind)
        System.setProperty("robolectric.bindRealServices", "true");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
    }

    /** A local MP3 file's length, from its size and its first frame's bit rate (MPEG-1 Layer III); else a minute. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        File file = new File(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")));
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        byte[] head = new byte[4];
        ShadowMediaPlayer.MediaInfo minute = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            if (in.read(head) < 4 || (head[0] & 0xFF) != 0xFF || (head[2] >> 4 & 0xF) >= kbps.length || kbps[head[2] >> 4 & 0xF] == 0) return minute;
        } catch (java.io.IOException e) {
            return minute;
        }
        return new ShadowMediaPlayer.MediaInfo((int) (file.length() * 8 / kbps[head[2] >> 4 & 0xF]), 0);
    }

    /** Which activities were shown, in order. */
    public List<String> seen() {
        return seen;
    }

    /** Runs one step (see the README) and lets the app settle. */
    public void step(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String[] parts = arg.split("=", 2);
        Activity top = top();
        if (step.startsWith("click:")) {
            click(need(find(arg), arg));
        } else if (step.startsWith("type:")) {
            View view = find(parts[0]);
            if (view instanceof ViewGroup && !(view instanceof EditText)) view = field((ViewGroup) view);
            if (!(view instanceof EditText)) throw new IllegalStateException("no field " + parts[0]);
            ((EditText) view).setText(parts[1]);
        } else if (step.startsWith("cell:")) {
            tap(need(cell(need(find(parts[0]), parts[0]), Integer.parseInt(parts[1])), arg));
        } else if (step.startsWith("long:")) {
            longPress(need(parts.length == 2 ? cell(need(find(parts[0]), parts[0]), Integer.parseInt(parts[1])) : find(arg), arg));
        } else if (step.startsWith("page:")) {
            ReflectionHelpers.callInstanceMethod(need(find(parts[0]), parts[0]), "setCurrentItem", ClassParameter.from(int.class, Integer.parseInt(parts[1])));
        } else if (step.startsWith("option:")) {
            option(top, arg);
        } else if (step.equals("drawer")) {
            ((DrawerLayout) need(first(top.getWindow().getDecorView(), DrawerLayout.class), "drawer")).openDrawer(Gravity.START);
        } else if (step.equals("back")) {
            // a dialog or popup on top takes the back key first
            View window = windows().get(0);
            if (window != top.getWindow().getDecorView()) {
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                top.onBackPressed();
            }
        } else if (step.startsWith("time:")) {
            Clock.install();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            System.setProperty(Clock.OFFSET, String.valueOf(format.parse(arg).getTime() - SystemClock.elapsedRealtime()));
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        } else if (step.startsWith("clock:")) {
            Clock.install();
            advance(Long.parseLong(arg));
        } else if (step.startsWith("wait:")) {
            for (int i = 0; i < Double.parseDouble(arg) * 10; i++) round();
        } else if (step.startsWith("location:")) {
            String[] ll = arg.split(",");
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(ll[0]));
            fix.setLongitude(Double.parseDouble(ll[1]));
            fix.setAccuracy(10);
            // every LocationManager of the app (each context has its own under Robolectric), as a device has one GPS
            for (Context context : new ArrayList<>(contexts)) if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) place(context);
        } else if (step.startsWith("select:")) {
            View view = find(parts[0]);
            if (!(view instanceof AdapterView)) throw new IllegalStateException("no list " + parts[0]);
            AdapterView<?> list = (AdapterView<?>) view;
            int position = -1;
            for (int i = 0; i < list.getCount() && position < 0; i++) {
                List<String> texts = new ArrayList<>();
                View row = list.getAdapter().getView(i, null, list);
                row.measure(0, 0);
                row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
                all(row, texts);
                if (texts.stream().anyMatch(t -> t.equalsIgnoreCase(parts[1]) || t.startsWith(parts[1]))) position = i;
            }
            if (position < 0) throw new IllegalStateException("no item " + parts[1] + " in " + parts[0]);
            list.setSelection(position);
        } else if (step.startsWith("screen:")) {
            boolean on = arg.equals("on");
            for (Display display : ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()) shadowOf(display).setState(on ? Display.STATE_ON : Display.STATE_OFF);
            shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(on);
            shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(!on);
        } else if (step.startsWith("zone:")) {
            TimeZone.setDefault(TimeZone.getTimeZone(arg));
        } else if (step.startsWith("menu:")) {
            ((HolderActivity) top).openOrder(Integer.parseInt(arg));
        } else if (step.startsWith("service:")) {
            runService(arg);
        } else if (step.equals("widgets")) {
            addWidgets();
        } else if (step.startsWith("notify:")) {
            tapNotification(arg);
        } else if (step.startsWith("open:")) {
            Uri uri = Uri.parse("x://x/?" + (arg.contains("?") ? arg.substring(arg.indexOf('?') + 1) : ""));
            Intent intent = new Intent().setClassName(app, arg.contains("?") ? arg.substring(0, arg.indexOf('?')) : arg);
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
                else intent.putExtra(key, value);
            }
            start(intent);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    private static View need(View view, String what) {
        if (view == null) throw new IllegalStateException("no view " + what);
        return view;
    }

    /** Runs a service the app has started (service:<class>): creates it and delivers its start intent. */
    private void runService(String name) throws Exception {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(name)) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                org.robolectric.android.controller.ServiceController<? extends Service> service = Robolectric.buildService(type, intent);
                share(service.get());
                place(service.get());
                contexts.add(service.create().startCommand(0, 1).get());
                return;
            }
        }
        throw new IllegalStateException("the app did not start " + name);
    }

    /** Sets the device location in this context's LocationManager (each activity has its own under Robolectric). */
    private void place(Context context) {
        if (fix == null) return;
        fix.setTime(Clock.now());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location copy = new Location(fix);
            copy.setProvider(provider);
            shadowOf(lm).simulateLocation(copy);
        }
    }

    /**
     * Hands the app's AppWidgetManager and AlarmManager to this context (an activity's or a service's): a device has
     * one widget host and one alarm service for the app, Robolectric one manager a context, and a broadcast's
     * receiver gets its sender's context.
     */
    private void share(Context context) {
        while (context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        ((ShadowContextImpl) Shadow.extract(context)).setSystemService(Context.APPWIDGET_SERVICE, AppWidgetManager.getInstance(app));
        ((ShadowContextImpl) Shadow.extract(context)).setSystemService(Context.ALARM_SERVICE, app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Moves the looper, and with it the elapsed-time and wall clocks, on to a second past the start of each next minute;
     * there the system's minute tick and the alarms due by then reach the app in that minute, as on a device. The app
     * then runs one 100 ms round: a layout waiting for the next frame holds its other work back until that frame.
     */
    private void advance(long minutes) throws InterruptedException {
        for (long m = 0; m < minutes; m++) {
            long now = Clock.now();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - now % 60_000 + 61_000 - now));
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            fireDue();
            round();
        }
    }

    /** Fires each due alarm of the app's AlarmManager (the one every screen and service shares), as a device does: with a copy of its intent. */
    private void fireDue() {
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime > (wall ? Clock.now() : SystemClock.elapsedRealtime())) continue;
            if (alarm.operation != null) {
                manager.cancel(alarm.operation);
                if (alarm.interval > 0) manager.setRepeating(alarm.type, alarm.triggerAtTime + alarm.interval, alarm.interval, alarm.operation);
                send(alarm.operation, "alarm at " + new SimpleDateFormat("HH:mm").format(new Date(Clock.now())));
            } else if (alarm.onAlarmListener != null) {
                manager.cancel(alarm.onAlarmListener);
                alarm.onAlarmListener.onAlarm();
            }
        }
    }

    /**
     * Connects each binding that waits for the app's own service to run (bound without BIND_AUTO_CREATE after
     * startService, as the app does), as a device does once the started service is created: the service is
     * created and bound and its onBind binder handed to the connection.
     */
    private void bind() {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Object bound = ReflectionHelpers.getField(instrumentation, "realBoundServices");
        Map<?, ?> connected = ReflectionHelpers.getField(bound, "recordsByConnection");
        List<Intent.FilterComparison> started = ReflectionHelpers.getField(instrumentation, "startedServices");
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connected.containsKey(connection) || started.isEmpty() || shadowOf(app).getUnboundServiceConnections().contains(connection)) continue;
            Executor main = new Handler(Looper.getMainLooper())::post;
            ReflectionHelpers.callInstanceMethod(bound, "tryBind", ClassParameter.from(Intent.class, started.get(started.size() - 1).getIntent()),
                    ClassParameter.from(int.class, Context.BIND_AUTO_CREATE), ClassParameter.from(ServiceConnection.class, connection),
                    ClassParameter.from(Executor.class, main));
        }
        for (Object record : ((Map<?, ?>) ReflectionHelpers.getField(bound, "records")).values()) {
            Service service = ReflectionHelpers.getField(record, "service");
            if (service != null && !contexts.contains(service)) {
                contexts.add(service);
                share(service);
                place(service);
            }
        }
    }

    /** Sends a copy of the pending intent's intent, as the system does (the app may update the pending one meanwhile). */
    private void send(PendingIntent pending, String what) {
        Intent intent = new Intent(shadowOf(pending).getSavedIntent());
        events.add(what + ": " + describe(intent));
        if (shadowOf(pending).isBroadcast()) app.sendBroadcast(intent);
        else if (shadowOf(pending).isActivity()) app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        else if (shadowOf(pending).isForegroundService()) app.startForegroundService(intent);
        else app.startService(intent);
    }

    private static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && inner != null) intent = inner;
        Map<String, Object> extras = new LinkedHashMap<>();
        Bundle bundle = intent.getExtras();
        if (bundle != null) for (String key : bundle.keySet()) extras.put(key, bundle.get(key));
        return intent.getAction() + (intent.getComponent() != null ? " " + intent.getComponent().getShortClassName() : "")
                + (intent.getType() != null ? " type=" + intent.getType() : "") + (intent.getData() != null ? " data=" + intent.getData() : "")
                + (extras.isEmpty() ? "" : " " + extras.toString().replace('\n', ' '));
    }

    /** Taps the action of that title on a notification, or the notification of that title. */
    private void tapNotification(String title) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            for (Notification.Action action : n.actions != null ? n.actions : new Notification.Action[0]) {
                if (title.equalsIgnoreCase(String.valueOf(action.title))) {
                    send(action.actionIntent, "notification action");
                    return;
                }
            }
            if (title.equalsIgnoreCase(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) && n.contentIntent != null) {
                send(n.contentIntent, "notification");
                return;
            }
        }
        throw new IllegalStateException("no notification or action " + title);
    }

    /** Adds each home-screen widget the manifest offers, as a launcher does: the provider makes its views. */
    @SuppressWarnings("unchecked")
    private void addWidgets() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            Bundle meta = info.activityInfo.metaData;
            if (meta == null || meta.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) == 0) continue;
            XmlResourceParser xml = app.getResources().getXml(meta.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            while (xml.next() != XmlPullParser.START_TAG) continue;
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            widgets.add(shadowOf(manager).createWidget((Class<? extends AppWidgetProvider>) Class.forName(info.activityInfo.name), layout));
        }
    }

    /** A finger tapping the middle of the view: the touch goes to whatever view is there. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A long press on the view: the item long click of its list row, or the nearest view that takes long clicks. */
    private static void longPress(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView && ((AdapterView<?>) row.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                return;
            }
            if (row.isLongClickable() && row.performLongClick()) return;
        }
        throw new IllegalStateException("nothing takes a long press on " + view);
    }

    /** The n-th cell (from 0) of a list or grid, scrolled into view. */
    private static View cell(View list, int n) {
        if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(n);
        else if (list instanceof AdapterView) ((AdapterView<?>) list).setSelection(n);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            return holder == null ? null : holder.itemView;
        }
        if (list instanceof AdapterView) return ((AdapterView<?>) list).getChildAt(n - ((AdapterView<?>) list).getFirstVisiblePosition());
        return list instanceof ViewGroup ? ((ViewGroup) list).getChildAt(n) : null;
    }

    /** Picks the item of that title in a popup menu, a toolbar's menu or the activity's options (overflow) menu. */
    private void option(Activity top, String title) {
        List<Menu> menus = new ArrayList<>();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null) menus.add(popup.getMenu());
        for (View window : windows()) {
            View toolbar = first(window, android.widget.Toolbar.class);
            if (toolbar != null) menus.add(((android.widget.Toolbar) toolbar).getMenu());
        }
        // the options menu as the window's overflow builds it
        Menu options = new com.android.internal.view.menu.MenuBuilder(top);
        if (top.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options)) top.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, options);
        menus.add(options);
        for (Menu menu : menus) {
            MenuItem item = item(menu, title);
            if (item != null && menu == options) top.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            else if (item != null) menu.performIdentifierAction(item.getItemId(), 0);
            if (item != null) return;
        }
        throw new IllegalStateException("no menu item " + title);
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equalsIgnoreCase(String.valueOf(item.getTitle()))) return item;
            MenuItem inner = item.hasSubMenu() ? item(item.getSubMenu(), title) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The first view of that type in the tree. */
    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The activity on top. */
    public Activity top() {
        return stack.peek().get();
    }

    private void start(Intent intent) throws Exception {
        if (!stack.isEmpty()) stack.peek().pause().stop();
        // a singleTask activity already on the stack: those above it close and it gets the intent
        String name = intent.getComponent().getClassName();
        if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                && stack.stream().anyMatch(c -> c.get().getClass().getName().equals(name))) {
            while (!top().getClass().getName().equals(name)) stack.pop().destroy();
            stack.peek().newIntent(intent).restart().resume();
            seen.add(top().getClass().getSimpleName());
            settle();
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(type, intent);
            // as on a device, the screen finds the app's widgets and the last known location from its start
            share(controller.get());
            place(controller.get());
            controller.create();
            // an activity that finishes in onCreate is never shown
            if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        } catch (RuntimeException e) {
            if (!stack.isEmpty()) stack.peek().restart().resume();
            throw e;
        }
        if (controller.get().isFinishing()) {
            controller.destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
            seen.add(type.getSimpleName());
            return;
        }
        stack.push(controller);
        contexts.add(controller.get());
        seen.add(type.getSimpleName());
        settle();
    }

    /** Lets the app's handlers, posted work and background threads run for a while, following new activities. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < rounds; i++) round();
    }

    private void round() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
        follow();
    }

    /** Starts the activities the app started: its own ones on top, those of other apps are printed. */
    private void follow() {
        bind();
        for (String text = Speech.spoken.poll(); text != null; text = Speech.spoken.poll()) events.add("speaks: " + text);
        for (MediaPlayer player : players) {
            boolean on = shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
            if (on && heard.add(player)) events.add("plays: " + ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
            if (!on) heard.remove(player);
        }
        List<Intent> started = new ArrayList<>();
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            ResolveInfo own = next.getComponent() == null ? app.getPackageManager().resolveActivity(next, 0) : null;
            if (own != null && app.getPackageName().equals(own.activityInfo.packageName)) next.setClassName(app, own.activityInfo.name);
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) started.add(next);
            else events.add("intent: " + describe(next));
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty() && started.isEmpty()) stack.peek().restart().resume();
        }
        for (Intent next : started) {
            try {
                start(next);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A tap on the view: it goes to the nearest view that takes clicks, or to the item click of the list row. */
    private static void click(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners()) {
                row.performClick();
                return;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** The first text field inside the group (the field of a search view). */
    private static View field(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return child;
            if (child instanceof ViewGroup && field((ViewGroup) child) != null) return field((ViewGroup) child);
        }
        return null;
    }

    /** The view of that id name or text in the topmost window that has it. */
    private View find(String key) {
        for (View window : windows()) {
            View found = find(window, key);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown windows, topmost first: dialogs, popups and overlays over the top activity's, then its own. */
    private List<View> windows() {
        View decor = top().getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            Context context = root.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
            if (root != decor && root.isShown() && type(root) != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && (!(context instanceof Activity) || context == top())) out.add(0, root);
        }
        out.sort(Comparator.comparingInt(window -> -type(window)));
        out.add(decor);
        return out;
    }

    private static int type(View window) {
        return window.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) window.getLayoutParams()).type : 0;
    }

    private static View find(View view, String key) {
        Context context = view.getContext();
        int id = context.getResources().getIdentifier(key, "id", context.getPackageName());
        // of the shown views with that id (an empty list, a pager's neighbouring pages may share it), the one on screen
        List<View> same = new ArrayList<>();
        if (id != 0) withId(view, id, same);
        for (View found : same) if (found.getGlobalVisibleRect(new Rect())) return found;
        return same.isEmpty() ? byText(view, key) : same.get(0);
    }

    private static void withId(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) withId(((ViewGroup) view).getChildAt(i), id, out);
    }

    private static View byText(View view, String key) {
        if (view.isShown() && (view instanceof TextView && !(view instanceof EditText) && key.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))
                || view.getClass().getSimpleName().equals(key))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Writes the screenshot and prints the visible texts of the top activity. */
    public void report(String step) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("== " + step + ": no activity");
            return;
        }
        Activity top = top();
        View decor = top.getWindow().getDecorView();
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, top.getClass().getSimpleName()));
        List<View> windows = windows();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (int i = windows.size() - 1; i >= 0; i--) {
                int[] at = new int[2];
                windows.get(i).getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                windows.get(i).draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Object shown = top instanceof HolderActivity ? ((HolderActivity) top).shownFragment : null;
        System.out.println("== " + step + " -> " + top.getClass().getName()
                + (shown != null ? " [" + shown.getClass().getName() + "]" : "") + " (" + png + ")");
        for (View window : windows) {
            int type = type(window);
            print(window == decor ? "" : type >= 2000 ? "overlay: " : type >= 1000 ? "popup: " : "dialog: ", window);
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < popup.getMenu().size(); i++) items.add(String.valueOf(popup.getMenu().getItem(i).getTitle()));
            System.out.println("   popup menu: " + String.join(" | ", items));
        }
        for (List<Toast> shownToasts = shadowOf(app).getShownToasts(); toasts < shownToasts.size(); toasts++) {
            Toast toast = shownToasts.get(toasts);
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (text != null) System.out.println("   toast: " + text);
            else print("toast: ", toast.getView());
        }
        Map<String, Integer> counted = new LinkedHashMap<>();
        for (String event : events) counted.merge(event, 1, Integer::sum);
        counted.forEach((event, times) -> System.out.println("   " + event + (times > 1 ? " (" + times + " times)" : "")));
        events.clear();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            List<String> texts = new ArrayList<>();
            for (String key : new String[] {Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_BIG_TEXT}) {
                CharSequence text = n.extras.getCharSequence(key);
                if (text != null && !texts.contains(text.toString())) texts.add(text.toString());
            }
            if (n.contentView != null) texts(n.contentView.apply(app, null), texts);
            for (Notification.Action action : n.actions != null ? n.actions : new Notification.Action[0]) texts.add("[" + action.title + "]");
            System.out.println(("   notification: " + String.join(" | ", texts)).replace('\n', ' '));
        }
        for (MediaPlayer player : heard) System.out.println("   playing: " + ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(app);
        for (int id : widgets) {
            print("widget " + id + " " + shadowOf(widgetManager).getAppWidgetProviderFor(id).getClass().getSimpleName() + ": ", shadowOf(widgetManager).getViewFor(id));
        }
    }

    private static void print(String label, View view) {
        List<String> texts = new ArrayList<>();
        if (view != null) texts(view, texts);
        System.out.println("   " + label + String.join(" | ", texts));
    }

    /** Every text of the view, shown or not. */
    private static void all(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Runs the main looper, 50 ms at a time for at most 5 s, until done holds. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts the view shows. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * The wall clock the app reads once a time: or clock: step has run: the real clock moved on by the system
     * property runapp.clock (ms) and by the elapsed-time clock (runapp.elapsed), so that it moves with the looper as a
     * device's wall clock moves with its elapsed-time clock. Its copy on the boot class path is a Java agent that hands over the JVM's
     * instrumentation, through which the app's classes and Date and Calendar read now() for System.currentTimeMillis().
     */
    public static final class Clock {
        static final String OFFSET = "runapp.clock";
        static final String ELAPSED = "runapp.elapsed";

        public static long now() {
            Object elapsed = System.getProperties().get(ELAPSED);
            return Long.getLong(OFFSET, 0) + (elapsed == null ? System.currentTimeMillis() : ((LongSupplier) elapsed).getAsLong());
        }

        public static void agentmain(String options, Instrumentation instrumentation) {
            System.getProperties().put(Instrumentation.class.getName(), instrumentation);
        }

        /** Loads the agent (jcmd) and turns the app's and the JDK's calls of System.currentTimeMillis() into now(). */
        static void install() throws Exception {
            if (System.getProperties().get(ELAPSED) == null) {
                System.setProperty(OFFSET, String.valueOf(now() - SystemClock.elapsedRealtime()));
                System.getProperties().put(ELAPSED, (LongSupplier) SystemClock::elapsedRealtime);
            }
            if (System.getProperties().get(Instrumentation.class.getName()) != null) return;
            String holder = Clock.class.getName().replace('.', '/');
            File jar = File.createTempFile("clock", ".jar");
            jar.deleteOnExit();
            Manifest manifest = new Manifest();
            Attributes main = manifest.getMainAttributes();
            main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
            main.putValue("Agent-Class", Clock.class.getName());
            main.putValue("Can-Retransform-Classes", "true");
            main.putValue("Boot-Class-Path", jar.getAbsolutePath());
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
                 InputStream in = Clock.class.getResourceAsStream("/" + holder + ".class")) {
                out.putNextEntry(new JarEntry(holder + ".class"));
                in.transferTo(out);
            }
            String home = System.getProperty("java.home");
            new ProcessBuilder(home + "/bin/jcmd", String.valueOf(ProcessHandle.current().pid()), "JVMTI.agent_load",
                    home + "/lib/" + System.mapLibraryName("instrument"), jar.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            Instrumentation instrumentation = (Instrumentation) System.getProperties().get(Instrumentation.class.getName());
            if (instrumentation == null) throw new IllegalStateException("the clock agent did not load");
            // java.base reads the boot class path's unnamed module, where the agent's copy of this class is
            instrumentation.redefineModule(Object.class.getModule(), Set.of(Class.forName(Clock.class.getName(), false, null).getModule()),
                    Map.of(), Map.of(), Set.of(), Map.of());
            ClassLoader sandbox = RunApp.class.getClassLoader();
            String self = RunApp.class.getName().replace('.', '/');
            java.util.function.BiPredicate<ClassLoader, String> app = (loader, name) -> loader == sandbox && !name.startsWith(self)
                    && !name.matches("(android|com/android|dalvik|libcore|org/robolectric)/.*");
            instrumentation.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] bytes) {
                    return name != null && (app.test(loader, name) || loader == null && name.matches("java/util/(Date|GregorianCalendar)|sun/util/locale/provider/CalendarProviderImpl"))
                            ? nowCalls(bytes, holder) : null;
                }
            }, true);
            // Calendar.getInstance() reads the clock in the JDK's calendar provider
            List<Class<?>> loaded = new ArrayList<>(List.of(Date.class, GregorianCalendar.class, Class.forName("sun.util.locale.provider.CalendarProviderImpl")));
            for (Class<?> type : instrumentation.getAllLoadedClasses()) {
                if (app.test(type.getClassLoader(), type.getName().replace('.', '/')) && instrumentation.isModifiableClass(type)) loaded.add(type);
            }
            for (Class<?> type : loaded) {
                try {
                    instrumentation.retransformClasses(type);
                } catch (Throwable e) {
                    // a class that can't be changed keeps the real clock
                }
            }
        }

        /** The class with its System.currentTimeMillis() calls reading now(); null when it makes none. */
        static byte[] nowCalls(byte[] bytes, String holder) {
            if (!new String(bytes, StandardCharsets.ISO_8859_1).contains("currentTimeMillis")) return null;
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, 0);
            boolean[] changed = {false};
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, signature, exceptions)) {
                        @Override
                        public void visitMethodInsn(int op, String owner, String method, String type, boolean itf) {
                            boolean now = op == Opcodes.INVOKESTATIC && owner.equals("java/lang/System") && method.equals("currentTimeMillis");
                            changed[0] |= now;
                            super.visitMethodInsn(op, now ? holder : owner, now ? "now" : method, type, !now && itf);
                        }
                    };
                }
            }, 0);
            return changed[0] ? writer.toByteArray() : null;
        }
    }
}
