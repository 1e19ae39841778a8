/*
 * Plays one audio file as a series of chapters inside a foreground service, and tracks the current
 * chapter by comparing the player's position with the start offset of the next chapter. Handler
 * message 0 moves currentChapter and nextChapter forward as each boundary passes, then reschedules
 * itself for the next boundary, scaled by playbackSpeed; message 2 and the stop broadcast tear the
 * player down. Clients drive the service through the binder stub, and playNext assigns filePath
 * and repository, so it has to run before seekTo can prepare a player. The unbound flag decides
 * whether the end of playback also stops the service, and a phone-state listener pauses playback
 * on ringing and resumes it on idle.
 */
package com.draverio.sesservisi;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prayer.CityInfo;
import app.prayer.FileUtils;
import app.prayer.VerseLoader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.draverio.ezanvakti.CevsenOkuyanActivity;
import com.draverio.ezanvakti.CevsenService2;
import com.draverio.ezanvakti.R;

import java.io.File;
import java.util.Calendar;

public class CevsenService
  extends Service
{
  /**
   * Chapter now playing: its getCityId value is used as a millisecond offset for seekTo, and its
   * getAreaType value is the chapter index reported to clients; set to null when playback ends.
   */
  public CityInfo currentChapter;
  /**
   * Chapter at index currentChapter + 1; its getCityId offset is the point where the handler
   * switches chapters, and -1 or a value that is not positive stops further boundary checks from
   * being scheduled.
   */
  public CityInfo nextChapter;
  public MediaPlayer player;
  public VerseLoader repository;
  public String filePath;
  public Notification notification;
  public NotificationManager notificationManager;
  public int bookId;
  /**
   * Applied to the player in onPrepared and used to divide every scheduling delay, so at 2.0 a
   * 10000 ms stretch of audio is checked after about 5000 ms.
   */
  public float playbackSpeed = 1.0F;
  public boolean playing = false;
  public boolean destroyed = false;
  /**
   * True once a client unbinds or calls resume while audio plays; when playback then ends or is
   * stopped, the service stops itself instead of waiting for a client.
   */
  public boolean unbound = false;
  public boolean pausedByCall = false;
  /**
   * One-shot offset applied after the chapter seek in onPrepared and reset to 0 right after.
   */
  public int startPosition = 0;
  /**
   * Shared by startForeground and notify, so every update replaces the foreground notification
   * instead of adding a new one.
   */
  public int notificationId = 997;
  public Handler handler;
  public final BroadcastReceiver stopReceiver;
  public MediaPlayer.OnPreparedListener preparedListener;
  public final CevsenService2.Stub binder;
  private CallStateListener callStateListener;
  public final MediaPlayer.OnCompletionListener completionListener;
  
  public CevsenService()
  {
    // Message codes: 0 checks chapter boundaries, 2 ends playback after completion, 88
    // re-broadcasts the current chapter, 89 prepares the player.
    this.handler = new Handler()
    {
    	// Last sampled player position; if getCurrentPosition throws, the previous value is reused
    	// for the comparison and the delay.
    	private int position = 0;
      
      public void handleMessage(Message msg)
      {
        // Messages still queued after onDestroy are dropped here.
        if (CevsenService.this.destroyed) {
          return;
        }
        if (msg.what == 0)
        {
          // A next offset of -1 means there is no further boundary, so the polling loop ends
          // without rescheduling.
          if ((CevsenService.this.nextChapter.getCityId() == -1) || (CevsenService.this.player == null))
          {
            CevsenService.this.handler.removeMessages(0);
            return;
          }
          try
          {
            this.position = CevsenService.this.player.getCurrentPosition();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // Boundary crossed: with the next chapter at 120000 ms and the position at 120005 ms,
          // the next chapter becomes current.
          if (CevsenService.this.nextChapter.getCityId() <= this.position)
          {
            CevsenService.this.currentChapter = CevsenService.this.nextChapter;
            // A chapter index past 101 ends playback: clients are told, the player is released,
            // and the service stops if no client is bound.
            if (CevsenService.this.currentChapter.getAreaType() > 101)
            {
              CevsenService.this.broadcastStop();
              CevsenService.this.playing = false;
              CevsenService.this.currentChapter = null;
              CevsenService.this.nextChapter = null;
              try
              {
                CevsenService.this.player.stop();
                CevsenService.this.player.release();
                CevsenService.this.player = null;
              }
              catch (Exception ignored) {}
              CevsenService.this.handler.removeMessages(0);
              try
              {
                if (CevsenService.this.unbound) {
                  CevsenService.this.stopSelf();
                }
              }
              catch (Throwable throwable)
              {
                throwable.printStackTrace();
              }
              return;
            }
            VerseLoader repository = CevsenService.this.repository;
            int bookId = CevsenService.this.bookId;
            // Preloads the chapter after the new current one, so the next pass compares against
            // the following boundary.
            int nextId = CevsenService.this.currentChapter.getAreaType() + 1;
            CevsenService.this.nextChapter = repository.loadVerse(bookId, nextId);
            CevsenService.this.broadcastChapterChanged();
          }
          // Schedule the next check for when the next chapter starts, scaled by the playback speed
          if ((CevsenService.this.playing) && (CevsenService.this.nextChapter.getCityId() > 0)) {
              // The delay is the remaining media time divided by speed, measured from uptimeMillis
              // as sendEmptyMessageAtTime expects: next at 150000, position 120000 and speed 1.5
              // give 20000 + 2 ms. At normal speed the same case waits 30000 + 10 ms. The extra
              // milliseconds let the check land just past the boundary, so the <= test passes.
              if (CevsenService.this.playbackSpeed != 1.0F)
              {
                if (CevsenService.this.nextChapter.getCityId() != -1) {
                  CevsenService.this.handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis()
                      + (int) ((CevsenService.this.nextChapter.getCityId() - this.position) / CevsenService.this.playbackSpeed) + 2L);
                }
              } else
              {
            	  CevsenService.this.handler.sendEmptyMessageDelayed(0, CevsenService.this.nextChapter.getCityId() - this.position + 10);
                  return;
              }
          }
        }
        else
        {
          if (msg.what == 2)
          {
            // Reached 100 ms after onCompletion; clears both chapters and releases the player, so
            // any later message 0 stops at the null check.
            CevsenService.this.playing = false;
            CevsenService.this.broadcastStop();
            CevsenService.this.playing = false;
            CevsenService.this.handler.removeMessages(0);
            CevsenService.this.currentChapter = null;
            CevsenService.this.nextChapter = null;
            CevsenService.this.player.stop();
            CevsenService.this.player.release();
            CevsenService.this.player = null;
            try
            {
              if (CevsenService.this.unbound) {
                CevsenService.this.stopSelf();
              }
            }
            catch (Throwable throwable)
            {
              throwable.printStackTrace();
            }
            return;
          }
          if (msg.what == 88) {
        	  CevsenService.this.broadcastChapterChanged();
          }
          else if (msg.what == 89) {
        	  CevsenService.this.prepareMediaPlayer();
          }
        }
      }
    };
    // Registered both locally and with the system for the stop action that the notification's stop
    // button sends.
    this.stopReceiver = new BroadcastReceiver()
    {
      public void onReceive(Context context, Intent intent)
      {
        Log.e("receiver", intent.getAction());
        if (CevsenService.this.destroyed) {
          return;
        }
        if (intent.getAction().equals("com.draverio.ezanvakti.cevsen.notification.stop"))
        {
          try
          {
            if (CevsenService.this.player != null)
            {
              CevsenService.this.player.stop();
              // Pending handler messages are removed before release, so no callback reaches the
              // released player.
              CevsenService.this.handler.removeMessages(0);
              CevsenService.this.handler.removeMessages(9);
              CevsenService.this.handler.removeMessages(2);
              CevsenService.this.handler.removeMessages(99);
              CevsenService.this.handler.removeMessages(88);
              CevsenService.this.player.release();
              CevsenService.this.player = null;
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          CevsenService.this.notificationManager.cancel(CevsenService.this.notificationId);
          CevsenService.this.playing = false;
          CevsenService.this.broadcastStop();
          // When a client is still bound, only playback stops and the service stays alive.
          if (CevsenService.this.unbound) {
            CevsenService.this.stopSelf();
          }
        }
      }
    };
    // Runs once the player is prepared: it seeks to the chapter start, applies the speed, starts
    // playback and schedules the first boundary check.
    this.preparedListener = new MediaPlayer.OnPreparedListener()
    {
      public void onPrepared(MediaPlayer mediaPlayer)
      {
        CevsenService.this.playing = true;
        CevsenService.this.showNotification();
        if (CevsenService.this.currentChapter.getCityId() != -1) {
          CevsenService.this.player.seekTo(CevsenService.this.currentChapter.getCityId());
        }
        CevsenService.this.broadcastChapterChanged();
        CevsenService.this.player.setPlaybackParams(CevsenService.this.player.getPlaybackParams().setSpeed(CevsenService.this.playbackSpeed));
        // A positive startPosition overrides the chapter seek made just above.
        if (CevsenService.this.startPosition > 0) {
          CevsenService.this.player.seekTo(CevsenService.this.startPosition);
        }
        CevsenService.this.startPosition = 0;
        CevsenService.this.player.start();
        // The first delay is measured from the chapter start, not from startPosition. If playback
        // actually began later, the check fires early, finds the position still before the
        // boundary, and reschedules with the time that remains.
        if (CevsenService.this.nextChapter.getCityId() > 0)
        {
          if (CevsenService.this.playbackSpeed != 1.0F)
          {
            if (CevsenService.this.nextChapter.getCityId() != -1) {
              CevsenService.this.handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis()
                  + (int) ((CevsenService.this.nextChapter.getCityId() - CevsenService.this.currentChapter.getCityId()) / CevsenService.this.playbackSpeed) + 2L);
            }
          }
          else
          {
            CevsenService.this.handler.sendEmptyMessageDelayed(0, CevsenService.this.nextChapter.getCityId() - CevsenService.this.currentChapter.getCityId() + 10);
          }
        }
      }
    };
    // Client interface; every call reads and writes the same service fields the handler uses.
    this.binder = new CevsenService2.Stub()
    {
      // Returns the chapter index, not a millisecond position; 0 when nothing is loaded.
      public int getCurrentPosition() 
      {
        if (CevsenService.this.currentChapter == null) {
          return 0;
        }
        return CevsenService.this.currentChapter.getAreaType();
      }
      
      // Re-syncs the playing field with the real player state, and reports false if the player is
      // null or throws.
      public boolean isPlaying()
      {
        boolean b = false;
        try
        {
          if ((CevsenService.this.player != null) && (CevsenService.this.player.isPlaying())) {
            b = true;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        CevsenService.this.playing = b;
        return CevsenService.this.playing;
      }
      
      // Toggles playback: it pauses and cancels polling if audio is playing, and otherwise
      // restarts playback and polling.
      public void pause()
      {
        if (CevsenService.this.player == null) {
          return;
        }
        if (CevsenService.this.player.isPlaying())
        {
          CevsenService.this.handler.removeMessages(0);
          CevsenService.this.handler.removeMessages(2);
          CevsenService.this.handler.removeMessages(99);
          CevsenService.this.player.pause();
          CevsenService.this.playing = false;
        }
        else
        {
        	CevsenService.this.playing = true;
        	CevsenService.this.player.start();
        	// An immediate message 0 recomputes the delay from the current position.
        	CevsenService.this.handler.sendEmptyMessage(0);
        }
        CevsenService.this.updateNotification();
      }
      
      // Marks a client as bound again and, if audio is playing, re-sends the chapter broadcast
      // after 500 ms, the same as onBind does.
      public void play()
      {
        CevsenService.this.unbound = false;
        if ((CevsenService.this.player != null) && (CevsenService.this.player.isPlaying())) {
      	  CevsenService.this.handler.sendEmptyMessageDelayed(88, 500L);
        }
      }

	@Override
	public void resume() {
		if (CevsenService.this.playing) {
			CevsenService.this.unbound = true;
		} else {
			try {
				if (CevsenService.this.player != null)
					CevsenService.this.player.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			CevsenService.this.stopSelf();
		}
	}
      
      // The argument is a chapter index, not a time: the current player is released, the chapter
      // and its successor are loaded, and a new player is prepared, which seeks to the chapter's
      // offset.
      public void seekTo(int position)
      {
        try
        {
          if (CevsenService.this.player != null)
          {
            if (CevsenService.this.player.isPlaying()) {
            	CevsenService.this.player.stop();
            }
            CevsenService.this.playing = false;
            CevsenService.this.player.release();
            CevsenService.this.player = null;
          }
        }
        catch (Exception ignored) {}
        CevsenService.this.currentChapter = CevsenService.this.repository.loadVerse(CevsenService.this.bookId, position);
        VerseLoader repository = CevsenService.this.repository;
        int bookId = CevsenService.this.bookId;
        int nextId = CevsenService.this.currentChapter.getAreaType() + 1;
        CevsenService.this.nextChapter = repository.loadVerse(bookId, nextId);
        CevsenService.this.prepareMediaPlayer();
      }

      // Stops playback but keeps the service running, and only cancels messages and releases the
      // player if one exists.
      public void stop()
      {
          if (CevsenService.this.player != null)
          {
        	  CevsenService.this.player.stop();
        	  CevsenService.this.handler.removeMessages(0);
        	  CevsenService.this.handler.removeMessages(2);
        	  CevsenService.this.handler.removeMessages(99);
        	  CevsenService.this.handler.removeMessages(88);
        	  CevsenService.this.player.release();
        	  CevsenService.this.player = null;
          }
          CevsenService.this.playing = false;
          CevsenService.this.broadcastStop();
          CevsenService.this.updateNotification();
      }

	@Override
	public void playNext() {
		CevsenService.this.filePath = FileUtils.getStorageDirPath(CevsenService.this, "ses", false) + "cevsen.mp3";
		CevsenService.this.repository = new VerseLoader(CevsenService.this);
	}
    };
    this.completionListener = new MediaPlayer.OnCompletionListener()
    {
      public void onCompletion(MediaPlayer mediaPlayer)
      {
        CevsenService.this.onTrackCompleted(mediaPlayer);
      }
    };
  }
  
  /**
   * Returning true marks the error as handled, so MediaPlayer does not call the completion
   * listener afterwards and message 2 is not sent.
   */
  public static boolean ignoreError(MediaPlayer mediaPlayer, int what, int extra)
  {
    return true;
  }
  
  /**
   * Sends the chapter index under "babindex" only when getAdminArea is not null, and refreshes the
   * notification while playing; any exception, including a null currentChapter, is logged and
   * swallowed.
   */
  public final void broadcastChapterChanged()
  {
    try
    {
      if (this.currentChapter.getAdminArea() != null) {
    	  LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.ezanvakti.BAB_DEGISTI").putExtra("babindex", this.currentChapter.getAreaType()));
      }
      if (this.playing) {
    	  updateNotification();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Tells local listeners that playback stopped and removes the player notification.
   */
  public final void broadcastStop()
  {
	  LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.ezanvakti.DURDU"));
	  this.notificationManager.cancel(this.notificationId);
  }
  
  /**
   * Cancels boundary polling and hands teardown to message 2 after 100 ms instead of doing it
   * inside the player callback.
   */
  public final void onTrackCompleted(MediaPlayer mediaPlayer)
  {
    this.handler.removeMessages(0);
    this.handler.sendEmptyMessageDelayed(2, 100L);
  }
  
  /**
   * Returns without touching the existing player if there is no current chapter or the audio file
   * is missing, so callers get no error in either case.
   */
  public final void prepareMediaPlayer()
  {
    if (this.currentChapter == null) {
      return;
    }
    this.nextChapter = this.repository.loadVerse(this.bookId, this.currentChapter.getAreaType() + 1);
    if (!new File(this.filePath).exists()) {
        return;
    }
    try
    {
      if (this.player != null)
      {
        if (this.player.isPlaying()) {
      	  this.player.stop();
        }
        this.player.release();
        this.player = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // A new player is created on every call; the listeners below are attached to each one.
    this.player = new MediaPlayer();
    try
    {
  	  this.player.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
          public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
          {
            return CevsenService.ignoreError(mediaPlayer, what, extra);
          }
        });
    }
    catch (Exception ignored) {}
    this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    this.player.setOnCompletionListener(this.completionListener);
    this.player.setLooping(false);
    // Holds a partial wake lock during playback so the CPU keeps running with the screen off.
    this.player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
    try
    {
  	  this.player.setDataSource(this.filePath);
  	  this.player.setOnPreparedListener(this.preparedListener);
  	  // Preparation is synchronous; on failure the error is logged, and playing stays false
  	  // because onPrepared never runs.
  	  this.player.prepare();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Rebuilds the whole notification from the current state on each call, showing the stop action
   * and chapter text only while playing.
   */
  public final void showNotification()
  {
    // Midnight of today is the timestamp shown while idle; while playing it is replaced with the
    // current time.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    Intent contentIntent = new Intent(this, CevsenOkuyanActivity.class);
    int immutableUpdateFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    // Above Android R the immutable flag is added, since newer platforms require an explicit
    // mutability flag on PendingIntents.
    PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 21, contentIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? immutableUpdateFlags : PendingIntent.FLAG_UPDATE_CURRENT);
    Intent  stopIntent = new Intent("com.draverio.ezanvakti.cevsen.notification.stop");
    // Restricting the intent to this package makes the broadcast reach the receiver registered in
    // onCreate.
    stopIntent.setPackage(getPackageName());
    PendingIntent  stopPendingIntent = PendingIntent.getBroadcast(this, 2, stopIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? immutableUpdateFlags : PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder builder;
    String chapterText;
    try
    {
      builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.cevsen_small_icon).setContentIntent(contentPendingIntent).setContentTitle(getString(R.string.download_title)).setChannelId("player_channel_id").setContentText("Player");
      builder.setSound(null);
      builder.setWhen(calendar.getTimeInMillis());
      if (this.playing)
      {
        Calendar c = Calendar.getInstance();
        builder.setWhen(c.getTimeInMillis());
        builder.setSmallIcon(R.drawable.cevsen_playing_icon);
        builder.addAction(R.drawable.ic_reader_04c1, getString(R.string.stop_label), stopPendingIntent);
        try
        {
          chapterText = this.currentChapter.getAreaType() + ". " + getString(R.string.bab_label);
          builder.setContentText(chapterText);
        }
        catch (Exception ignored) { }
      }
      this.notification = builder.build();
      // The channel is created before notify on every call on Android O and later; creating an
      // existing channel id again does not add a duplicate.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
      {
        NotificationChannel channel = new NotificationChannel("player_channel_id", "Player", NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setBypassDnd(true);
        channel.setShowBadge(false);
        ((NotificationManager)getSystemService("notification"))
          .createNotificationChannel(channel);
      }
      if ((this.notification != null) || (this.notificationManager != null)) {
        this.notificationManager.notify(this.notificationId, this.notification);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Re-sends the chapter broadcast after 500 ms so a newly bound client learns which chapter is
   * playing.
   */
  public IBinder onBind(Intent intent)
  {
    this.unbound = false;
    if ((this.player != null) && (this.player.isPlaying())) {
      this.handler.sendEmptyMessageDelayed(88, 500L);
    }
    return this.binder;
  }
  
  /**
   * The notification must be built before startForeground, which posts this.notification under the
   * same id.
   */
  public void onCreate()
  {
    super.onCreate();
    try
    {
      this.callStateListener = new CallStateListener();
      ((TelephonyManager)getSystemService("phone")).listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    catch (Exception ignored) {}
    this.notificationManager = ((NotificationManager)getSystemService("notification"));
    IntentFilter stopFilter = new IntentFilter();
    stopFilter.addAction("com.draverio.ezanvakti.cevsen.notification.stop");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.stopReceiver, stopFilter);
    // On Android O and later the exported flag is passed so the notification's broadcast is
    // delivered to this receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        registerReceiver(this.stopReceiver, stopFilter, Context.RECEIVER_EXPORTED);
    }
    else {
    	registerReceiver(this.stopReceiver, stopFilter);
    }
    showNotification();
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // On Android Q and later the service is declared as media playback.
        startForeground(this.notificationId, this.notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
      } else {
        startForeground(this.notificationId, this.notification);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void onDestroy()
  {
    // Set first so handler messages and call callbacks that are still in flight do nothing during
    // teardown.
    this.destroyed = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      stopForeground(true);
    }
    try
    {
      if (this.callStateListener != null) {
        ((TelephonyManager)getSystemService("phone")).listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      unregisterReceiver(this.stopReceiver);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.stopReceiver);
      try
      {
        if (this.player != null)
        {
          if (this.player.isPlaying()) {
            this.player.stop();
          }
          this.player.release();
        }
        this.player = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.notificationManager.cancel(this.notificationId);
    super.onDestroy();
  }
  
  /**
   * While audio plays the service stays alive and is marked unbound; otherwise it announces the
   * stop and stops itself.
   */
  public boolean onUnbind(Intent intent)
  {
    if (this.playing)
    {
      this.unbound = true;
      return super.onUnbind(intent);
    }
	  broadcastStop();
      stopSelf();
      return super.onUnbind(intent);
  }
  
  public void updateNotification()
  {
    showNotification();
  }
  
  /**
   * Pauses playback when a call rings and resumes it only if this listener was the one that paused
   * it.
   */
  public class CallStateListener
    extends PhoneStateListener
  {
    public CallStateListener() {
    	super();
    }
    
    public void onCallStateChanged(int state, String phoneNumber)
    {
      super.onCallStateChanged(state, phoneNumber);
      if (CevsenService.this.destroyed) {
        return;
      }
      try
      {
        // Idle: resume if a ringing call paused playback
        if (state == TelephonyManager.CALL_STATE_IDLE)
        {
          if (CevsenService.this.pausedByCall) {
            CevsenService.this.player.start();
          }
          CevsenService.this.pausedByCall = false;
          return;
        }
        // Only ringing pauses playback; other non-idle states leave it unchanged.
        if ((state == TelephonyManager.CALL_STATE_RINGING) && (CevsenService.this.player != null) && (CevsenService.this.player.isPlaying()))
        {
        	CevsenService.this.player.pause();
        	CevsenService.this.pausedByCall = true;
          return;
        }
        return;
      }
      catch (Exception ignored) {}
    }
  }
}
