/*
 * Runs a bound Android service that advances a counter on a timer, gives sound and vibration
 * feedback and keeps an ongoing notification up to date. A client starts counting through the
 * listener returned from onBind. Each tick is a handler message that schedules the next one every
 * speed milliseconds while playing is true, and each tick also broadcasts the new counts. Counting
 * stops through the listener's stop method or the notification's stop button, and an incoming call
 * pauses it until the line is idle. Counts gathered since the last save are added to a per-day
 * history row in SQLite, and the item's counters are written back.
 */
package com.draverio.sesservisi;

import androidx.core.app.NotificationCompat;

import app.prayer.DateHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.welmenix.util.WelmenixDbHelper;
import com.draverio.ezanvakti.welmenix.util.WelmenixItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

import channels.ChannelFactory;

import app.reader.PlaybackService;


/**
 * Ends itself when unbound or paused while not counting, and five minutes after a stop broadcast
 * arrives while no client is bound.
 */
public class WelmenixSyncService extends Service {

	public int notificationId = 989;
	public NotificationManager notificationManager;
	public Notification notification;
	/**
	 * True from onWelmenixStart until a stop; while it is true, each tick schedules the next.
	 */
	public boolean playing = false;
	public PowerManager.WakeLock wakeLock;
	public MediaPlayer tickPlayer;
	public MediaPlayer chimePlayer;
	/**
	 * Set when the last client unbinds and cleared on bind; saveCounter writes only while it is
	 * true, and the stop receiver uses it to schedule the delayed shutdown.
	 */
	public boolean isUnbindCalled = false;
	public Vibrator vibrator;
	/**
	 * Lets the idle call state know it must restart the ticks that the ringing state removed.
	 */
	public boolean ringing = false;
	public boolean isSes;
	public boolean isVibrate;
	/**
	 * Set first in onDestroy; the handler, receiver and phone listener check it, so late messages
	 * do not touch released players.
	 */
	public boolean isDestroyCalled = false;

	/**
	 * Ticks since the last successful save; the save methods add it to the history row and then
	 * reset it to 0.
	 */
	public int totalCounter = 0;
	public WelmenixItem zkitem;
	/**
	 * Last count shown in the notification; refreshNotification adds one to it when a cycle wraps.
	 */
	public String countText = "";
	public String channel_id = "ongoing_channel_id";
	private PhoneCallListener phoneListener;

