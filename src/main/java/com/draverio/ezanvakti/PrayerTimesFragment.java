/*
 * Runs the main screen: tiles open fasting and salat books in an HTML book viewer at
 * language-specific addresses, an options dialog, and a bayram prayer tile and dialog, under a
 * Hijri date title and a countdown to sahur or iftar. onCreateView inflates the root into v.
 * onActivityCreated then reads preferences, the Hijri correction and display size, loads today's
 * times, wires the tiles and posts message 0 to start the countdown. countdownHandler re-posts
 * itself once a minute until paused is set; onPause stops it and onResume restarts it. A banner ad
 * is made once when consent allows and follows the fragment's pause, resume and destroy.
 */
package com.draverio.ezanvakti;

import app.prayer.AppSetup;
import app.prayer.DateHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import app.prayer.ShareUtils;

import ads.AdConsent;
import ads.AdListener2;
import ads.BannerAd;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import java.util.Calendar;
import java.util.Date;

public class PrayerTimesFragment extends SettingsFragment {
	public View v;
	/**
	 * Created in onActivityCreated; the dialogs, tile and countdown all read it.
	 */
	public PrayerTimesManager s;
	/**
	 * Today's times, loaded once in onActivityCreated; the countdown reads but never reloads them.
	 */
	public PrayerTimes hm;
	public TextView tittle;
	public TextView left;
	public HijriCalculator calendar;
	/**
	 * While true, countdown messages are dropped without re-posting.
	 */
	public boolean paused = false;
	public BannerAd adView;
	public DisplayMetrics displayMetrics;
	/**
	 * Application preferences, or the AYARLAR file if reading them throws.
	 */
	public SharedPreferences prefs6;

	public boolean is24 = false;

	/**
	 * Lets the countdown re-post to this fragment's handler.
	 */
	public static Handler getCountdownHandler(PrayerTimesFragment f) {
		return f.countdownHandler;
	}

	/**
	 * Opens the fasting book in the language for the local index, default 1.
	 */
	private void openFastingBook(View view) {
		Intent bb = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
		String oldviewerpath = "https://download.bookhost.example/onlinebooks/fasting/" + AppSetup.languageForIndex(prefs6.getInt("local", 1)) + "/";
		bb.putExtra("path", oldviewerpath);
		startActivity(bb);

	}

	/**
	 * Same pattern for the salat book.
	 */
	private void openSalatBook(View view) {
		Intent cc = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
		String oldviewerpath = "https://download.bookhost.example/onlinebooks/salat/" + AppSetup.languageForIndex(prefs6.getInt("local", 1)) + "/";
		cc.putExtra("path", oldviewerpath);
		startActivity(cc);

	}

	/**
	 * Opens the fasting book at a fixed page inside its side menu.
	 */
	private void openFastingBookSection(View view) {
		Intent cc = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
		String oldviewerpath = "https://download.bookhost.example/onlinebooks/fasting/" + AppSetup.languageForIndex(prefs6.getInt("local", 1)) + "/#/side-menu21/page5";
		cc.putExtra("path", oldviewerpath);
		startActivity(cc);

	}

	private void onMenuItemClick(View view) {
		showOptionsDialog();
	}

	/**
	 * The tile always uses dstStartDate; only a true isramazan switches to dstEndDate.
	 */
	private void onBayramClick(View view) {
		showBayramDialog(false);
	}

	/**
	 * Sizes a full-screen dialog from displayMetrics, so onActivityCreated must have run. The time
	 * comes from dstEndDate when isramazan is true, else dstStartDate, and shows only if positive
	 * and in the current year, otherwise "-- : --".
	 */
	public final void showBayramDialog(boolean isramazan) {

		final Dialog dialog = new Dialog(getHostActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.item_bayram);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = displayMetrics.widthPixels;
		wmlp.height = displayMetrics.heightPixels;
		String sehir;
		int uz = 0;
		// Index 0 takes the location name and also shows btnbayramcel; other indexes take the
		// saved city name.
		if (s.getActiveCityIndex() == uz)
			sehir = s.getLocationName();
		else
			sehir = s.getActiveCity().cityName;
		dialog.getWindow().setAttributes(wmlp);
		dialog.findViewById(R.id.llbayramgood).setOnClickListener(v -> openBayramPrayerBook(dialog, v));
		((TextView) dialog.findViewById(R.id.title)).setText(sehir.toUpperCase());
		TextView txtbayramsaat = (TextView) dialog.findViewById(R.id.TextZaman);
		Date bayramdate = null;
		if (isramazan) {
			if (s.getTimeWithDelay(PrayerTimesManager.dstEndDate) > 0 && new Date(s.getTimeWithDelay(PrayerTimesManager.dstEndDate)).getYear() == new Date().getYear())
				bayramdate = new Date(s.getTimeWithDelay(PrayerTimesManager.dstEndDate));
		} else {
			if (s.getTimeWithDelay(PrayerTimesManager.dstStartDate) > 0 && new Date(s.getTimeWithDelay(PrayerTimesManager.dstStartDate)).getYear() == new Date().getYear())
				bayramdate = new Date(s.getTimeWithDelay(PrayerTimesManager.dstStartDate));
		}
		if (bayramdate != null)
			txtbayramsaat.setText(String.format("%02d", bayramdate.getHours()) + ":" + String.format("%02d", bayramdate.getMinutes()));
		else
			txtbayramsaat.setText("-- : --");
		String bayramtime = "-- : --";
		// With no date, getHours throws and the catch keeps the placeholder for sharing.
		try {
			bayramtime = String.format("%02d", bayramdate.getHours()) + ":" + String.format("%02d", bayramdate.getMinutes());
		} catch (Exception ex) {
		}
		// Final copies so the share lambda can capture them.
		String finalSehir = sehir;
		String finalBayramtime = bayramtime;
		dialog.findViewById(R.id.btnbayramshare).setOnClickListener(view -> showBayramTimeToast(finalSehir, finalBayramtime, view));
		TextView baycel = (TextView) dialog.findViewById(R.id.btnbayramcel);
		if (s.getActiveCityIndex() == uz)
			baycel.setVisibility(View.VISIBLE);
		else
			baycel.setVisibility(View.GONE);
		// A failure to show is ignored.
		try {
			dialog.show();
		} catch (Exception localException2) {
		}
	}

