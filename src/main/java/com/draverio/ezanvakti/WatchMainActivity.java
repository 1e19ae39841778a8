/*
 * Shows the day's prayer times on the watch, counts down to the next one and highlights the one in
 * progress. Times come from a PrayerStore: applyLocale copies its today and tomorrow entries into
 * fields and sets the display language from the "local" preference. updateViews must run after it
 * because it reads those fields. While resumed, the activity redraws on each DATA_GELDI local
 * broadcast and watches the host capability; with no host node it hides the layout's first child
 * and shows an install button.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import prayer.times.store.DayTimes;
import prayer.times.store.PrayerStore;

import com.draverio.ezanvaktilite.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class WatchMainActivity extends Activity implements CapabilityClient.OnCapabilityChangedListener {
    public static final int DEFAULT_INDEX = 0;

    public Node hostNode;
    public PrayerStore prayerStore;
    /**
     * Starts false; onResume redraws only when it is true, otherwise the screen waits for a
     * DATA_GELDI broadcast.
     */
    public boolean needsRefresh = false;

    public DayTimes todayTimes, tomorrowTimes;
    public TextView imsakView, ogleView, ikindiView, aksamView, yatsiView, gunesView, titleView, countdownView;
    /**
     * The view currently drawn in the highlight colour and the colours it had before, so the next
     * change can restore them.
     */
    private TextView highlightedView;
    private ColorStateList highlightedColors;
    /**
     * Registered only between onResume and onPause; on DATA_GELDI it reloads the locale and day
     * entries before redrawing.
     */
    public final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.draverio.ezanvakti.DATA_GELDI")) {
                WatchMainActivity watchMainActivity = WatchMainActivity.this;
                int defaultIndex = WatchMainActivity.DEFAULT_INDEX;
                watchMainActivity.applyLocale();
                WatchMainActivity.this.updateViews();
            }
        }
    };

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        // Called by the capability client for "verify_ezanvakti_app_host" while onResume's
        // listener is registered.
        Set<Node> nodes = capabilityInfo.getNodes();
        // The last reachable node is taken as the host
        Node possible_host = null;
        for (Node node : nodes) {
            possible_host = node;
        }
        hostNode = possible_host;
        // A present host gives a new PrayerStore, replacing the one from onCreate; nothing is
        // redrawn here.
        if (hostNode != null) {
            prayerStore = new PrayerStore(this);
            return;
        }
        // Without a host the root layout's first child is hidden and an install button appended;
        // the tag lookup stops a second button being added when the capability changes again.
        LinearLayout layout = (LinearLayout)findViewById(R.id.kok);
        layout.getChildAt(0).setVisibility(View.GONE);
        if (layout.findViewWithTag("installButton") != null)
            return;
        Button installButton = new Button(this);
        installButton.setTag("installButton");
        installButton.setText("Install Mobile App");
        layout.addView(installButton);
        installButton.setOnClickListener(new InstallClickListener(this));
    }

    /**
     * Reads prayerStore.today and tomorrow first, so it must run before updateViews; then applies
     * the saved locale index to the default locale and this activity's resources.
     */
    public final void applyLocale() {
        SharedPreferences sp = getSharedPreferences("EZAN", 0);
        todayTimes = prayerStore.today;
        tomorrowTimes = prayerStore.tomorrow;

        // 1 is the default and maps to "tr". Zero or a negative index changes nothing, and an
        // index above 18 passes the check but keeps "tr". Example: 3 selects "de".
        int i = sp.getInt("local", 1);
        Locale locale = new Locale("tr");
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
            Locale.setDefault(locale);
            // The new Configuration carries only the locale; later getString calls, such as the
            // prayer labels in updateViews, use it.
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Picks the stored day whose imsak falls on today's day of month and month, fills the six time
     * views, and shows hours and minutes left until the next time. If neither day matches, it
     * shows placeholders and asks the store for data.
     */
    public final void updateViews() {
        Date now = new Date();
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);
        DayTimes selected = null;
        if (now.getDate() == todayTimes.imsak.getDate() && now.getMonth() == todayTimes.imsak.getMonth())
            selected = todayTimes;
        // Checked second, so tomorrow's entry wins when both match.
        if (now.getDate() == tomorrowTimes.imsak.getDate() && now.getMonth() == tomorrowTimes.imsak.getMonth())
            selected = tomorrowTimes;
        if (selected != null) {
            titleView.setText(null);
            titleView.invalidate();
            imsakView.setText(formatTime(selected.imsak));
            imsakView.invalidate();
            gunesView.setText(formatTime(selected.gunes));
            gunesView.invalidate();
            ogleView.setText(formatTime(selected.ogle));
            ogleView.invalidate();
            ikindiView.setText(formatTime(selected.ikindi));
            ikindiView.invalidate();
            aksamView.setText(formatTime(selected.aksam));
            aksamView.invalidate();
            yatsiView.setText(formatTime(selected.yatsi));
            yatsiView.invalidate();
            // If the chain below throws, date stays at the epoch and id at -1, so no view is
            // highlighted.
            Date date = new Date(0L);
            Date now2 = new Date();
            int id = -1;
            String nextPrayerName = "";
            try {
                // The first time not yet passed becomes the target; a time equal to now counts as
                // upcoming because the test is >= 0. Example: at 13:00 with ogle 12:30 and ikindi
                // 15:45, ikindi is chosen and id is 4.
                if (selected.imsak.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.imsak.getTime());
                    nextPrayerName = getString(R.string.lblimsak);
                    id = 1;
                } else if (selected.gunes.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.gunes.getTime());
                    nextPrayerName = getString(R.string.lblgunes);
                    id = 2;
                } else if (selected.ogle.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.ogle.getTime());
                    nextPrayerName = getString(R.string.lblogle);
                    id = 3;
                } else if (selected.ikindi.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.ikindi.getTime());
                    nextPrayerName = getString(R.string.lblikindi);
                    id = 4;
                } else if (selected.aksam.getTime() - now2.getTime() >= 0) {
                    date.setTime(selected.aksam.getTime());
                    nextPrayerName = getString(R.string.lblaksam);
                    id = 5;
                } else if (selected.yatsi.getTime() - now2.getTime() < 0) {
                    // All times have passed: count down to the next day's imsak
                    date.setTime(selected.imsak.getTime() + 86400000);
                    nextPrayerName = getString(R.string.lblimsak);
                    id = 1;
                } else {
                    date.setTime(selected.yatsi.getTime());
                    nextPrayerName = getString(R.string.lblyatsi);
                    id = 6;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Date nowTime = new Date();
            // Whole minutes, truncated. Example: 125 minutes 40 seconds gives delta 125, so 2
            // hours and 5 minutes, shown as "02:05". Hours are not capped at 24.
            int delta = (int) ((date.getTime() - nowTime.getTime()) / 60000);
            int prayerHours = delta / 60;
            int prayerMinutes = delta - prayerHours * 60;
            StringBuilder next = new StringBuilder();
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
            // The highlight goes to the time before the upcoming one: id 1 (imsak next) marks
            // yatsi, id 6 (yatsi next) marks aksam.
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
            // Restores the old view's saved colours before saving the new one's, so only one view
            // stays highlighted; the colour is then set again on each call.
            if (selectedView != highlightedView) {
                if (highlightedView != null)
                    highlightedView.setTextColor(highlightedColors);
                highlightedView = selectedView;
                if (selectedView != null)
                    highlightedColors = selectedView.getTextColors();
            }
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
            // Asks the store for data each time no matching day is found.
            prayerStore.requestData();
        }
    }

    /**
     * Unregisters dataReceiver, then drops the capability listener that onResume added.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregister the local data receiver
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(dataReceiver);
        // Remove the capability listener for the host app
        Wearable.getCapabilityClient(this).removeListener(this, "verify_ezanvakti_app_host");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws before the receiver is registered, so a broadcast sent during the pause is not
        // replayed; the flag decides whether a redraw happens at all.
        if (needsRefresh) {
            applyLocale();
            updateViews();
        }
        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction("com.draverio.ezanvakti.DATA_GELDI");
        // Register the local data receiver
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(dataReceiver, theFilter);
        // Listen for the host app capability
        Wearable.getCapabilityClient(this).addListener(this, "verify_ezanvakti_app_host");
    }

    /**
     * 24-hour hours and minutes in the default locale, which applyLocale may have changed; a time
     * of 5:07 in the afternoon becomes "17:07".
     */
    public final String formatTime(Date theDate) {
        return new SimpleDateFormat("HH:mm").format(theDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_main);
        // Created before any view exists; onCapabilityChanged may replace it once a host node is
        // found.
        prayerStore = new PrayerStore(WatchMainActivity.this);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
            }
        });
    }
}
