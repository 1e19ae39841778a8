/*
 * Counts down once a second to the end of the current prayer period while attached to a window,
 * storing hours, minutes and seconds in fields and telling a WidgetCallback on each tick.
 * City-change and times-update broadcasts reload the prayer data from the application. When the
 * period has expired, the handler builds a new PrayerTimesManager, stores it in the application
 * and broadcasts a times update. The notified flag makes the callback's kerahat start and end fire
 * once per change of state. Subclasses set the callback and read the shared fields inside it.
 */
package com.draverio.ezanvakti.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.home.WidgetCallback;

import app.prayer.CacheState;
import app.prayer.PrayerTimesManager;
import app.prayer.PrayerSlots;
import app.prayer.BroadcastActions;
import app.prayer.PrayerTimes;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.LinearLayout;

import com.draverio.ezanvakti.EzanVaktiApplication;

import java.util.Date;

public class BaseEzanWidget extends LinearLayout{

	public Context context;
	public PrayerTimesManager prayerProvider;
	public CacheState prayerSchedule;
	public PrayerTimes nextPrayer;
	public float density;
	public WidgetCallback callback;
	/**
	 * True between an onKerahatStart and the matching onKerahatEnd; cleared when the period rolls
	 * over.
	 */
	public boolean notified = false;

	public BaseEzanWidget(Context context) {
		super(context);

		this.context = context;
		prayerProvider = ((EzanVaktiApplication) context.getApplicationContext()).getPrayerTimes();
		prayerSchedule = prayerProvider.getCurrentPrayer();
		nextPrayer = prayerProvider.getTodayTimes();
		density = getContext().getResources().getDisplayMetrics().density;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the tick loop at once; it re-posts itself until onDetachedFromWindow removes the
		// message.
		handler.sendEmptyMessage(PrayerSlots.none);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.cityChangedAction);
		filter.addAction(BroadcastActions.vhUpdateAction);
		filter.addAction(BroadcastActions.themeChangedAction);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,filter);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
		handler.removeMessages(PrayerSlots.none);
	}

	/**
	 * Time left until prayerSchedule.expiry, filled in just before each onTick.
	 */
	public int hours,minutes,seconds;
	public final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if(intent.getAction()!=null)
				{
					if(intent.getAction().equals(BroadcastActions.cityChangedAction))
					{
						prayerProvider = ((EzanVaktiApplication) BaseEzanWidget.this.context.getApplicationContext()).getPrayerTimes();
						prayerSchedule = prayerProvider.getCurrentPrayer();
						nextPrayer = prayerProvider.getTodayTimes();
						handler.sendEmptyMessage(PrayerSlots.none);
					}
					else if(intent.getAction().equals(BroadcastActions.vhUpdateAction))
					{
						prayerProvider = ((EzanVaktiApplication) BaseEzanWidget.this.context.getApplicationContext()).getPrayerTimes();
						prayerSchedule = prayerProvider.getCurrentPrayer();
						nextPrayer = prayerProvider.getTodayTimes();
						// Only a times update tells the callback; a city change reloads the data
						// without it.
						if(callback !=null) callback.onTimesChanged();
						handler.sendEmptyMessage(PrayerSlots.none);
					}else if(intent.getAction().equals(BroadcastActions.themeChangedAction))
					{

					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PrayerSlots.none) {

				// Remove any current update message
				getHandler(BaseEzanWidget.this).removeMessages(PrayerSlots.none);

				try {
					Date now = new Date();
					long diff = prayerSchedule.expiry.getTime() - now.getTime();

					// A negative diff means the period has ended: listeners, this widget's own
					// receiver among them, reload from the new instance, and the next check runs
					// after a flat second.
					if (diff < 0) {
						prayerProvider = new PrayerTimesManager(context);
						nextPrayer = prayerProvider.getTodayTimes();
						if(callback !=null) {
							callback.onKerahatEnd();
							callback.onTimesChanged();
						}
						prayerSchedule = prayerProvider.getCurrentPrayer();
						((EzanVaktiApplication) context.getApplicationContext()).setPrayerTimes(prayerProvider);

						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.vhUpdateAction));
						notified = false;
						getHandler(BaseEzanWidget.this).sendEmptyMessageDelayed(PrayerSlots.none, 1000L);
						return;
					}
					else
					{
						// For diff 3,725,400 ms: totalseconds 3725, hours 1, minutes 2, seconds 5.
						int totalseconds = (int)(diff / 1000);
						minutes = (totalseconds / 60) % 60;
						hours = totalseconds / 3600;
						seconds = totalseconds % 60;
						if(diff<-5000) return;
						if(callback !=null) callback.onTick();
						int noprayertype = prayerSchedule.getLimit();
						// The kerahat check runs only for limit values 3 and 5; for 3 the flag is
						// also set while now is earlier than Dhuhr plus the kerahat minutes, 45
						// minutes being 2,700,000 ms.
						if(noprayertype == 3 || noprayertype == 5) {
							long limitteninmillisaseconds = prayerProvider.getKerahatMinutes() * 60 * 1000L;
							boolean diffflag = false;
							if(noprayertype == 3 && nextPrayer.getDhuhr().getTime() + limitteninmillisaseconds - now.getTime() > 0) {
								diffflag = true;
							}
							// Rereads the expiry from the provider and sets the flag in the last
							// kerahat minutes before it.
							diff = prayerProvider.getCurrentPrayer().getExpiry().getTime() - now.getTime();
							if(diff < limitteninmillisaseconds) {
								diffflag = true;
							}

							// Callbacks fire only on a change of state, not on every tick inside
							// the window.
							if(diffflag && !notified) {
								notified = true;
								if(callback !=null) callback.onKerahatStart();
							}
							else if(!diffflag && notified) {
								notified = false;
								if(callback !=null) callback.onKerahatEnd();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Schedule the next update at the start of the next second
				getHandler(BaseEzanWidget.this).sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + (DateUtils.SECOND_IN_MILLIS - SystemClock.uptimeMillis() % DateUtils.SECOND_IN_MILLIS));
			}
		}

	};

	public static Handler getHandler(BaseEzanWidget baseEzanWidget) {
		return baseEzanWidget.handler;
	}

	public void setCallback(WidgetCallback callback) {
		this.callback = callback;
	}
}