	/**
	 * Opens the salat book at the bayram prayer section, then closes the dialog, ignoring a failed
	 * dismiss.
	 */
	public final void openBayramPrayerBook(Dialog bbd, View v) {
		Intent cc2 = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
		String oldviewerpath2 = "https://download.bookhost.example/onlinebooks/salat/" + AppSetup.languageForIndex(prefs6.getInt("local", 1)) + "/#/page1/tab1/bayramnamazi";
		cc2.putExtra("path", oldviewerpath2);
		startActivity(cc2);
		try {
			bbd.dismiss();
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens the share dialog in every share mode with a text naming the city and the time.
	 */
	public final void showBayramTimeToast(String finalSehir, String bayramtime, View h) {
		ShareUtils.showShareDialog(getHostActivity(), getString(R.string.share), finalSehir + " için bayram namazı saati: " + bayramtime,
				ShareUtils.MODE_ALL, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Needs v from onCreateView, since every lookup below searches it.
		super.onActivityCreated(savedInstanceState);
		int uz = 0;
		displayMetrics = new DisplayMetrics();
		try {
			// Mode 0 in the fallback is MODE_PRIVATE.
			prefs6 = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
		} catch (Exception ex) {
			ex.printStackTrace();
			prefs6 = getHostActivity().getSharedPreferences("AYARLAR", uz);
		}
		is24 = prefs6.getBoolean("is24", true);
		// Stored Hijri correction, default 0, handed to the calculator.
		int uzayar = prefs6.getInt("hicriduzeltmeint", 0);
		calendar = new HijriCalculator(Calendar.getInstance(), uzayar, getHostActivity());
		// Fills displayMetrics, which the bayram dialog later uses for its size.
		getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		s = new PrayerTimesManager(getHostActivity());
		hm = s.getTodayTimes();
		ImageView imvfast = (ImageView) v.findViewById(R.id.imgfastbook);
		// Multiply 0 removes each pixel's own color and adds the given one, so every icon becomes
		// a solid tint with its alpha kept; the four filters below do the same.
		ColorFilter filter = new LightingColorFilter(uz, Color.parseColor("#DD1729"));
		imvfast.setColorFilter(filter);
		ImageView imvsalat = (ImageView) v.findViewById(R.id.imgsalatbook);
		ColorFilter filter1 = new LightingColorFilter(uz, Color.parseColor("#00A89D"));
		imvsalat.setColorFilter(filter1);
		ImageView img3 = (ImageView) v.findViewById(R.id.imgfastbookok);
		ColorFilter filter2 = new LightingColorFilter(uz, Color.parseColor("#FFAF30"));
		img3.setColorFilter(filter2);
		ImageView img4 = (ImageView) v.findViewById(R.id.imgitem);
		ColorFilter filter3 = new LightingColorFilter(uz, Color.parseColor("#30A7FF"));
		img4.setColorFilter(filter3);
		ImageView img5 = (ImageView) v.findViewById(R.id.imgitem2);
		ColorFilter filter4 = new LightingColorFilter(uz, Color.parseColor("#765CB1"));
		img5.setColorFilter(filter4);
		RelativeLayout imvfasttap = (RelativeLayout) v.findViewById(R.id.fastbook);
		imvfasttap.setOnClickListener(v -> openFastingBook(v));
		RelativeLayout imvsalattap = (RelativeLayout) v.findViewById(R.id.namazbook);
		imvsalattap.setOnClickListener(v -> openSalatBook(v));
		RelativeLayout imvfasttapok = (RelativeLayout) v.findViewById(R.id.fastbookok);
		imvfasttapok.setOnClickListener(v -> openFastingBookSection(v));
		RelativeLayout imvitemtap = (RelativeLayout) v.findViewById(R.id.item);
		imvitemtap.setOnClickListener(v -> onMenuItemClick(v));
		RelativeLayout imvbayramtap = (RelativeLayout) v.findViewById(R.id.itembayram);
		TextView bayramtxt = (TextView) imvbayramtap.findViewById(R.id.texttime);

		// The tile shows the dstStartDate time with the same positive and same-year checks that the
		// dialog applies.
		long bayramrtime = s.getTimeWithDelay(PrayerTimesManager.dstStartDate);
		Date bayramrdate = new Date(bayramrtime);
		DateHelper dateHelper = new DateHelper();
		boolean bayramrvalid = bayramrtime > 0 && bayramrdate.getYear() == new Date().getYear();
		bayramtxt.setText(s.getActiveCity().cityName + "    " + (bayramrvalid ? dateHelper.formatClockTime(bayramrdate, is24) : "-- : --"));
		imvbayramtap.setOnClickListener(v -> onBayramClick(v));
		TextView tarihlbl = (TextView) v.findViewById(R.id.title);
		// getMonth() is treated as 1-based, so month 1 reads index 0 of the months array.
		tarihlbl.setText(calendar.getDay() + " " + getResources().getStringArray(R.array.months)[calendar.getMonth() - 1]);
		tittle = (TextView) v.findViewById(R.id.textKusluk);
		left = (TextView) v.findViewById(R.id.TextZaman);
		// Starts the countdown chain, which re-posts itself from here on.
		countdownHandler.sendEmptyMessage(0);
		// Built once per fragment and only with consent; the view joins adlayout when loading
		// finishes.
		if (adView == null && AdConsent.canShowAds(getHostActivity())) {
			adView = new BannerAd(getHostActivity(), getString(R.string.yereltestadnativepreferenc), getString(R.string.yereltestadbanner), BannerAd.defaultSize());
			adView.load();
			adView.setListener(new AdListener2() {
				@Override
				public void onAdLoaded() {
					LinearLayout lv = (LinearLayout) v.findViewById(R.id.adlayout);
					lv.requestLayout();
					lv.addView(adView.getView());
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.firstscreen, container, false);
		return v;
	}

	// Shows the time left until the next prayer and re-posts itself at the start of every minute.
	public Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Returning here without re-posting ends the chain; onResume restarts it.
			if (paused)

				return;
			if (msg.what == 0)
				try {
					int uz = 0;
					Date now = new Date();
					long millisUntilFinished = 0;
					String vakit;
					// Before sunrise it counts to sunrise. After isha it counts to tomorrow's noon
					// as the time to sahur, otherwise to isha as the time to iftar: the slots hold imsak and aksam.
					if (hm.getSunrise().getTime() > now.getTime()) {
						millisUntilFinished = (hm.getSunrise().getTime()) - (now.getTime());
						vakit = getString(R.string.sahura_kalan_sure);
					} else if (now.getTime() > hm.getIsha().getTime()) {
						millisUntilFinished = (s.getTomorrowNoon().getTime()) - (now.getTime());
						vakit = getString(R.string.sahura_kalan_sure);
					} else {
						millisUntilFinished = (hm.getIsha().getTime()) - (now.getTime());
						vakit = getString(R.string.iftara_kalan_sure);
						;
					}
					tittle.setText(vakit);
					// Seconds are truncated and split: 5,430,000 ms gives 5430 s, minute (5430 /
					// 60) % 60 = 30 and hour 1, shown as 01 and 30.
					int second = (int) (millisUntilFinished / 1000);
					int minute = (second / 60) % 60;
					int hour = second / 3600;
					String shour = String.format("%02d", hour);
					String minuter = String.format("%02d", minute);
					left.setText(shour + " " + getString(R.string.hour) + " " + minuter + " " + getString(R.string.minute));
					// Targets the next whole minute of uptime: at 125,000 ms it is sent at 125,000
					// + (60,000 - 5,000) = 180,000. An exception above skips this, stopping
					// updates until onResume.
					getCountdownHandler(PrayerTimesFragment.this).sendEmptyMessageAtTime(uz, SystemClock.uptimeMillis() + (60000 - (SystemClock.uptimeMillis() % 60000)));
				} catch (Exception ex) {
				}
		}
	};

	@Override
	public void onDestroy() {
		// Releases the banner ad, if any, before the fragment is destroyed.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the countdown chain at its next message.
		paused = true;
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Removing a queued message 0 first keeps a single chain running.
		countdownHandler.removeMessages(0);
		countdownHandler.sendEmptyMessage(0);
		if (adView != null) {
			adView.resume();
		}
	}

}
