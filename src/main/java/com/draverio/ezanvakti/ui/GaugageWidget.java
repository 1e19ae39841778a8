/*
 * Builds a full-screen vertical layout with weighted spacers between its children: a KerahatWidget
 * label, a GaugeView sized to the screen width, a VaktinCikmasinaTextView and a MiladiHicriGunView
 * row. It registers callback2 with the inherited widget base. The base then forwards time changes
 * and per-second ticks to those child views. Each callback reads the inherited hours, minutes,
 * seconds, prayerSchedule and nextPrayer fields as they stand when it runs.
 */
package com.draverio.ezanvakti.ui;

import app.home.WidgetCallback;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.ui.view.GaugeView;
import com.draverio.ezanvakti.ui.view.MiladiHicriGunView;
import com.draverio.ezanvakti.ui.view.VaktinCikmasinaTextView;

public class GaugageWidget extends BaseEzanWidget {
    public KerahatWidget kerahatWidget;
    public GaugeView gaugeView;
    public VaktinCikmasinaTextView vaktinCikmasinaText;
    public MiladiHicriGunView miladiHicriGunView;
    public int lastSelection = -1;
    public boolean hasShown = false;

    public GaugageWidget(Context context) {
        super(context);
        init();
    }

    private void init() {
        // callback2 is a field initializer, so it is already assigned when the constructor calls
        // init() after super() returns.
        setCallback(callback2);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Space space = new Space(getContext());
        LinearLayout.LayoutParams spaceLp = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leftover height is split among the three spacers in the ratio 0.1 : 0.01 : 0.4. Most of
        // the free space therefore lands below the date row, with a little above the kerahat
        // label.
        spaceLp.weight = 0.1f;
        space.setLayoutParams(spaceLp);
        this.addView(space);

        // The offset in minutes comes from the inherited prayerProvider. The "iftarsayaci"
        // preference, false when unset, decides whether the label stays visible outside kerahat
        // windows.
        kerahatWidget = new KerahatWidget(getContext(), prayerProvider.getKerahatMinutes(),
                ((EzanVaktiApplication) getContext().getApplicationContext()).preferences.getBoolean("iftarsayaci", false));
        LinearLayout.LayoutParams kerahatWidgetLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        kerahatWidgetLp.topMargin = (int) (this.density * 10);
        kerahatWidget.setId(R.id.gkerahat);
        kerahatWidget.setLayoutParams(kerahatWidgetLp);
        this.addView(kerahatWidget);


        // The gauge side in dp is picked by screen width: below 360 gives 250, below 410 gives
        // 330, below 640 gives 340, otherwise 360. For example, a 400dp-wide screen gets 330dp,
        // which at density 2.0 becomes a 660 by 660 pixel square.
        int s = getContext().getResources().getConfiguration().screenWidthDp;
        Log.e("sw", "" + s);
        int size = 360;
        if (s < 360) {
            size = 250;
        } else if (s < 410) {
            size = 330;
        } else if (s < 640) {
            size = 340;
        }

        gaugeView = new GaugeView(getContext());
        LinearLayout.LayoutParams gaugeLp = new LinearLayout.LayoutParams((int) (this.density * size), (int) (this.density * size));
        gaugeView.setLayoutParams(gaugeLp);
        // If the font cannot be loaded, the exception is swallowed and the gauge keeps whatever
        // typeface it already had.
        try {

            gaugeView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_light));
        } catch (Exception e) {

        }

        gaugeView.setId(R.id.ggauge);
        addView(gaugeView);

        Space y = new Space(getContext());
        LinearLayout.LayoutParams ylp = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ylp.weight = 0.01f;
        y.setLayoutParams(ylp);
        addView(y);

        vaktinCikmasinaText = new VaktinCikmasinaTextView(getContext());
        LinearLayout.LayoutParams vaktinCikmasinaTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vaktinCikmasinaText.setId(R.id.gcikmasina);
        vaktinCikmasinaText.setLayoutParams(vaktinCikmasinaTextLp);
        this.addView(vaktinCikmasinaText);

        miladiHicriGunView = new MiladiHicriGunView(getContext(), false);
        LinearLayout.LayoutParams miladiTakvimViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        miladiHicriGunView.setId(R.id.gmiladihicri);
        miladiHicriGunView.setLayoutParams(miladiTakvimViewLp);
        this.addView(miladiHicriGunView);

        Space space2 = new Space(getContext());
        LinearLayout.LayoutParams space2Lp = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        space2Lp.weight = 0.4f;
        space2.setLayoutParams(space2Lp);
        this.addView(space2);

    }

    public WidgetCallback callback2 = new WidgetCallback() {
        @Override
        public void onTimesChanged() {
            // The kerahat label re-reads today's times from the application before the gauge
            // reloads.
            kerahatWidget.setKerahatThings();
            gaugeView.reload();
        }


        @Override
        public void onTick() {
            gaugeView.onSecondTick(seconds);
            vaktinCikmasinaText.setTime(hours, minutes, seconds);
            // This runs on every tick, but KerahatWidget.update only acts at second 59 or once two
            // minutes have passed since its last accepted refresh.
            kerahatWidget.update(seconds, prayerSchedule, nextPrayer);
        }

        @Override
        public void onKerahatStart() {

        }

        @Override
        public void onKerahatEnd() {
        }
    };


}
