/*
 * Runs the radio screen: the play button or a media key either starts RadioService or broadcasts a
 * stop action, flipping isPlaying and the button icon at once. Between onStart and onStop one
 * receiver, registered both locally and system-wide, takes playing-state, stop and track-name
 * broadcasts. The receiver stores the state in fields, and message 0 to uiHandler redraws the
 * title and icon. onResume fetches the current track on a background thread and reports through
 * the same handler. A banner ad is built in onCreate when consent allows and rebuilt on
 * configuration changes.
 */
package com.draverio.ezanvakti.kuran.radio;

import app.prayer.NetworkUtil;

import ads.AdConsent;
import ads.BannerAd;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.Map;
import java.util.Objects;

public class RadioFragment extends BasePlusActivity {
	public DisplayMetrics   displayMetrics;
	public String           songName       = "";
	public boolean          isPlaying      = false;
	public int              listenerCount  = 0;
	public BannerAd radioController;

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it runs on
	 * the main thread's looper. Receiver and background code change fields and post message 0 here
	 * to touch views; other message codes are ignored.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					((TextView)RadioFragment.this.findViewById(R.id.radio_parca_adi)).setText(songName);

					if (isPlaying) {
						((ImageButton)RadioFragment.this.findViewById(R.id.imageButtonPlay)).setImageResource(R.drawable.icondurdur);
					} else {
						((ImageButton)RadioFragment.this.findViewById(R.id.imageButtonPlay)).setImageResource(R.drawable.iconplay);
					}
				} catch (Exception ignored) {}
			}
		}
	};
	public final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An intent without an action throws here rather than falling through the switch.
			Objects.requireNonNull(action);
			switch (action) {
				case "com.draverio.ezanvakti.radio.isplaying":
					isPlaying = intent.getBooleanExtra("isplaying", false);
					uiHandler.sendEmptyMessage(0);
					break;
				// Only the icon is reset; isPlaying keeps its value.
				case "com.draverio.ezanvakti.kuran.radio.notification.stop":
					try {
						((ImageButton)RadioFragment.this.findViewById(R.id.imageButtonPlay)).setImageResource(R.drawable.iconplay);
					} catch (Exception ignored) {}
					break;
				case "com.draverio.ezanvakti.parcaadi":
					songName = intent.getStringExtra("parca");
					uiHandler.sendEmptyMessage(0);
					break;
			}
		}
	};

	private void releaseController() {
		try {
			if (radioController != null) {
				radioController.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onPlayButtonClick(View view) {
		this.togglePlayback();
	}

	public final void initBanner() {
		radioController = new BannerAd(this, this.getString(R.string.radio_reference_key), this.getString(R.string.ADMOB_BANNER), BannerAd.defaultSize());
		// If the layout has no such container, the ad is created but never attached or loaded.
		LinearLayout container = (LinearLayout) findViewById(R.id.mopubbannerlinearLayout);
		if (container != null) {
			container.removeAllViews();
			container.addView(radioController.getView());
			radioController.load();
		}
	}

	public final void fetchNowPlaying() {
		// The lookup runs off the main thread; its result reaches the views only through
		// uiHandler.
		new Thread(this::updateNowPlaying).start();
	}

	public final void updateNowPlaying() {
		Map<String, Object> json = RadioService.getCurrentPlayingItemJson();
		// With no data, the previous song name and listener count stay as they were.
		if (json == null) return;
		songName = (String)json.get("songName");
		listenerCount = (Integer)json.get("listeners");
		uiHandler.sendEmptyMessage(0);
	}

	public final void togglePlayback() {
		try {
			// The icon and flag change at once, before the service reacts; a later isplaying
			// broadcast overwrites the flag.
			if (this.isPlaying) {
				// setClass names RadioService, but LocalBroadcastManager matches by action, so
				// this activity's own receiver also gets the intent while registered and sets the
				// play icon.
				LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("com.draverio.ezanvakti.kuran.radio.notification.stop").setClass(this, RadioService.class));
				((ImageButton)this.findViewById(R.id.imageButtonPlay)).setImageResource(R.drawable.iconplay);
				this.isPlaying = false;
				return;
			}
			try {
				// A failed start is swallowed, yet the icon and flag still switch to playing.
				this.startService(new Intent(this, RadioService.class).putExtra("start", true));
			} catch (Exception ignored) {}
			((ImageButton)findViewById(R.id.imageButtonPlay)).setImageResource(R.drawable.icondurdur);
			this.isPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a banner that already exists is rebuilt, at the new configuration.
		if (radioController != null) {
			radioController.destroy();
			this.initBanner();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hardware volume keys adjust the radio.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.setContentView(R.layout.radio);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle params = new Bundle();
		params.putString("RadioEkran", "Acilis");
		mFirebaseAnalytics.logEvent("select_content", params);

		this.displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
		((TextView)this.findViewById(R.id.radio_parca_adi)).setText("");
		ImageButton playButton = this.findViewById(R.id.imageButtonPlay);
		// Multiplier 0 plus the theme color as the added value turns every pixel's RGB into that
		// color, while alpha keeps the icon's shape.
		playButton.setColorFilter(new LightingColorFilter(0, this.getResources().getColor(R.color.anacizgi)));
		playButton.setOnClickListener(this::onPlayButtonClick);
		if (AdConsent.canShowAds(this)) {
			this.initBanner();
		}
	}

	@Override
	public void onDestroy() {
		if (this.radioController != null) {
			this.releaseController();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			this.togglePlayback();
			return true;
		}
		// It only stops while playing, but the key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			try {
				if (this.isPlaying) {
					// Unlike togglePlayback, this intent names no target class; local delivery
					// reaches receivers registered for the action, this activity's included.
					LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("com.draverio.ezanvakti.kuran.radio.notification.stop"));
					((ImageButton)this.findViewById(R.id.imageButtonPlay)).setImageResource(R.drawable.iconplay);
					this.isPlaying = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume refreshes the track name when online and otherwise shows a short toast.
		if (NetworkUtil.hasConnectionOrTv(this)) {
			this.fetchNowPlaying();
		} else {
			Toast.makeText(this, this.getString(R.string.internetbaglantiyok), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.draverio.ezanvakti.radio.isplaying");
		filter.addAction("com.draverio.ezanvakti.kuran.radio.notification.stop");
		filter.addAction("com.draverio.ezanvakti.parcaadi");
		// The same receiver is registered with both LocalBroadcastManager and the context, so it
		// handles these actions from either channel; onStop removes both.
		LocalBroadcastManager.getInstance(this).registerReceiver(this.playerReceiver, filter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver as well.
			this.registerReceiver(this.playerReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			this.registerReceiver(this.playerReceiver, filter);
		}

		// This is sent after both registrations, so broadcasts sent in reply already have a
		// receiver.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.ezanvakti.radio.playing"));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Each unregister has its own try, so a failure in one, such as a receiver that is not
		// registered, does not skip the other or the stop below.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.playerReceiver);
		} catch (Exception ignored) {}
		try {
			this.unregisterReceiver(this.playerReceiver);
		} catch (Exception ignored) {}
		// isNightMode is inherited; when it is set, leaving the screen also sends the stop action
		// system-wide.
		if (this.isNightMode) {
			this.sendBroadcast(new Intent("com.draverio.ezanvakti.kuran.radio.notification.stop"));
		}
	}
}
