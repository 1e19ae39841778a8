/*
 * Builds on BaseEzanWidget a vertical stack of a 40 dp spacer, a KerahatWidget and a square
 * FancyClockView. Its callback passes each tick's seconds and the current prayer data to both
 * children and reloads them when times change; kerahat start and end are ignored.
 */
package com.draverio.ezanvakti.ui;

import app.home.WidgetCallback;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.ui.view.FancyClockView;

public class FancyClockWidget extends BaseEzanWidget{

	public boolean ready = false;
	public FancyClockView clockView;
	public KerahatWidget kerahatWidget;

	public FancyClockWidget(Context context) {
		super(context);
		buildLayout();
	}

	/**
	 * Field initializers run after the base constructor, so this exists before buildLayout
	 * registers it; ticks only begin on attach, when both children are already built.
	 */
	public WidgetCallback widgetCallback = new WidgetCallback() {
		@Override
		public void onTick() {
			clockView.onSecondTick(seconds);
			kerahatWidget.update(seconds, prayerSchedule, nextPrayer);
		}

		@Override
		public void onKerahatStart() {

		}

		@Override
		public void onKerahatEnd() {

		}

		@Override
		public void onTimesChanged() {
			kerahatWidget.setKerahatThings();
			clockView.reloadData();
		}
	};

	public final void buildLayout()
	{
		setCallback(widgetCallback);
		setGravity(Gravity.CENTER);

		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 

		Space filler = new Space(getContext());
		filler.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
		addView(filler);

		// Gets the kerahat minutes and the "iftarsayaci" preference, false when unset.
		kerahatWidget = new KerahatWidget(getContext(), prayerProvider.getKerahatMinutes(), ((EzanVaktiApplication) getContext().getApplicationContext()).preferences.getBoolean("iftarsayaci",false));
		LinearLayout.LayoutParams llayoutparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		// The product is cast to int, so density 2.75 gives a margin of 27 px.
		llayoutparam.topMargin =  (int) (density * 10);
		kerahatWidget.setId(R.id.fancy_time_panel);
		kerahatWidget.setLayoutParams(llayoutparam);
		addView(kerahatWidget);

		// Clock side by screen width in dp: a 393 dp screen picks 320, which at density 2.75 makes
		// an 880 px square.
		int desmin = getContext().getResources().getConfiguration().screenWidthDp;
		int oran;
		if (desmin < 361) {
			oran = 250;
		} else if (desmin < 411) {
			oran = 320;
		} else if (desmin < 641) {
			oran = 350;
		} else
			oran = 360;

		clockView = new FancyClockView(getContext());
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams((int)(density * oran), (int)(density * oran));
		clockView.setLayoutParams(ly);

		// If the font cannot be loaded, the clock keeps its default typeface.
		try {
			clockView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.lato_bold));
		} catch (Exception e) {
		}

		clockView.setId(R.id.fancy_time);
		addView(clockView);
	}
}
