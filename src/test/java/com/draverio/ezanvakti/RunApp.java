package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.TimeZone;

import server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric as a person would use it. It starts the server stand-in,
 * starts the launcher activity, follows each started activity, and after each step writes a screenshot under
 * target/screens/ and prints the visible texts. Steps come from -Dsteps, separated by ';':
 * click:&lt;id name or text&gt;, type:&lt;id name&gt;=&lt;text&gt;, back, clock:&lt;minutes&gt;,
 * select:&lt;id name&gt;=&lt;item text&gt; (picks a list or spinner item), location:&lt;lat&gt;,&lt;lon&gt;, zone:&lt;time zone id&gt; (the device's time zone), open:&lt;activity class&gt;[?key=value&amp;...], service:&lt;service class&gt; (runs that service once the app has started it), menu:&lt;order&gt; (the main screen
 * opens that menu item as a tap on it does). The app's runtime permissions are granted, as a user accepts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class RunApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<String> seen = new ArrayList<>();
    private Application app;
    private Location fix;
    /** How many 100 ms rounds a step lets the app run (tests may take fewer). */
    public int rounds = 30;
    private int shot;

    @Test
    public void run() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            launch();
            report("start");
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                if (!step.trim().isEmpty()) {
                    step(step.trim());
                    report(step.trim());
                }
            }
        } finally {
            TimeZone.setDefault(zone);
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
        LocalServer.start();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // Robolectric's networks carry no type name; a device names them ("WIFI", "MOBILE"), and the app compares names.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            // and a device's mobile network reports its radio: Robolectric leaves the MMS type number (2) there, which
            // reads as EDGE, too slow for the app's data downloads (NetworkUtil.isMobileOrWifiConnected); LTE here.
            if (network.getType() == ConnectivityManager.TYPE_MOBILE) shadowOf(network).setSubType(android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
        }
        // Robolectric's MediaPlayer decodes nothing and asks for each source's length (see mediaInfo).
        ShadowMediaPlayer.setMediaInfoProvider(RunApp::mediaInfo);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
    }

    /** A local MP3 file's length, from its size and its first frame's bit rate (MPEG-1 Layer III); else unknown. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        File file = new File(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")));
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            if (in.read(head) < 4 || (head[0] & 0xFF) != 0xFF || (head[2] >> 4 & 0xF) >= kbps.length || kbps[head[2] >> 4 & 0xF] == 0) return null;
        } catch (java.io.IOException e) {
            return null;
        }
        return new ShadowMediaPlayer.MediaInfo((int) (file.length() * 8 / kbps[head[2] >> 4 & 0xF]), 0);
    }

    /** Which activities were shown, in order. */
    public List<String> seen() {
        return seen;
    }

    /** Runs one step (see the class comment) and lets the app settle. */
    public void step(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Activity top = top();
        if (step.startsWith("click:")) {
            // a dialog on top takes the tap first
            Dialog shownDialog = ShadowDialog.getLatestDialog();
            View view = shownDialog != null && shownDialog.isShowing() ? find(shownDialog.getWindow().getDecorView(), arg) : null;
            if (view == null) view = find(top.getWindow().getDecorView(), arg);
            if (view == null) throw new IllegalStateException("no view " + arg);
            click(view);
        } else if (step.startsWith("type:")) {
            String[] parts = arg.split("=", 2);
            View view = find(top.getWindow().getDecorView(), parts[0]);
            if (view instanceof ViewGroup && !(view instanceof EditText)) view = field((ViewGroup) view);
            if (!(view instanceof EditText)) throw new IllegalStateException("no field " + parts[0]);
            ((EditText) view).setText(parts[1]);
        } else if (step.equals("back")) {
            // a dialog on top takes the back key first
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                top.onBackPressed();
            }
        } else if (step.startsWith("clock:")) {
            advance(Duration.ofMinutes(Long.parseLong(arg)));
        } else if (step.startsWith("location:")) {
            String[] ll = arg.split(",");
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(ll[0]));
            fix.setLongitude(Double.parseDouble(ll[1]));
            fix.setAccuracy(10);
            place(app);
            place(top);
        } else if (step.startsWith("select:")) {
            String[] parts = arg.split("=", 2);
            View view = find(top.getWindow().getDecorView(), parts[0]);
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
        } else if (step.startsWith("zone:")) {
            TimeZone.setDefault(TimeZone.getTimeZone(arg));
        } else if (step.startsWith("menu:")) {
            ((HolderActivity) top).openOrder(Integer.parseInt(arg));
        } else if (step.startsWith("service:")) {
            runService(arg);
        } else if (step.startsWith("open:")) {
            Uri uri = Uri.parse("x://x/?" + (arg.contains("?") ? arg.substring(arg.indexOf('?') + 1) : ""));
            Intent intent = new Intent().setClassName(app, arg.contains("?") ? arg.substring(0, arg.indexOf('?')) : arg);
            for (String key : uri.getQueryParameterNames()) intent.putExtra(key, uri.getQueryParameter(key));
            start(intent);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /** Runs a service the app has started (service:<class>): creates it and delivers its start intent. */
    private void runService(String name) throws Exception {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(name)) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new IllegalStateException("the app did not start " + name);
    }

    /** Sets the device location in this context's LocationManager (each activity has its own under Robolectric). */
    private void place(Context context) {
        if (fix == null) return;
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location copy = new Location(fix);
            copy.setProvider(provider);
            shadowOf(lm).simulateLocation(copy);
        }
    }

    /** Moves the clock on in one-minute steps; due alarms fire as they come due. */
    private void advance(Duration total) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (long m = 0; m < total.toMinutes(); m++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                if (alarm.triggerAtTime <= (alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP
                        ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    alarms.fireAlarm(alarm);
                }
            }
            follow();
        }
    }

    /** The activity on top. */
    public Activity top() {
        return stack.peek().get();
    }

    private void start(Intent intent) throws Exception {
        if (!stack.isEmpty()) stack.peek().pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(type, intent).setup();
        } catch (RuntimeException e) {
            if (!stack.isEmpty()) stack.peek().restart().resume();
            throw e;
        }
        stack.push(controller);
        place(controller.get());
        seen.add(type.getSimpleName());
        settle();
    }

    /** Lets the app's handlers, posted work and background threads run for a while, following new activities. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            follow();
        }
    }

    private void follow() {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty() && next == null) stack.peek().restart().resume();
        }
        if (next != null && next.getComponent() != null) {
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

    private static View find(View view, String key) {
        Context context = view.getContext();
        int id = context.getResources().getIdentifier(key, "id", context.getPackageName());
        if (id != 0 && view.findViewById(id) != null && view.findViewById(id).isShown()) return view.findViewById(id);
        if (view.isShown() && view instanceof TextView && !(view instanceof EditText) && key.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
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
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        Object shown = top instanceof HolderActivity ? ((HolderActivity) top).shownFragment : null;
        System.out.println("== " + step + " -> " + top.getClass().getName()
                + (shown != null ? " [" + shown.getClass().getName() + "]" : "") + " (" + png + ")");
        System.out.println("   " + String.join(" | ", texts));
    }

    /** Every text of the view, shown or not. */
    private static void all(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The texts the activity shows. */
    public static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