	public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isDestroyCalled)return;
			if (intent.getAction().equals("com.draverio.ezanvakti.welmenix.notification.stop")) {
				// Removing the pending tick ends counting at once, and clearing playing keeps a
				// tick that is already running from scheduling another.
				handler.removeMessages(0);
				playing = false;

				if (wakeLock.isHeld())
					wakeLock.release();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					WelmenixSyncService.this.stopForeground(true);
				notificationManager.cancel(notificationId);
				// Like every call to saveCounter, this writes to the database only when no client
				// is bound.
				saveCounter();
				// no client is bound any more: stop the service after five minutes
				if (isUnbindCalled)
					handler.sendEmptyMessageDelayed(40, 60 * 1000 * 5);
			}
		}
	};

	/**
	 * Message 0 is one count and message 40 stops the service.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isDestroyCalled)return;
			switch (msg.what) {
			case 0:

				// totalCounter grows toward the next save, rotation never wraps, and globalCount
				// wraps at the total.
				totalCounter++;

				zkitem.setGlobalCount(zkitem.getGlobalCount() + 1);
				zkitem.setRotation(zkitem.getRotation() + 1);

				// Example with period 33 and total 99: counts 33 and 66 give the long buzz and the
				// chime, and the other counts give the short buzz and the tick. At 99 this branch
				// fires, and then the total check below vibrates longer and resets the count to 0.
				if (zkitem.getGlobalCount() % zkitem.getPeriodCount() == 0) {

					if (isVibrate && vibrator != null)
						vibrator.vibrate(160);

					if (isSes && chimePlayer != null)
						chimePlayer.start();

				} else {

					if (isVibrate)
						vibrator.vibrate(80);

					if (isSes && tickPlayer != null)
						tickPlayer.start();

				}

				if (zkitem.getTotalCount() == zkitem.getGlobalCount()) {

					if (isVibrate && vibrator != null)
						vibrator.vibrate(320);

					zkitem.setGlobalCount(0);

					if (isSes && chimePlayer != null)
						chimePlayer.start();

				}

				refreshNotification();

				// Drops any tick queued elsewhere, such as by the phone listener on idle, so that
				// only one tick is pending.
				handler.removeMessages(0);

				// getMaxCount holds the speed passed to onWelmenixStart, used here as the delay in
				// milliseconds between counts.
				if (playing)
					handler.sendEmptyMessageDelayed(0, zkitem.getMaxCount());

				// Sent both in-app and system-wide. The id extra carries the item id held in
				// currentCount, currentcounter carries the in-cycle count and globalcounter
				// carries the rotation, which match the columns the save methods write.
				Intent intent = new Intent("com.draverio.welmenix.sync");
				intent.putExtra("id", zkitem.getCurrentCount());
				intent.putExtra("currentcounter", zkitem.getGlobalCount());
				intent.putExtra("globalcounter", zkitem.getRotation());
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
				sendBroadcast(intent);

				break;
			// Queued by the stop receiver while no client is bound.
			case 40:
				stopSelf();
			default:
				break;
			}
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binding again clears the unbound state, so saveCounter stops writing until the next
		// unbind.
		isUnbindCalled = false;
		return binder;
	}

	/**
	 * An answered call goes from ringing to offhook to idle. The ticks stay removed through
	 * offhook, because only idle restarts them, one speed delay later. An outgoing call never
	 * reaches ringing and does not pause counting.
	 */
	public class PhoneCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (isDestroyCalled)return;

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				try {
					// Restarts only if ringing caused the pause and counting was not stopped
					// meanwhile.
					if (ringing && playing) {
						handler.sendEmptyMessageDelayed(0,
								zkitem.getMaxCount());
					}
					ringing = false;
				} catch (Exception exe) {
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				try {
					ringing = true;
					handler.removeMessages(0);
				} catch (Exception exe) {
				}
				break;
			}

		}
	}

	public final PlaybackService.PlaybackListener binder = new PlaybackService.PlaybackListener() {

		@Override
		public void stop() {

			// Writes whatever the bind state. saveCounter then finds totalCounter at 0 and only
			// cancels the notification, unless this write threw and the service is unbound.
			// Resetting totalCounter afterwards drops any count still unsaved.
			saveCounterQuietly();
			playing = false;
			handler.removeMessages(0);
			saveCounter();
			totalCounter = 0;
			if (wakeLock.isHeld())
				wakeLock.release();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				WelmenixSyncService.this.stopForeground(true);
			notificationManager.cancel(notificationId);
		}

		@Override
		public void onRebind() {
			isUnbindCalled = false;
		}

		@Override
		public void onPause() {
			// With nothing counting the service ends itself. While counting, it moves to the
			// foreground with the last built notification, so the ticks go on after the client
			// leaves.
			if (!playing) {
				notificationManager.cancel(notificationId);
				saveCounter();
				stopSelf();
			} else
				startForegroundInternal();

		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void onWelmenixStart(String welmenixName,
								 int periodcount, int maxcount,
								 int globalcount,
								 int speed, int current, int totalcounter) {

			// A start while counting is ignored, so the running item is never replaced.
			if (playing)
				return;

			// maxcount becomes the total per cycle, totalcounter becomes the rotation, speed
			// becomes the tick delay stored in maxCount, and current becomes the item id.
			zkitem = new WelmenixItem();
			zkitem.setName(welmenixName);
			zkitem.setPeriodCount(periodcount);
			zkitem.setTotalCount(maxcount);
			zkitem.setRotation(totalcounter);
			zkitem.setGlobalCount(globalcount);
			zkitem.setMaxCount(speed);
			zkitem.setCurrentCount(current);

			// The starting counts are shown before the first tick, which comes one speed delay
			// later.
			refreshNotification();

			playing = true;

			handler.sendEmptyMessageDelayed(0, zkitem.getMaxCount());
			// The wake lock times out after 1,800,000 ms (30 minutes), even if counting continues;
			// a stop releases it earlier.
			wakeLock.acquire(1000 * 60 * 30);

		}

	};

	/**
	 * Writes the counts since the last save into today's history row for the current welmenix id. Id
	 * 9999 and a zero count are never stored. Example: a row with sayi 50 and totalCounter 20
	 * becomes 70. Without a row, one is inserted with the highest id plus one.
	 */
	public final void saveCounterQuietly() {

		DateHelper dh = new DateHelper();

		if (zkitem == null)
			return;

		if (totalCounter < 1)
			return;

		if (zkitem.getCurrentCount() == 9999)
			return;

		WelmenixDbHelper mDbHelper = new WelmenixDbHelper(getApplicationContext());
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		try {

			// The date string is part of the row key, so each day gets its own history row per
			// welmenix.
			String tarih = dh.formatDotDate(new Date());

			Cursor cursor = db
					.query("gecmis", new String[] { "sayi" },
							"zid=? and tarih=?", new String[] {
									"" + zkitem.getCurrentCount(),
									tarih }, null,
							null, null);

			int onceki = 0;

			// The loop keeps the sayi of the last matching row; 0 means today has no row yet.
			while (cursor.moveToNext())
				onceki = cursor.getInt(0);
			cursor.close();

			int gidid = 0;

			// The LIMIT rides in the orderBy argument, so only the highest id is read. On an empty
			// table gidid stays 0 and the first insert gets id 1.
			cursor = db.query("gecmis", new String[] { "id" }, null, null, null,
					null, "id DESC LIMIT 1");

			while (cursor.moveToNext())
				gidid = cursor.getInt(0);
			cursor.close();

			if (onceki > 0)
				db.execSQL("UPDATE gecmis SET sayi=" + (onceki + totalCounter)
						+ " WHERE zid=? and tarih=?;", new Object[] {
								"" + zkitem.getCurrentCount(), tarih });
			else
				db.execSQL("INSERT INTO gecmis VALUES (" + (++gidid) + ","
						+ zkitem.getCurrentCount() + ",?,?,0," + totalCounter + ");",
						new Object[] { zkitem.getName(), tarih });

			// Writes the running rotation and the wrapped in-cycle count back to the item's row.
			db.execSQL("UPDATE welmenix SET globalcounter="
					+ zkitem.getRotation() + ",currentcounter="
					+ zkitem.getGlobalCount() + " WHERE id="
					+ zkitem.getCurrentCount() + ";");

			// Reset only after every write has succeeded; on an exception the counts stay, and the
			// next save adds them.
			totalCounter = 0;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}

	@Override
	public void onCreate() {

		super.onCreate();
		
		int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		// From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added above R.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
			intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent results = new Intent(this, HolderActivity.class).putExtra(
				"zikirsync", true);
		// Request code 22 and an equal intent are also used in refreshNotification, so
		// FLAG_UPDATE_CURRENT reuses the same PendingIntent.
		PendingIntent resultPdIntent = PendingIntent.getActivity(this, 22, results, intentFlags);

		NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_stat_drawable_zikirmatik)
				.setAutoCancel(true).setContentIntent(resultPdIntent)
				.setContentTitle(getString(R.string.zikirmatik))
				.setSound(null);

		String name = getString(R.string.seslibildirim);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			mNotificationBuilder.setChannelId(channel_id);
			NotificationChannel channel = ChannelFactory.createChannel(
					channel_id, name, NotificationManager.IMPORTANCE_LOW);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			channel.setBypassDnd(false);
			channel.setShowBadge(false);
			notificationManager.createNotificationChannel(channel);

		}

		// This first notification has no stop action and no counts; startForegroundInternal uses
		// it until refreshNotification replaces it.
		notification = mNotificationBuilder.build();
		// Assigning flags replaces every flag the builder set, including auto-cancel, with the
		// ongoing flag alone.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		PowerManager powerManager = (PowerManager) this
				.getSystemService(POWER_SERVICE);
		// A partial lock keeps the CPU running, so handler ticks still fire with the screen off.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"WelmenixSyncService");

		// If registration throws, the exception is ignored and calls do not pause counting.
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
			phoneListener = new PhoneCallListener();
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
		}

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		SharedPreferences sp = getSharedPreferences("zikirmatik",
				Context.MODE_PRIVATE);
		// Sound and vibration settings are read once here, so a change applies only to a new
		// service instance.
		this.isSes = sp.getBoolean("isses", true);
		this.isVibrate = sp.getBoolean("isvibrate", true);

		tickPlayer = MediaPlayer.create(this, R.raw.tickk);
		chimePlayer = MediaPlayer.create(this, R.raw.chime);

		try {
			tickPlayer.setLooping(false);
			chimePlayer.setLooping(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.draverio.ezanvakti.welmenix.notification.stop");
		// Registered with both LocalBroadcastManager and the system, so an in-app broadcast and
		// the notification action's broadcast both reach the receiver; onDestroy unregisters both.
		LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, intentFilter);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			registerReceiver(stopReceiver, intentFilter, Context.RECEIVER_EXPORTED);
		else
			registerReceiver(stopReceiver, intentFilter);

	}


	@Override
	public void onDestroy() {

		isDestroyCalled = true;
		// Releasing the players sits in its own try, so a failure there does not skip the cleanup
		// below.
		try {
			if (tickPlayer.isPlaying())
				tickPlayer.stop();
			if (chimePlayer.isPlaying())
				chimePlayer.stop();
			tickPlayer.release();
			chimePlayer.release();
			tickPlayer = null;
			chimePlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				stopForeground(true);

			notificationManager.cancel(notificationId);

			if (phoneListener != null)
				((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
						PhoneStateListener.LISTEN_NONE);

			LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
			unregisterReceiver(stopReceiver);

			if (wakeLock.isHeld())
				wakeLock.release();

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Counting starts only through the binder; START_NOT_STICKY tells the system not to
		// recreate the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * Rebuilds and posts the notification with the item name, the completed cycles, the in-cycle
	 * count and a stop action. Any exception is printed and leaves the previous notification in
	 * place.
	 */
	public final void refreshNotification() {

		try {

			int broadcastFlags = PendingIntent.FLAG_CANCEL_CURRENT;
			int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
			// From API 31 the stop broadcast is immutable and can be sent only once; below that,
			// FLAG_CANCEL_CURRENT replaces the previous stop PendingIntent on each rebuild.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
				broadcastFlags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
				intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
			}

			Intent notifyIntent = new Intent(
					"com.draverio.ezanvakti.welmenix.notification.stop");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 3,
					notifyIntent, broadcastFlags);


			Intent results = new Intent(this, HolderActivity.class).putExtra(
					"zikirsync", true);
			PendingIntent resultPdIntent = PendingIntent.getActivity(this, 22,
					results, intentFlags);

			// Example with total 33: the tick that reaches 33 resets the count to 0 before this
			// runs, so the text becomes the previous "32" plus one, "33", rather than "0".
			if (zkitem.getGlobalCount() > 0)
				countText = String.format("%d", zkitem.getGlobalCount());
			else if(zkitem.getGlobalCount()==0 && zkitem.getRotation()>0)
				countText = String.format("%d", Integer.parseInt(countText)+1);
			else
				countText = String.format("%d", zkitem.getGlobalCount());

			// The subtext is the name, then rotation divided by total with integer division, then
			// the count; for example rotation 70, total 33 and count 4 give "2/4".
			NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(R.drawable.ic_stat_drawable_zikirmatik)
					.setContentText("" + getString(R.string.tesbihdevam)+ " "+ getString(R.string.zikirmatik))
					.setSubText(zkitem.getName()+ "      "
						+ String.format("%d",
								zkitem.getRotation()/ zkitem.getTotalCount()) +"/" + countText)
					.addAction(R.drawable.ic_stat_drawable_durdur,
							getString(R.string.durdur), pendingIntent)
					.setContentIntent(resultPdIntent).setChannelId(channel_id)
					.setSound(null);

			String name = getString(R.string.seslibildirim);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
				mNotificationBuilder.setChannelId(channel_id);
				NotificationChannel channel = ChannelFactory.createChannel(
						channel_id, name, NotificationManager.IMPORTANCE_LOW);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

				channel.setBypassDnd(false);
				channel.setShowBadge(false);
				notificationManager.createNotificationChannel(channel);

			}

			notification = mNotificationBuilder.build();
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			// Posting under the same id also updates the foreground notification.
			notificationManager.notify(notificationId, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void startForegroundInternal() {
		try {
			// Below API 26 the service is never made foreground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				startForeground(notificationId, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Marks the service unbound in both cases. While counting it keeps running and saves on
		// stop; otherwise it saves and stops at once.
		if (playing)
			isUnbindCalled = true;

		else {
			isUnbindCalled = true;
			notificationManager.cancel(notificationId);
			saveCounter();
			stopSelf();
		}

		return super.onUnbind(intent);
	}

	public final void saveCounter() {

		// The notification is cancelled even when nothing is written. The item is not
		// null-checked, because totalCounter grows only in ticks, and ticks need an item.
		notificationManager.cancel(notificationId);

		if (!isUnbindCalled)
			return;
		if (totalCounter < 1)
			return;
		if (zkitem.getCurrentCount() == 9999)
			return;

		SQLiteDatabase db = null;
		try {
			DateHelper dh = new DateHelper();

			String tarih = dh.formatDotDate(new Date());

			WelmenixDbHelper mDbHelper = new WelmenixDbHelper(this.getBaseContext());
			db = mDbHelper.getWritableDatabase();

			Cursor cursor = db
					.query("gecmis", new String[] { "sayi" },
							"zid=? and tarih=?", new String[] {
									"" + zkitem.getCurrentCount(),
									tarih }, null,
							null, null);
			int onceki = 0;
			while (cursor.moveToNext())
				onceki = cursor.getInt(0);
			cursor.close();

			cursor = db.query("gecmis", new String[] { "id" }, null, null, null,
					null, "id DESC LIMIT 1");
			int gidid = 0;
			while (cursor.moveToNext())
				gidid = cursor.getInt(0);
			cursor.close();

			if (onceki > 0)
				db.execSQL("UPDATE gecmis SET sayi=" + (onceki + totalCounter)
						+ " WHERE zid=? and tarih=?;", new Object[] {
								"" + zkitem.getCurrentCount(), tarih });
			else
				db.execSQL("INSERT INTO gecmis VALUES (" + (++gidid) + ","
						+ zkitem.getCurrentCount() + ",?,?,0," + totalCounter + ");",
						new Object[] { zkitem.getName(), tarih });
			db.execSQL("UPDATE welmenix SET globalcounter="
					+ zkitem.getRotation() + ",currentcounter="
					+ zkitem.getGlobalCount() + " WHERE id="
					+ zkitem.getCurrentCount() + ";");

			totalCounter = 0;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// db stays null if opening fails, so only an opened database is closed.
			if (db != null)
				db.close();
		}

	}

}
