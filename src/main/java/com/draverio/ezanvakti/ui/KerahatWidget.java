/*
 * Shows a rounded, right-aligned label with the time left in a kerahat window, computed from the
 * times the application holds. When keepVisible is set, it also shows a countdown to isha or
 * sunrise. Handler message 0 drives refreshes on 3-second uptime boundaries. It is sent on attach
 * and removed on detach, and update() also sends it once the host's tick reaches second 59.
 * setKerahatThings decides the active flag, which the handler uses to choose which text to show.
 * setText keeps the label's minimum width from shrinking.
 */
package com.draverio.ezanvakti.ui;

import app.prayer.CacheState;
import app.prayer.PrayerTimes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.SanFransiscoMediumTextView;

import java.util.Date;

public class KerahatWidget extends
        LinearLayout {

    /**
     * Minutes added after dhuhr, and subtracted before asr and isha, to bound the windows in
     * setKerahatThings.
     */
    public int offsetMinutes;
    public int textColor = Color.WHITE;
    public int backgroundColor = Color.RED;
    public CacheState prayerState;
    public PrayerTimes prayerTimes;
    public SanFransiscoMediumTextView textView;
    public float density;
    /**
     * True while setKerahatThings last found an open window; toggled records which of the two
     * texts the handler showed last when both apply.
     */
    public boolean active = false;
    public boolean keepVisible = false;
    public boolean toggled = false;
    /**
     * Largest laid-out label width seen so far, in pixels; it only ever grows.
     */
    public int minWidth = 0;
    /**
     * Wall-clock millis of the last refresh accepted by update(), used for its two-minute
     * fallback.
     */
    public long lastUpdate = 0;

    public KerahatWidget(Context context, int offsetMinutes, boolean keepVisible) {
        super(context);
        this.offsetMinutes = offsetMinutes;
        this.keepVisible = keepVisible;

        initView();
    }

    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // With keepVisible and an open window, successive runs alternate the isha/sunrise
                // countdown and the kerahat countdown, so each shows for one 3-second slot. When
                // not active, this handler does not re-check for a new window and only refreshes
                // the keepVisible countdown.
                if (keepVisible && active) {
                    if (toggled) {
                        updateText();
                        toggled = false;
                    } else {
                        setKerahatThings();
                        toggled = true;
                    }
                } else if (active) {
                    setKerahatThings();
                } else {
                    if (keepVisible) {
                        updateText();
                    }
                }

                // align the next refresh to the next 3 second boundary
                long next = SystemClock.uptimeMillis() + (3000 - SystemClock.uptimeMillis() % 3000);

                // For example, uptime 10,400 gives 10,400 + (3000 - 1400) = 12,000. At an exact
                // multiple such as 9,000, the next run comes a full 3,000 ms later, never
                // immediately.
                handler.sendEmptyMessageAtTime(0, next);
            }
        }
    };

    public final void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        lastUpdate = new Date().getTime();

        LinearLayout.LayoutParams wrapperLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Right gravity with a forced left-to-right direction keeps the label on the physical
        // right edge even in right-to-left locales.
        setGravity(Gravity.RIGHT);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setPadding(0, 0, 0, 0);
        setLayoutParams(wrapperLayoutParams);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(density * 12);
        gd.setColor(backgroundColor);

        textView = new SanFransiscoMediumTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        textView.setPadding(0, 0, (int) (density * 16), 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative 16dp end margin pushes the pill's right end past the widget's right edge,
        // while the 17dp right padding keeps the text inside the visible part; this later padding
        // call replaces the one above.
        params.setMarginEnd((int) (-16 * density));
        textView.setPadding((int) (4 * density), (int) (4 * density), (int) (17 * density), (int) (4 * density));


        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setTextColor(textColor);
        textView.setBackground(gd);
        textView.setElevation(density * 2);


        // Without keepVisible the label starts hidden; setKerahatThings below shows it if a window
        // is already open, which needs the application's times to be available at construction.
        if (!keepVisible) {
            textView.setVisibility(View.GONE);
        }
        addView(textView);

        setKerahatThings();
    }

    public void update(int seconds, CacheState prayerSchedule, PrayerTimes nextPrayer) {
        // Refreshes about once a minute when ticks hit second 59, with a two-minute wall-clock
        // fallback; updateText uses the stored nextPrayer until setKerahatThings replaces it with
        // today's times.
        if (seconds == 59 || (new Date().getTime() - lastUpdate > 2 * 60 * 1000)) {
            this.prayerState = prayerSchedule;
            this.prayerTimes = nextPrayer;
            lastUpdate = new Date().getTime();
            handler.sendEmptyMessage(0);
        }
    }


    public final void updateText() {
        String r = "";
        Date date = new Date();
        long remaining = 0;

        // Before today's sunrise, or after isha when tomorrow's sunrise is the target, the
        // todayIsha label is used; between sunrise and isha the countdown runs to isha under
        // ishaKerahat.
        if (prayerTimes.getSunrise().getTime() > date.getTime()) {
            r = getContext().getString(R.string.todayIsha);
            remaining = prayerTimes.getSunrise().getTime() - date.getTime();
        } else if (date.getTime() > prayerTimes.getIsha().getTime()) {
            r = getContext().getString(R.string.todayIsha);
            remaining = ((EzanVaktiApplication) getContext().getApplicationContext()).getPrayerTimes().tomorrowTimes.getSunrise().getTime() - date.getTime();
        } else {
            r = getContext().getString(R.string.ishaKerahat);
            remaining = prayerTimes.getIsha().getTime() - date.getTime();
        }

        // Seconds are truncated and hours are not wrapped: 5,430,000 ms gives s = 5430, hours 1
        // and minutes 5430 / 60 % 60 = 30. Under one hour, only minutes are shown.
        int s = (int) (remaining / 1000);

        int minutes = s / 60 % 60;
        int hours = s / 3600;

        String saat = String.format("%2d", hours);

        if (hours > 0) {
            saat += " " + getContext().getString(R.string.hh) + String.format(" %2d", minutes) + " " + getContext().getString(R.string.mm);
        } else {
            saat = String.format(" %2d", minutes) + " " + getContext().getString(R.string.mm);
        }

        r += "\n" + saat;

        setText(r);
    }

    private void setText(String t) {
        textView.setText(t);
        // getWidth is the width from the last layout pass, before the new text is measured, so the
        // minimum lags one update behind and the label never narrows.
        int w = textView.getWidth();
        if (w > minWidth) {
            textView.setMinWidth(w);
            minWidth = w;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The refresh loop starts on attach, and removing message 0 on detach stops it from
        // updating a view that is off screen.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(0);
    }

    private void setKerahateKalanSure(long remaining) {
        // Same arithmetic as updateText, with hours shown only when nonzero; for example,
        // 2,700,000 ms prints only the minutes part, 45, followed by the mm string.
        int s = (int) (remaining / 1000);
        int minutes = s / 60 % 60;
        int hours = s / 3600;
        String saat = String.format(" %2d", hours) + " ";
        String dk = String.format(" %2d", minutes) + " ";
        String sonuc = "";
        if (hours > 0) {
            sonuc = saat + "" + getContext().getString(R.string.hh) + dk + "" + getContext().getString(R.string.mm);
        } else {
            sonuc = dk + getContext().getString(R.string.mm);
        }


        setText(getContext().getString(R.string.kerahatVakti) + "\n" + sonuc);

    }


    public void setKerahatThings() {
        Date date = new Date();
        long remaining = 0;

        // Reloads the current prayer and today's times from the application on every call,
        // replacing whatever update() stored.
        prayerState = ((EzanVaktiApplication) getContext().getApplicationContext()).getPrayerTimes().getCurrentPrayer();
        prayerTimes = ((EzanVaktiApplication) getContext().getApplicationContext()).getPrayerTimes().getTodayTimes();


        // The getLimit values 2, 3 and 5 select the windows, and each open window makes the label
        // visible and sets active.
        if (prayerState.getLimit() == 2)
        {
            remaining = prayerTimes.getDhuhr().getTime() - date.getTime();
            if (textView.getVisibility() == View.GONE) {
                textView.setVisibility(View.VISIBLE);
            }
            setKerahateKalanSure(remaining);
            active = true;
        } else if (prayerState.getLimit() == 3 && date.getTime() < prayerTimes.getDhuhr().getTime() + ((long) offsetMinutes) * 60 * 1000)
        {
            // This branch is reached while now is before dhuhr plus offset. For example, dhuhr
            // 12:30 with offset 45 targets 13:15, so at 12:50 remaining is 25 minutes. The hour
            // part is always printed here, even when it is zero.
            remaining = ((prayerTimes.getDhuhr().getTime() + (((long) offsetMinutes) * 60 * 1000)) - date.getTime());
            int s = (int) (remaining / 1000);

            int minutes = s / 60 % 60;
            int hours = s / 3600;

            if (textView.getVisibility() == View.GONE) {
                textView.setVisibility(View.VISIBLE);
            }

            if (remaining > 0) {
                setText(getContext().getString(R.string.ogleKerahat) + "\n" + String.format(" %2d", hours) + " " + getContext().getString(R.string.hh) + String.format(" %2d", minutes) + " " + getContext().getString(R.string.mm));
            }
            active = true;
        } else if (prayerState.getLimit() == 3 && date.getTime() < prayerTimes.getAsr().getTime() - ((long) offsetMinutes) * 60 * 1000)
        {
            // Only reached once now is past dhuhr plus offset; with asr 15:30 and offset 45, the
            // window ends at 14:45.
            remaining = (prayerTimes.getAsr().getTime() - (((long) offsetMinutes) * 60 * 1000)) - date.getTime();
            if (textView.getVisibility() == View.GONE) {
                textView.setVisibility(View.VISIBLE);
            }
            setKerahateKalanSure(remaining);
            active = true;
        } else if (prayerState.getLimit() == 5 && date.getTime() < prayerTimes.getIsha().getTime() - (((long) offsetMinutes) * 60 * 1000)) {
            // The long cast keeps offsetMinutes * 60 * 1000 from overflowing int arithmetic.
            remaining = (prayerTimes.getIsha().getTime() - (((long) offsetMinutes) * 60 * 1000)) - date.getTime();
            if (textView.getVisibility() == View.GONE) {
                textView.setVisibility(View.VISIBLE);
            }
            setKerahateKalanSure(remaining);
            active = true;
        } else {
            // Outside every window the label hides, unless keepVisible is set; in that case the
            // handler's updateText keeps filling it.
            if (!keepVisible) {
                textView.setVisibility(View.GONE);
            }
            active = false;
        }
    }

}
