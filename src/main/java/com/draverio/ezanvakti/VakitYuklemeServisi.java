/*
 * Keeps the service in the foreground while it loads prayer times for the active city, then stops
 * itself. onCreate first builds an ongoing notification and calls startForeground. It then starts
 * PrayerTimesLoader.fetchInBackground, but only when NetworkUtil.hasConnectionOrTv returns true
 * and no fetch was started yet; otherwise it stops at once. The success and failure callbacks both
 * post message 0 to the handler, and the handler leaves the foreground and stops the service. The
 * started flag is the only state shared between onCreate and the load.
 */
package com.draverio.ezanvakti;

import androidx.core.app.NotificationCompat;

import app.prayer.Callback2;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

/**
 * Namaz vakitlerini ön planda çalışarak yükleyen servis.
 */
public class VakitYuklemeServisi extends Service {

	/**
	 * Set to true right after the fetch is launched; onCreate checks it so this instance does not
	 * start a second load while it is true.
	 */
	public boolean started = false;

	public Notification notification;

	/**
	 * Stores its result in the notification field rather than returning it; if any step throws,
	 * the field keeps its previous value (null the first time) and that value still reaches
	 * startForeground.
	 */
	public final void buildNotification() {
		try {
			// Create notification builder.
			final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_sabah)
					.setContentTitle(getString(R.string.serviceloadprayertimes))
					.setPriority(1)
					.setSound(null);

			final String Slug = getString(R.string.ongoingnotificationcategory);
			// Since android Oreo notification channel is needed.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
				String id = "ongoing_channel_id";
				builder.setChannelId(id);
				CharSequence name = Slug;
				int importance = NotificationManager.IMPORTANCE_LOW;
				NotificationChannel mChannel = new NotificationChannel(id, name, importance);
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				mChannel.setBypassDnd(false);
				mChannel.setShowBadge(false);
				manager.createNotificationChannel(mChannel);
			}
			notification = builder.build();
			// Plain assignment replaces whatever flags the builder set, leaving only
			// FLAG_ONGOING_EVENT.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Runs before the network check in onCreate, so the service is in the foreground even on the
	 * path that stops itself right away.
	 */
	public final void startForegroundNotification() {

		buildNotification();

		startForeground(776, notification);
	}

	@Override
    public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and only works as a started service.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// set the service to foreground
		startForegroundNotification();

		if (NetworkUtil.hasConnectionOrTv(getApplicationContext()) && !started) {

			final PrayerTimesManager preferencesManager = new PrayerTimesManager(getApplicationContext());

			// Vakitleri yüklüyoruz; iki durumda da servis durduruluyor.
			PrayerTimesLoader.fetchInBackground(this, preferencesManager.activeCity, preferencesManager.activeCityIndex, new Callback2() {

				@Override
				public void onSuccess() {
					// Both outcomes go through the handler, so stopping happens on the handler's
					// thread and not inside the loader's callback.
					handler.sendEmptyMessage(0);

				}

				@Override
				public void onFailure() {

					handler.sendEmptyMessage(0);
				}
			});
			started = true;
		} else {
			// Runs when there is no connection or when a fetch was already started.
			stopSelf();
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the service; only what == 0 is acted on.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				try {
					// Passing true also removes the ongoing notification before the service stops.
					stopForeground(true);
					stopSelf();
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		}
	};
}
