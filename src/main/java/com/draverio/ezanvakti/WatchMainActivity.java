package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.b.a.a.b.j.k.e;
import c.b.a.a.b.j.k.h;
import c.b.a.a.b.j.k.i;
import c.b.a.a.b.j.k.j;
import c.b.a.a.b.j.k.j0;
import c.b.a.a.b.j.k.k0;
import c.b.a.a.b.j.k.y;
import c.b.a.a.b.j.k.z;
import c.b.a.a.g.b_2;
import c.b.a.a.g.o;
import c.b.a.a.g.r;
import c.b.a.a.g.t.f;
import c.b.a.a.g.t.g;
import c.b.a.a.g.t.z2;
import c.c.a.DayTimes;
import c.c.a.InstallClickListener;
import c.c.a.PrayerStore;

import com.draverio.ezanvaktilite.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Shows the day's six times and a countdown to the next one. It refreshes when DATA_GELDI arrives
 * while the activity is resumed.
 */
public class WatchMainActivity extends Activity implements b_2.a_2 {
    public static final int DEFAULT_INDEX = 0;

    public o hostNode;
    public PrayerStore prayerStore;
    public boolean needsRefresh = false;

    public DayTimes todayTimes, tomorrowTimes;
    public TextView imsakView, ogleView, ikindiView, aksamView, yatsiView, gunesView, titleView, countdownView;
    /**
     * Registered in onResume and removed in onPause, so updates arrive only while the activity is
     * in the foreground.
     */
    public final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.draverio.ezanvakti.DATA_GELDI")) {
                WatchMainActivity watchMainActivity = WatchMainActivity.this;
                int defaultIndex = WatchMainActivity.DEFAULT_INDEX;
                // The locale is applied before the views are filled, so getString returns labels
                // in the new language.
                watchMainActivity.applyLocale();
                WatchMainActivity.this.updateViews();
            }
        }
    };

    @Override
    public void a(c.b.a.a.g.c_2 capabilityInfo) {
        g subscription = (g) capabilityInfo;
        Set<o> nodes;
        synchronized (subscription.b_4) {
            if (subscription.e == null) {
                subscription.e = new HashSet<>(subscription.d);
            }
            nodes = subscription.e;
        }
        // The last reachable node is taken as the host
        o possible_host = null;
        // HashSet iteration order is unspecified, so when several nodes are present, which one
        // becomes the host is arbitrary.
        for (o node : nodes) {
            possible_host = node;
        }
        hostNode = possible_host;
        // When a host is found, a fresh PrayerStore replaces the one made in onCreate. Otherwise
        // the first child of R.id.kok is hidden and an install button is added.
        if (hostNode != null) {
            prayerStore = new PrayerStore(this);
            return;
        }
        LinearLayout layout = (LinearLayout)findViewById(R.id.kok);
        layout.getChildAt(0).setVisibility(View.GONE);
        Button installButton = new Button(this);
        installButton.setText("Install Mobile App");
        layout.addView(installButton);
        installButton.setOnClickListener(new InstallClickListener(this));
    }

    /**
     * Also copies today's and tomorrow's times out of prayerStore. The language index comes from
     * "EZAN"/"local", defaulting to 1.
     */
    public final void applyLocale() {
        SharedPreferences sp = getSharedPreferences("EZAN", 0);
        todayTimes = prayerStore.today;
        tomorrowTimes = prayerStore.tomorrow;

        int i = sp.getInt("local", 1);
        Locale locale = new Locale("tr");
        // An index of 0 or below leaves the configuration untouched. Any positive index not listed
        // falls back to Turkish.
        if (i > 0) {
            switch (i) {
                case 1:
                    locale = new Locale("tr");
                    break;
                case 2:
                    locale = new Locale("en");
                    break;
                case 3:
                    locale = new Locale("de");
                    break;
                case 4:
                    // "in" is the code Locale uses for Indonesian.
                    locale = new Locale("in");
                    break;
                case 5:
                    locale = new Locale("nl");
                    break;
                case 6:
                    locale = new Locale("ml");
                    break;
                case 7:
                    locale = new Locale("fr");
                    break;
                case 8:
                    locale = new Locale("ar");
                    break;
                case 9:
                    locale = new Locale("ur");
                    break;
                case 10:
                    locale = new Locale("bn");
                    break;
                case 11:
                    locale = new Locale("zh");
                    break;
                case 12:
                    locale = new Locale("es");
                    break;
                case 13:
                    locale = new Locale("ru");
                    break;
                case 14:
                    locale = new Locale("fa");
                    break;
                case 15:
                    locale = new Locale("az");
                    break;
                case 16:
                    locale = new Locale("sq");
                    break;
                case 17:
                    locale = new Locale("pt");
                    break;
                case 18:
                    locale = new Locale("sw");
                    break;
            }
            // Sets the process-wide default and updates the resources, so later string lookups and
            // default-locale formatting follow it.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Chooses today's or tomorrow's set by comparing the day of month and month of its imsak with
     * now. The year is not compared. If both match, tomorrow wins because it is checked last. If
     * neither matches, placeholders are shown and data is requested.
     */
    public final void updateViews() {
        Date now = new Date();
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);
        DayTimes selected = null;
        if (now.getDate() == todayTimes.sunrise.getDate() && now.getMonth() == todayTimes.sunrise.getMonth())
            selected = todayTimes;
        if (now.getDate() == tomorrowTimes.sunrise.getDate() && now.getMonth() == tomorrowTimes.sunrise.getMonth())
            selected = tomorrowTimes;
        if (selected != null) {
            titleView.setText(null);
            titleView.invalidate();
            imsakView.setText(formatTime(selected.sunrise));
            imsakView.invalidate();
            gunesView.setText(formatTime(selected.dhuhr));
            gunesView.invalidate();
            ogleView.setText(formatTime(selected.asr));
            ogleView.invalidate();
            ikindiView.setText(formatTime(selected.maghrib));
            ikindiView.invalidate();
            aksamView.setText(formatTime(selected.isha));
            aksamView.invalidate();
            yatsiView.setText(formatTime(selected.midnight));
            yatsiView.invalidate();
            Date date = new Date(0L);
            Date now2 = new Date();
            int id = -1;
            String nextPrayerName = "";
            try {
                // The times are tested in order, and the first one not yet passed is the next one.
                // ">= 0" counts a time equal to now as still upcoming.
                if (selected.sunrise.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.sunrise.getTime());
                    nextPrayerName = getString(R.string.lblimsak);
                    id = 1;
                } else if (selected.dhuhr.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.dhuhr.getTime());
                    nextPrayerName = getString(R.string.lblgunes);
                    id = 2;
                } else if (selected.asr.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.asr.getTime());
                    nextPrayerName = getString(R.string.lblogle);
                    id = 3;
                } else if (selected.maghrib.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.maghrib.getTime());
                    nextPrayerName = getString(R.string.lblikindi);
                    id = 4;
                } else if (selected.isha.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.isha.getTime());
                    nextPrayerName = getString(R.string.lblaksam);
                    id = 5;
                } else if (selected.midnight.getTime() - now2.getTime() < 0) {
                    // All times have passed: count down to the next day's imsak
                    date.setTime(selected.sunrise.getTime() + 86400000);
                    nextPrayerName = getString(R.string.lblimsak);
                    id = 1;
                } else {
                    date.setTime(selected.midnight.getTime());
                    nextPrayerName = getString(R.string.lblyatsi);
                    id = 6;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Date nowTime = new Date();
            // Whole minutes, truncated. For example, 2 h 5 min 59 s gives 125, shown as "02:05".
            int delta = (int) ((date.getTime() - nowTime.getTime()) / 60000);
            int prayerHours = delta / 60;
            int prayerMinutes = delta - prayerHours * 60;
            StringBuilder next = new StringBuilder();
            // Hours below 10 get a leading zero. Larger values are printed as they are.
            if (prayerHours < 10) {
                next.append("0");
            } else {
                next.append("");
            }
            next.append(prayerHours);
            String stringNext = next.toString();
            String stringMinutes;
            if (prayerMinutes < 10) {
                stringMinutes = "0" + prayerMinutes;
            } else {
                stringMinutes = "" + prayerMinutes;
            }
            countdownView.setTextColor(Color.parseColor("#3afff8"));
            countdownView.setText(stringNext + ":" + stringMinutes);
            countdownView.invalidate();
            // Highlight the time that precedes the upcoming one
            TextView selectedView = null;
            // The view highlighted is the period now running. For example, id 1 (imsak next)
            // highlights yatsi.
            if (id == 1)
                selectedView = yatsiView;
            if (id == 2)
                selectedView = imsakView;
            if (id == 3)
                selectedView = gunesView;
            if (id == 4)
                selectedView = ogleView;
            if (id == 5)
                selectedView = ikindiView;
            if (id == 6)
                selectedView = aksamView;
            if (selectedView != null)
                selectedView.setTextColor(Color.parseColor("#3afff8"));
        } else {
            titleView.setText("Connect to Host");
            imsakView.setText("--");
            gunesView.setText("--");
            ogleView.setText("--");
            ikindiView.setText("--");
            aksamView.setText("--");
            yatsiView.setText("--");
            prayerStore.requestData();
        }
    }

    /**
     * Removes every record of dataReceiver from both maps under the same lock the send path uses.
     * It then posts message 13 to drop the capability listener.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregister the local data receiver
        b.l.a.a_2 broadcastManager = b.l.a.a_2.a(getApplicationContext());
        BroadcastReceiver receiver = dataReceiver;
        HashMap<BroadcastReceiver, ArrayList<b.l.a.a_2.c_2>> receivers;
        receivers = broadcastManager.b;
        synchronized (receivers) {
            ArrayList<b.l.a.a_2.c_2> receiverRecords = broadcastManager.b.remove(receiver);
            if (receiverRecords != null) {
                // Walks backwards so that removing an entry does not shift entries not yet
                // visited.
                for (int recordIndex = receiverRecords.size() - 1; recordIndex >= 0; recordIndex--) {
                    b.l.a.a_2.c_2 record = receiverRecords.get(recordIndex);
                    record.d = true;
                    for (int actionIndex = 0; actionIndex < record.a.countActions(); actionIndex++) {
                        String action = record.a.getAction(actionIndex);
                        ArrayList<b.l.a.a_2.c_2> actionRecords = broadcastManager.c.get(action);
                        if (actionRecords != null) {
                            for (int index = actionRecords.size() - 1; index >= 0; index--) {
                                b.l.a.a_2.c_2 actionRecord = actionRecords.get(index);
                                if (actionRecord.b == receiver) {
                                    actionRecord.d = true;
                                    actionRecords.remove(index);
                                }
                            }
                            // Empty action lists are dropped, so a later send finds none for that
                            // action.
                            if (actionRecords.size() <= 0) {
                                broadcastManager.c.remove(action);
                            }
                        }
                    }
                }
            }
        }
        // Remove the capability listener for the host app
        c.b.a.a.b.j.a_2.g<z2> wearableApi = r.a;
        c.b.a.a.b.j.c_2 capabilityClient = new c.b.a.a.g.t.b_2(this, c.b.a.a.b.j.c_2.a_2.c);
        b.n.a_2.f(this, "listener must not be null");
        b.n.a_2.f("verify_ezanvakti_app_host", "capability must not be null");
        // Built exactly as in onResume, because the listener key must match the one registered
        // there.
        String path = "/".concat("verify_ezanvakti_app_host");
        Looper looper = capabilityClient.e_2;
        String pathValue = String.valueOf(path);
        String listenerType;
        if (pathValue.length() != 0) {
            listenerType = "CapabilityListener:".concat(pathValue);
        } else {
            listenerType = new String("CapabilityListener:");
        }
        b.n.a_2.e(this, "Listener must not be null");
        b.n.a_2.e(looper, "Looper must not be null");
        b.n.a_2.e(listenerType, "Listener type must not be null");
        h.a_2 listenerKey = new h<>(looper, this, listenerType).c;
        b.n.a_2.e(listenerKey, "Listener key cannot be null.");
        e apiManager = capabilityClient.h;
        Objects.requireNonNull(apiManager);
        c.b.a.a.f.c_2<Boolean> taskSource = new c.b.a.a.f.c_2<>();
        k0 unregisterCall = new k0(listenerKey, taskSource);
        Handler handler = apiManager.k;
        handler.sendMessage(handler.obtainMessage(13, new y(unregisterCall, apiManager.f.get(), capabilityClient)));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            applyLocale();
            updateViews();
        }
        // Registers one record under both the receiver and each of its actions. Calling onResume
        // again adds another record, and onPause removes them all by receiver.
        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction("com.draverio.ezanvakti.DATA_GELDI");
        // Register the local data receiver
        b.l.a.a_2 broadcastManager = b.l.a.a_2.a(getApplicationContext());
        BroadcastReceiver receiver = dataReceiver;
        synchronized (broadcastManager.b) {
            // A single record is shared by both maps, so a flag set on it is seen through either
            // map.
            b.l.a.a_2.c_2 record = new b.l.a.a_2.c_2(theFilter, receiver);
            ArrayList<b.l.a.a_2.c_2> receiverRecords = broadcastManager.b.get(receiver);
            if (receiverRecords == null) {
                receiverRecords = new ArrayList<>(1);
                broadcastManager.b.put(receiver, receiverRecords);
            }
            receiverRecords.add(record);
            for (int actionIndex = 0; actionIndex < theFilter.countActions(); actionIndex++) {
                String action = theFilter.getAction(actionIndex);
                ArrayList<b.l.a.a_2.c_2> actionRecords = broadcastManager.c.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList<>(1);
                    broadcastManager.c.put(action, actionRecords);
                }
                actionRecords.add(record);
            }
        }
        // Listen for the host app capability
        c.b.a.a.b.j.a_2.g<z2> wearableApi = r.a;
        c.b.a.a.b.j.c_2 capabilityClient = new c.b.a.a.g.t.b_2(this, c.b.a.a.b.j.c_2.a_2.c);
        b.n.a_2.f(this, "listener must not be null");
        b.n.a_2.f("verify_ezanvakti_app_host", "capability must not be null");
        // Matches capability-change events with scheme "wear", any host, and exactly the path
        // "/verify_ezanvakti_app_host". Path type 0 is PatternMatcher.PATTERN_LITERAL.
        IntentFilter capabilityFilter = new IntentFilter("com.google.android.gms.wearable.CAPABILITY_CHANGED");
        capabilityFilter.addDataScheme("wear");
        capabilityFilter.addDataAuthority("*", null);
        String path = "/".concat("verify_ezanvakti_app_host");
        capabilityFilter.addDataPath(path, 0);
        IntentFilter[] filters = {capabilityFilter};
        Looper looper = capabilityClient.e_2;
        String pathValue = String.valueOf(path);
        String listenerType;
        if (pathValue.length() != 0) {
            listenerType = "CapabilityListener:".concat(pathValue);
        } else {
            listenerType = new String("CapabilityListener:");
        }
        b.n.a_2.e(this, "Listener must not be null");
        b.n.a_2.e(looper, "Looper must not be null");
        b.n.a_2.e(listenerType, "Listener type must not be null");
        h listenerHolder = new h<>(looper, this, listenerType);
        c.b.a.a.g.t.d capabilityListener = new c.b.a.a.g.t.d(this, path);
        i registerMethod = new c.b.a.a.g.t.e(capabilityListener, filters, listenerHolder, null);
        h.a_2 listenerKey;
        j unregisterMethod = new f(capabilityListener, listenerKey = listenerHolder.c, null);
        b.n.a_2.e(listenerKey, "Listener has already been released.");
        b.n.a_2.e(unregisterMethod.a, "Listener has already been released.");
        b.n.a_2.b(registerMethod.a.c.equals(unregisterMethod.a),
                "Listener registration and unregistration methods must be constructed with the same ListenerHolder.");
        e apiManager = capabilityClient.h;
        Objects.requireNonNull(apiManager);
        c.b.a.a.f.c_2<Void> taskSource = new c.b.a.a.f.c_2<>();
        j0 registerCall = new j0(new z(registerMethod, unregisterMethod), taskSource);
        Handler handler = apiManager.k;
        // Message 8 carries the registration. onPause sends message 13 with the same listener key.
        handler.sendMessage(handler.obtainMessage(8, new y(registerCall, apiManager.f.get(), capabilityClient)));
    }

    /**
     * 24-hour format, for example "17:05", using the device's default time zone.
     */
    public final String formatTime(Date theDate) {
        return new SimpleDateFormat("HH:mm").format(theDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_main);
        // Created here so applyLocale and updateViews have a store before any host is found.
        prayerStore = new PrayerStore(WatchMainActivity.this);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
            }
        });
    }
}
