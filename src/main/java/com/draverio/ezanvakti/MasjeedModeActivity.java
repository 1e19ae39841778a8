/*
 * Runs a full-screen mosque display in night mode that shows over the lock screen and keeps the
 * screen on, with a prayer-times header, a countdown widget and a daily text beside an icon.
 * onCreate replaces the application's prayer-times manager and creates the loader and container
 * before calling buildLayout. buildLayout clears and rebuilds every view, then posts
 * updateDailyText. A date-change receiver, live between onStart and onStop, calls buildLayout
 * again.
 */
package com.draverio.ezanvakti;

import app.home.PrayerTimesView;
import app.prayer.NameRecord;
import app.prayer.TreasureHelper;
import app.prayer.PrayerTimesManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.ui.VaktinCikmasinaWidget;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.Date;

public class MasjeedModeActivity extends BasePlusActivity {



	public int selsinizdi = 0;
	public View root;
	public TreasureHelper timesLoader;
	/**
	 * Keeps the last picked entry, so a failed lookup leaves the earlier one shown unchanged.
	 */
	public NameRecord todayTimes;
	public TextView dailyText;

	public PrayerTimesView header;


	/**
	 * Picks an entry from the current prayer's limit and Date.getDay(), the weekday from 0 for
	 * Sunday to 6, and shows the text, two spaces and the narrator. Lookup exceptions are
	 * swallowed, and while no entry has been picked nothing is drawn.
	 */
	public final void updateDailyText() {
		try {

			todayTimes = timesLoader.pickEntry(((EzanVaktiApplication) getApplication()).getPrayerTimes().
					getCurrentPrayer().limit, new Date().getDay());

		} catch (Exception ex) {
		}
		if (todayTimes!=null)
		{
			String text=todayTimes.getText() + "  "+ todayTimes.getNarrator();

			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			// The span covers the two spaces and the narrator: text "abc" and narrator "Ali" give
			// a string of length 8 and a span from 3 to 8, italic here and 0.8 size on the next
			// line.
			builder.setSpan(new StyleSpan(Typeface.ITALIC), todayTimes.getText().length(),todayTimes.getText().length()+todayTimes.getNarrator().length()+2,0);
			builder.setSpan(new RelativeSizeSpan((float) 0.8), todayTimes.getText().length(),todayTimes.getText().length()+todayTimes.getNarrator().length()+2,0);
			dailyText.setText(builder);
		}
	}

	/**
	 * Emptying the container first lets a date-change rebuild replace the views instead of
	 * stacking a second set.
	 */
	public final void buildLayout() {
		header=new PrayerTimesView(this,(Toolbar) root.findViewById(R.id.toolbar),true);
		container.removeAllViews();
		container.addView(new VaktinCikmasinaWidget(this, true));
		// Sizes are dp times density, so at density 2 this 35 dp padding is 70 px.
		int padsize=(int)(35*(displayMetrics.density));
		LinearLayout dailyParent=new LinearLayout(MasjeedModeActivity.this);
		dailyParent.setOrientation((LinearLayout.HORIZONTAL));
		// Zero height with weight 1 gives the row all the height left after the widget.
		LinearLayout.LayoutParams parentparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		parentparams.weight=1;
		parentparams.setMargins((int)(20*displayMetrics.density),(int)(20*displayMetrics.density),(int)(20*displayMetrics.density),(int)(20*displayMetrics.density));
		dailyParent.setLayoutParams(parentparams);

		dailyText=new TextView(this);
		LinearLayout.LayoutParams cp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		cp.weight=(float)0.5;
		dailyText.setTextColor(getResources().getColor(R.color.Alist));
		dailyText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		dailyText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		dailyText.setLines(4);
		dailyText.setGravity((Gravity.START|Gravity.CENTER_VERTICAL));
		dailyText.setPadding(0,0,(int)(80*displayMetrics.density),(int)(20*displayMetrics.density));

		dailyText.setLayoutParams(cp);
		dailyParent.addView(dailyText);

		ImageView iv=new ImageView(this);
		iv.setBackgroundResource(R.drawable.circle);
		int uzmy=R.drawable.ic_camiler;
		iv.setImageResource(uzmy);
		iv.setPadding(padsize,padsize,padsize,padsize);
		// A 90 dp square at the row's bottom; 35 dp padding on each side leaves 20 dp for the
		// image.
		LinearLayout.LayoutParams ivp=new LinearLayout.LayoutParams((int)(90*displayMetrics.density),(int)(90*displayMetrics.density));
		ivp.gravity=android.view.Gravity.BOTTOM;
		iv.setLayoutParams(ivp);
		dailyParent.addView(iv);

		container.addView(dailyParent);
		// Fill in the daily text once the new views are attached.
		dailyParent.postDelayed(()->updateDailyText(),200);

	}

	public LinearLayout container;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		preferences.edit().putBoolean("isinmasjeedmode", false).apply();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCompatDelegate delegate = getDelegate();
		// 2 is AppCompatDelegate.MODE_NIGHT_YES, forcing the night theme for this activity.
		int uz2=2;
		delegate.setLocalNightMode(uz2);

		// onStart adds these flags again because onStop clears them.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		root = getLayoutInflater().inflate(R.layout.activity_masjeedmode, null, false);
		root.setBackgroundColor(getResources().getColor(R.color.Hlist));
		setContentView(root);
		((EzanVaktiApplication) getApplicationContext()).setPrayerTimes(new PrayerTimesManager(this));
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.METHOD, "CamiModu");
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Ulke");
		params.putString("content", ((EzanVaktiApplication) getApplicationContext()).getPrayerTimes().activeCity.getTimezoneId());
		mFirebaseAnalytics.logEvent("CamiModu", params);
		// Both must exist before buildLayout uses them.
		timesLoader = new TreasureHelper(this,language);
		container=(LinearLayout) root.findViewById(R.id.fastbook);
		buildLayout();

	}

	// Rebuilds the screen when the date changes.
	public final BroadcastReceiver dateChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Returns early because switching on a null String throws.
				if (intent.getAction() == null)
					return;

				// Only ACTION_DATE_CHANGED rebuilds; other actions do nothing, and exceptions are
				// printed.
				switch (intent.getAction()) {
					case Intent.ACTION_DATE_CHANGED:
						onDateChanged(MasjeedModeActivity.this);
						break;
					default:
						break;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};

	public static void onDateChanged(MasjeedModeActivity mza) {
		mza.buildLayout();
	}


	@Override
	public void onDestroy()
	{
		header.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both the inherited paused flag and the header's paused state are reset in onResume.
		paused=true;
		header.setPaused(true);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume and cleared only in onBackPressed.
		preferences.edit().putBoolean("isinmasjeedmode", true).apply();
		header.onResume();
		paused=false;

	}

	@Override
	public void onStart() {
		super.onStart();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		// Registered here and removed in onStop, so one registration exists while the activity is
		// started.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);

		registerReceiver(dateChangedReceiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();

		unregisterReceiver(dateChangedReceiver);
		// Clearing the flags lets the screen sleep and lock once the display is stopped; onStart
		// restores them.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

	}

}
