/*
 * Plays recited verses from per-reciter MP3 files and reads their translations with
 * text-to-speech, as a service that a client drives through the binder and that goes foreground
 * with a notification when the client detaches. The client calls load and then playFrom or
 * setRepeatRange; loadCurrentAyah opens the current verse's file, and preparedListener seeks to
 * the verse's segment, starts playback and schedules message 0 on playbackHandler for the
 * segment's end. Each tick, or message 2 when a whole file finishes, either replays the segment,
 * jumps back for a range, page or surah repeat, hands the verse over to speech, advances to
 * nextAyah, or stops once stopAyah is passed. The handler, the binder methods, the receivers, the
 * session callback and the call listener all read and change the same fields: current and next
 * verse, the player, the playing flag and the repeat counters. State changes reach the UI as local
 * broadcasts, and stopping saves the last verse and page while in foreground mode.
 */
package com.draverio.sesservisi;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.NotificationCompat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;

import androidx.media.session.MediaButtonReceiver;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.CepMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.reader.PlaybackService2;

import model.AudioItem;
import model.ChapterInfo;
import model.Verse;

import app.checklist.PageSelector;

import app.arabic.QuranDatabase;

/**
 * KuranService — a {@link Service} that manages Quran audio playback
 * and TTS recitation through a {@link PlaybackService2.PlaybackServiceStub} binder.
 */
public class KuranService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Channel id used both for creating the channel and on every notification built, so the two
     * always match.
     */
    private static final String NOTIF_CHANNEL_ID  = "player_channel_id";
    /**
     * Action of the stop broadcast; the notification's stop button sends it, and stopReceiver is
     * registered for it both locally and with the system.
     */
    private static final String ACTION_STOP        = "com.draverio.ezanvakti.kuran.notification.stop";

    // Notification & media
    public Notification notification;
    /**
     * Set in onCreate; the stop paths call cancel on it without a null check, so they rely on
     * onCreate having run.
     */
    public NotificationManager notificationManager;
    /**
     * Created by setupHook during onCreate; setPlaybackStateCode, onStartCommand and onDestroy use
     * it without a null check.
     */
    public MediaSessionCompat mediaSession;

    /**
     * When non-null, findNextAyah and the next-segment steps follow this selector's order instead
     * of plain verse order.
     */
    public PageSelector playbackSettings;

    // Current & next ayah
    public Verse currentAyah;
    /**
     * Verse that plays after currentAyah; the tick and completion paths read its id and page, so
     * it has to be set while audio plays.
     */
    public Verse nextAyah;

    // Metadata
    public ArrayList<ChapterInfo> surahList;

    /**
     * Replaced by createTextToSpeech; ttsReady only turns true once the init callback reports
     * success.
     */
    public TextToSpeech textToSpeech;
    public boolean ttsReady;

    // Player
    public MediaPlayer mediaPlayer;
    /**
     * Id of the last verse to play; advancing past it ends playback.
     */
    public int stopAyah;
    /**
     * Speed given to the player and to speech; tick delays are divided by it, e.g. a 4000 ms
     * segment at speed 2 is scheduled about 2000 ms ahead.
     */
    public float playbackSpeed;
    /**
     * Replaced by load and setReciter; nearly every playback path dereferences it, so load has to
     * be called before playback starts.
     */
    public QuranDatabase repository;

    // File path for audio
    public String audioPath;

    // Range
    public int rangeStart = 0;
    /**
     * rangeStart and rangeEnd bound the group repeat: when the verse with id rangeEnd finishes and
     * repeating is set, playback jumps back to rangeStart.
     */
    public int rangeEnd = 0;

    // Flags
    public boolean playing = false;
    /**
     * Set first in onDestroy so that queued handler messages, the stop receiver and the call
     * listener do nothing afterwards.
     */
    public boolean destroyed = false;
    /**
     * True from detachClient until the next onBind or attachClient; notification building and
     * saving the last position depend on it.
     */
    public boolean foreground = false;
    /**
     * Records that a ringing call paused the player, so returning to idle resumes only in that
     * case.
     */
    public boolean pausedByCall = false;
    /**
     * Marks a pending player rebuild after a speed change; setSpeed sets it, and message 89 or
     * loadCurrentAyah clears it.
     */
    public boolean volumeFading = false;
    /**
     * Set by setRange when rangeStart is positive; enables the jump back to rangeStart.
     */
    public boolean repeating = false;

    // Repeat settings
    public int repeatIndex = 0;
    /**
     * repeatIndex counts replays of the current segment or file; once it reaches repeatLimit it
     * resets to 0 and playback moves on, so a limit of 2 plays each verse three times.
     */
    public int repeatLimit = 0;

    // Playback position
    public int playbackPosition = 0;

    /**
     * Counts surah repeats when a file completes: when the surah's last verse ends and the count
     * is below chainRepeatLimit, playback restarts at the surah's first verse.
     */
    public int chainRepeatIndex = 0;
    public int chainRepeatLimit = 0;

    /**
     * Counts page repeats: when the next verse lies on another page and the count is below
     * pageRepeatLimit, playback returns to the first verse of the current page.
     */
    public int pageRepeatIndex = 0;
    public int pageRepeatLimit = 0;

    /**
     * Counts jumps from rangeEnd back to rangeStart; setGroupRepeat sets the limit.
     */
    public int ayahRepeatIndex = 0;
    public int ayahRepeatLimit = 0;

    /**
     * One id is used for startForeground, notify and every cancel, so they all address the same
     * notification.
     */
    public int notificationId = 997;

    /**
     * With stopAtRangeEnd and ttsReady also set, the end of each verse's audio hands that verse
     * over to speakVerse.
     */
    public boolean singleAyahMode = false;
    public boolean stopAtRangeEnd = false;
    public boolean carMode = false;
    /**
     * Alternates across two loadCurrentAyah calls for a special reciter's first verse: the first
     * call inserts a synthetic preceding verse and sets this flag, the next call clears it and
     * loads normally.
     */
    public boolean bridgeAdded = false;
    /**
     * Kept so that onDestroy unregisters the same listener instance.
     */
    private CallStateListener callStateListener;

    // Playback handler loop
    public Handler playbackHandler = new Handler() {
        // Last player position read by a tick; it persists between ticks, so a failed read reuses
        // the previous value.
        public int position = 0;

        @Override
        public void handleMessage(Message msg) {
            // Messages can still be queued after onDestroy released the player; they are dropped
            // here.
            if (destroyed) return;

            // Message codes: 0 segment tick, 2 file completed, 9 speak the current verse, 88
            // report the reading state, 89 rebuild the player after a speed change.
            switch (msg.what) {

                case 88: { // Report the current reading state
                    // N when no player is playing, K while the player plays, and M replaces both
                    // while speech is active.
                    String reading = mediaPlayer == null || !mediaPlayer.isPlaying() ? "N" : "K";
                    if (textToSpeech != null && textToSpeech.isSpeaking()) {
                        reading = "M";
                    }
                    broadcastReadingChanged(reading);
                    break;
                }

                // setSpeed posts this 500 ms after releasing the player; the rebuilt player's
                // prepared listener seeks to the saved playbackPosition and applies the new speed.
                case 89: { // Prepare audio after speed change
                    volumeFading = false;
                    if (currentAyah == null || currentAyah.audio == null) return;
                    // Files are named reciter-surah-part.mp3, e.g. reciter 3, surah 2, part 1
                    // gives 3-2-1.mp3; audioPath is joined directly, so it has to end with a
                    // separator.
                    String fileName = currentAyah.audio.getReciter() + "-" + currentAyah.audio.getSurah() + "-"
                            + currentAyah.audio.getPart() + ".mp3";
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> KuranService.handlePlayerError(mp, what, extra));
                    } catch (Exception e) { /* ignore */ }
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnCompletionListener(completionListener);
                    mediaPlayer.setLooping(false);
                    // Holds a partial wake lock during playback so decoding goes on with the
                    // screen off; this needs the WAKE_LOCK permission.
                    mediaPlayer.setWakeMode(KuranService.this, PowerManager.PARTIAL_WAKE_LOCK);
                    try {
                        mediaPlayer.setDataSource(audioPath + fileName);
                        mediaPlayer.setOnPreparedListener(preparedListener);
                        // The prepared listener, not this call, seeks and starts playback.
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // Posted 300 ms after an utterance finishes; the playing check lets a stop during
                // that gap cancel the next reading.
                case 9: // Speak current ayah via TTS
                    if (playing) {
                        speakAyahText();
                    }
                    break;

                // A tick is scheduled for the moment the current verse's segment should end inside
                // a file holding several verses, so the next step is decided without waiting for
                // the file to finish.
                case 0: { // Audio playback tick — auto-advance
                    if (currentAyah == null) return;
                    if (currentAyah.audio == null) {
                        // Loads the verse's timing segment when it has none yet.
                        currentAyah.audio = repository.getAudioPart(currentAyah.getAyahNumber(), currentAyah.getSurahNumber());
                    }

                    // An end time of -1 means the segment runs to the end of the file, so message
                    // 2 from completion handles it instead of a tick.
                    if (currentAyah.audio.getEndTime() == -1 || mediaPlayer == null) {
                        playbackHandler.removeMessages(0);
                        return;
                    }

                    try {
                        position = mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If the tick fires before the player reaches the end, the decisions below are
                    // skipped and the tick is rescheduled for the remaining time.
                    if (currentAyah.audio.getEndTime() <= position) {
                        // Segment finished — handle repeat/advance
                        if (repeatIndex < repeatLimit) {
                            repeatIndex = repeatIndex + 1;
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(currentAyah.audio.getStartTime());
                            mediaPlayer.start();
                            playing = true;

                            if (currentAyah.audio.getEndTime() > 0) {
                                if (playbackSpeed != 1) {
                                    if (currentAyah.audio.getEndTime() != -1) {
                                        long delta = SystemClock.uptimeMillis() +
                                                (int) ((currentAyah.audio.getEndTime() - currentAyah.audio.getStartTime()) / playbackSpeed) + 2;
                                        playbackHandler.sendEmptyMessageAtTime(0, delta);
                                    }
                                } else {
                                    playbackHandler.sendEmptyMessageDelayed(0,
                                            currentAyah.audio.getEndTime() - currentAyah.audio.getStartTime() + 10);
                                }
                            }
                            return;
                        }

                        // Segment replays are done; reset so the next verse starts its own count.
                        repeatIndex = 0;

                        // Range repeat
                        if (repeating && currentAyah.getId() == rangeEnd
                                && ayahRepeatIndex < ayahRepeatLimit) {
                            // Jumps back to rangeStart; loadCurrentAyah releases this player and
                            // opens the start verse's file.
                            ayahRepeatIndex = ayahRepeatIndex + 1;
                            currentAyah = repository.getAyah(rangeStart);
                            loadCurrentAyah();
                            return;
                        }
                        // Range repeats are used up, so the counter resets and playback continues
                        // past the range end.
                        if (repeating && currentAyah.getId() == rangeEnd) {
                            ayahRepeatIndex = 0;
                        }

                        // Page repeat
                        if (pageRepeatIndex < pageRepeatLimit
                                && currentAyah.getPage() != nextAyah.getPage()) {
                            // The page changes between this verse and the next, so the page
                            // replays from the first verse that loadPage returns.
                            pageRepeatIndex = pageRepeatIndex + 1;
                            currentAyah = repository.loadPage(currentAyah.getPage(), false, false).getVerses().get(0);
                            loadCurrentAyah();
                            return;
                        }
                        // Resets only at a page boundary, so the count survives verses on the same
                        // page.
                        if (currentAyah.getPage() != nextAyah.getPage()) {
                            pageRepeatIndex = 0;
                        }

                        // Switch to TTS reading
                        if (singleAyahMode && stopAtRangeEnd && ttsReady
                                && currentAyah.getText() != null) {
                            // Audio stops and speakVerse reads the same verse's translations; the
                            // utterance completion then loads the following verse's audio, so
                            // audio and speech alternate verse by verse.
                            try {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            } catch (Exception e) { /* ignore */ }
                            playbackHandler.removeMessages(0);
                            try {
                                binder.speakVerse(currentAyah.getId());
                            } catch (Exception e) { /* ignore */ }
                            return;
                        }

                        // Continue with next ayah
                        if (nextAyah.getId() - currentAyah.getId() == 1) {
                            // Consecutive ids keep the player running and only move the segment
                            // bounds; if the next verse lies in another file, its start of -1
                            // becomes this verse's end, which leaves the switch to message 2.
                            currentAyah = nextAyah;
                            currentAyah.audio = repository.getAudioPart(currentAyah.getAyahNumber(), currentAyah.getSurahNumber());
                            nextAyah = findNextAyah(currentAyah);

                            // Stops past stopAyah or at id 114007; savePlaybackAndStop runs before
                            // currentAyah is cleared so it can still save that verse.
                            if (currentAyah == null
                                    || currentAyah.getId() > stopAyah
                                    || currentAyah.getId() == 114007) {
                                savePlaybackAndStop();
                                playing = false;
                                currentAyah = null;
                                nextAyah = null;
                                try {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                } catch (Exception e) { /* ignore */ }

                                playbackHandler.removeMessages(0);
                                try {
                                    if (foreground) {
                                        stopForeground(true);
                                        stopSelf();
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                return;
                            }

                            // Prepare next audio
                            if (playbackSettings == null) {
                                // Without a selector the next verse is the plain successor, so
                                // prepareNextAudio sets both segments directly.
                                prepareNextAudio();
                            } else {
                                // tmp is the plain successor while nextAyah comes from the
                                // selector; when they differ, this verse still ends where its
                                // successor's segment starts, so the jump happens at the true end
                                // of the verse.
                                Verse tmp = repository.getNextAyah(currentAyah);
                                // A null selector result makes this verse the last one: stopAyah
                                // becomes its id and nextAyah falls back to the plain successor.
                                if (nextAyah == null) {
                                    stopAyah = currentAyah.getId();
                                    nextAyah = repository.getNextAyah(currentAyah);
                                }
                                if (tmp.getId() == nextAyah.getId()) {
                                    prepareNextAudio();
                                } else {
                                    AudioItem prepared = repository.getAudioPart(tmp.getAyahNumber(), tmp.getSurahNumber());
                                    nextAyah.audio = repository.getAudioPart(nextAyah.getAyahNumber(), nextAyah.getSurahNumber());
                                    if (prepared.getSurah() != currentAyah.getSurahNumber()
                                            || currentAyah.audio.getPart() != prepared.getPart()) {
                                        prepared.setStartTime(-1);
                                    }
                                    currentAyah.audio.setEndTime(prepared.getStartTime());
                                }
                            }
                        } else {
                            // A non-consecutive next verse needs its own file and start, so the
                            // player is released and loadCurrentAyah opens it.
                            try {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            } catch (Exception e) { /* ignore */ }
                            playbackHandler.removeMessages(0);
                            currentAyah = nextAyah;
                            loadCurrentAyah();
                            return;
                        }

                        // Tells the UI which verse is now current.
                        broadcastReadingChanged("K");
                    }

                    // Schedule next tick
                    if (playing && currentAyah.audio.getEndTime() > 0) {
                        // Clears any pending tick so only one stays queued; the delay is the
                        // remaining segment time, e.g. end 18000 at position 17500 gives 510 ms at
                        // speed 1.
                        playbackHandler.removeMessages(0);
                        if (playbackSpeed != 1) {
                            if (currentAyah.audio.getEndTime() != -1) {
                                long delta = SystemClock.uptimeMillis() +
                                        (int) ((currentAyah.audio.getEndTime() - position) / playbackSpeed) + 2;
                                playbackHandler.sendEmptyMessageAtTime(0, delta);
                            }
                        } else {
                            playbackHandler.sendEmptyMessageDelayed(0, currentAyah.audio.getEndTime() - position + 10);
                        }
                    }
                    break;
                }

                // Posted by onPlaybackCompleted when the player reaches the end of a file, which
                // covers verses whose segment runs to the file's end.
                case 2: { // Playback of the file completed
                    broadcastAyahCleared();

                    // Replays the file by building a new player on the same path; preparedListener
                    // seeks to the segment start again.
                    if (repeatIndex < repeatLimit) {
                        repeatIndex = repeatIndex + 1;
                        String fileName = currentAyah.audio.getReciter() + "-" + currentAyah.audio.getSurah() + "-"
                                + currentAyah.audio.getPart() + ".mp3";
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnPreparedListener(preparedListener);
                        mediaPlayer.setOnCompletionListener(completionListener);
                        mediaPlayer.setLooping(false);
                        try {
                            mediaPlayer.setDataSource(audioPath + fileName);
                            mediaPlayer.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // File replays are done; the next verse starts its own count.
                    repeatIndex = 0;

                    // Same range repeat as in the tick path.
                    if (repeating && currentAyah.getId() == rangeEnd
                            && ayahRepeatIndex < ayahRepeatLimit) {
                        ayahRepeatIndex = ayahRepeatIndex + 1;
                        currentAyah = repository.getAyah(rangeStart);
                        loadCurrentAyah();
                        return;
                    }
                    // Reset here after every finished file that did not jump back to rangeStart.
                    ayahRepeatIndex = 0;

                    // Surah repeat
                    try {
                        // Restarts at the surah's first verse when the finished verse is the
                        // surah's last; any exception from these lookups is swallowed and skips
                        // the surah repeat.
                        if (currentAyah.getAyahNumber() == repository.getSurahLastAyah(currentAyah.getSurahNumber()).getAyahNumber()
                                && chainRepeatIndex < chainRepeatLimit) {
                            currentAyah = repository.getSurahFirstAyah(currentAyah.getSurahNumber());
                            chainRepeatIndex = chainRepeatIndex + 1;
                            loadCurrentAyah();
                            return;
                        }
                    } catch (Exception e) { /* ignore */ }
                    // Reached whenever no surah repeat happened, so the counter starts fresh for
                    // the next surah.
                    chainRepeatIndex = 0;

                    // Same page repeat as in the tick path.
                    if (pageRepeatIndex < pageRepeatLimit
                            && currentAyah.getPage() != nextAyah.getPage()) {
                        pageRepeatIndex = pageRepeatIndex + 1;
                        currentAyah = repository.loadPage(currentAyah.getPage(), false, false).getVerses().get(0);
                        loadCurrentAyah();
                        return;
                    }
                    if (currentAyah.getPage() != nextAyah.getPage()) {
                        pageRepeatIndex = 0;
                    }

                    // Same handover to speech as in the tick path, here also requiring playing to
                    // be set.
                    if (stopAtRangeEnd && singleAyahMode && ttsReady && playing) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } catch (Exception e) { /* ignore */ }
                        playbackHandler.removeMessages(0);
                        try {
                            binder.speakVerse(currentAyah.getId());
                        } catch (Exception e) { /* ignore */ }
                        return;
                    }

                    // Stays false until the prepared listener of the next loadCurrentAyah sets it
                    // again.
                    playing = false;
                    if (nextAyah != null) {
                        // Continues while the next verse is within stopAyah and the current id is
                        // not 114006; otherwise the same stop sequence as in the tick path runs
                        // and the UI is told to clear its verse.
                        if (nextAyah.getId() <= stopAyah
                                && currentAyah.getId() != 114006) {
                            currentAyah = nextAyah;
                            loadCurrentAyah();
                        } else {
                            savePlaybackAndStop();
                            playing = false;
                            playbackHandler.removeMessages(0);
                            currentAyah = null;
                            nextAyah = null;
                            try {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                if (foreground) {
                                    stopForeground(true);
                                    stopSelf();
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            broadcastAyahCleared();
                        }
                    } else {
                        // With no next verse only the stop broadcast, notification removal and
                        // foreground exit run.
                        savePlaybackAndStop();
                        if (foreground) {
                            stopForeground(true);
                            stopSelf();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Handles the stop action from the notification or a local broadcast: cancels queued handler
     * messages, releases the player, silences speech, removes the notification and, in foreground
     * mode, stops the service.
     */
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed) return;
            if (intent.getAction().equals(KuranService.ACTION_STOP)) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        playbackHandler.removeMessages(0);
                        playbackHandler.removeMessages(9);
                        playbackHandler.removeMessages(2);
                        playbackHandler.removeMessages(99);
                        playbackHandler.removeMessages(88);
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (textToSpeech != null && textToSpeech.isSpeaking()) {
                    textToSpeech.stop();
                }
                // Removes the notification in both modes, before savePlaybackAndStop does the
                // same.
                notificationManager.cancel(notificationId);
                playing = false;
                savePlaybackAndStop();
                if (foreground) {
                    stopForeground(true);
                    stopSelf();
                }
            }
        }
    };

    /**
     * Runs once the player is prepared: seeks to the segment start, applies the speed, resumes a
     * saved position if there is one, takes audio focus, starts playback and schedules the first
     * tick for the segment's end.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // Set before the notification is built so that it shows the verse text and the
                // stop action.
                playing = true;
                buildPlaybackNotification();
                if (currentAyah == null) return;
                AudioItem item = currentAyah.audio;
                if (item == null) return;

                // A start of -1 marks a segment with no fixed start, so playback begins at the
                // start of the file.
                if (item.getStartTime() != -1) {
                    mediaPlayer.seekTo(currentAyah.audio.getStartTime());
                }
                broadcastReadingChanged("K");

                // Applies playbackSpeed; the same value divides the tick delays below.
                mediaPlayer.setPlaybackParams(
                        mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));

                // A positive playbackPosition is the position that setSpeed saved; seeking there
                // overrides the segment start so playback resumes where the speed change
                // interrupted it.
                if (playbackPosition > 0) {
                    mediaPlayer.seekTo(playbackPosition);
                }
                // Holding audio focus lets another app's sound pause or stop this one, and the
                // active session takes the media buttons while the recitation plays.
                requestAudioFocus();
                mediaSession.setActive(true);
                setPlaybackStateCode(PlaybackStateCompat.STATE_PLAYING);
                mediaPlayer.start();

                // Schedules the tick from the actual starting point, e.g. end 30000 from saved
                // position 25000 at speed 2 fires after 2502 ms.
                if (currentAyah.audio.getEndTime() > 0) {
                    if (playbackSpeed != 1) {
                        if (currentAyah.audio.getEndTime() != -1) {
                            int pos = (playbackPosition > 0)
                                    ? playbackPosition
                                    : currentAyah.audio.getStartTime();
                            long delta = SystemClock.uptimeMillis() +
                                    (int) ((currentAyah.audio.getEndTime() - pos) / playbackSpeed) + 2;
                            playbackHandler.sendEmptyMessageAtTime(0, delta);
                        }
                    } else {
                        int pos = (playbackPosition > 0)
                                ? playbackPosition
                                : currentAyah.audio.getStartTime();
                        playbackHandler.sendEmptyMessageDelayed(0, currentAyah.audio.getEndTime() - pos + 10);
                    }
                }
                // Cleared after use so later prepares start at the segment start.
                playbackPosition = 0;
            } catch (Exception e) { /* ignore */ }
        }
    };

    /**
     * Completion becomes handler message 2 through onPlaybackCompleted.
     */
    public final MediaPlayer.OnCompletionListener completionListener =
            (mp) -> onPlaybackCompleted(mp);

    /**
     * Pauses when audio is about to become noisy, such as when headphones are unplugged; only the
     * player and the session state change here.
     */
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    setPlaybackStateCode(PlaybackStateCompat.STATE_PAUSED);
                }
            } catch (Exception e) { /* ignore */ }
        }
    };

    /**
     * Media buttons and system controls act here only while a player exists and a verse is
     * current; stop and pause also remove the pending tick and completion messages.
     */
    public MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onStop() {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && currentAyah != null) {
                mediaPlayer.stop();
                playbackHandler.removeMessages(0);
                playbackHandler.removeMessages(2);
                playbackHandler.removeMessages(99);
                setPlaybackStateCode(PlaybackStateCompat.STATE_STOPPED);
                playing = false;
            }
        }

        @Override
        public void onPause() {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && currentAyah != null) {
                mediaPlayer.pause();
                playbackHandler.removeMessages(0);
                playbackHandler.removeMessages(2);
                playbackHandler.removeMessages(99);
                setPlaybackStateCode(PlaybackStateCompat.STATE_PAUSED);
                playing = false;
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // Does nothing if focus is refused; after starting, it posts an immediate tick, which
            // reschedules itself for the remaining segment time.
            if (!requestAudioFocus()) return;
            mediaSession.setActive(true);
            if (mediaPlayer != null && !mediaPlayer.isPlaying() && currentAyah != null) {
                mediaPlayer.start();
                setPlaybackStateCode(PlaybackStateCompat.STATE_PLAYING);
                playing = true;
                playbackHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not also call the
     * completion listener for that error.
     */
    public static boolean handlePlayerError(MediaPlayer mp, int what, int extra) {
        return true; // Consuming errors (suppresses MediaPlayer error callback)
    }

    // ========================================================================
    // Helper methods
    // ========================================================================

    public final boolean checkServiceForegroundRunning() {
        // Looks for this class among the running services with its foreground flag set; on newer
        // Android versions the list holds at least the caller's own services, which is all this
        // check needs.
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (getClass().getName().equals(info.service.getClassName()) && info.foreground) {
                return true;
            }
        }
        return false;
    }

    /** TTS init callback */
    public final void handleTtsInit(int status) {
        // Broadcasts after every init, whether it succeeded or not, so listeners read isTtsReady
        // to learn the result.
        ttsReady = status == TextToSpeech.SUCCESS;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.ezanvakti.TTS"));
    }

    public final void onPlaybackCompleted(MediaPlayer mp) {
        // The pending tick is removed first so it cannot act on the player that just finished.
        playbackHandler.removeMessages(0);
        playbackHandler.sendEmptyMessage(2);
    }

    public final void onUtteranceCompleted(String utteranceId) {
        // Runs on playbackHandler's thread because the listener posts it there; in single-verse
        // mode it moves on to the next verse's audio, otherwise it queues the next reading after
        // 300 ms, and past stopAyah it stops.
        if (singleAyahMode && nextAyah.getId() <= stopAyah) {
            currentAyah = repository.getNextAyah(currentAyah);
            loadCurrentAyah();
        } else if (nextAyah.getId() <= stopAyah && playing) {
            currentAyah = nextAyah;
            // Fetches the verse after the new current one for the next stopAyah check.
            nextAyah = repository.getNextAyahForTts(currentAyah);
            if (playing) {
                playbackHandler.sendEmptyMessageDelayed(9, 300L);
            }
        } else {
            playing = false;
            savePlaybackAndStop();
        }
    }

    public final void setPlaybackStateCode(int state) {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        // The allowed actions follow the state, pause while playing and play otherwise, so a
        // play-pause button toggles; the position is reported as unknown.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            builder.setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE);
        } else {
            builder.setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE);
        }
        builder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        mediaSession.setPlaybackState(builder.build());
    }

    /** Prepares next ayah audio and ends the current segment where the next one starts. */
    public final void prepareNextAudio() {
        // Example: the current verse in part 1 and the next starting in part 1 at 42000 give the
        // current verse an end of 42000; if the next verse is in another part or surah its start
        // becomes -1, and so does the current end, which leaves the switch to file completion.
        AudioItem next = repository.getAudioPart(nextAyah.getAyahNumber(), nextAyah.getSurahNumber());
        nextAyah.audio = next;
        if (nextAyah.getSurahNumber() != currentAyah.getSurahNumber() || currentAyah.audio.getPart() != next.getPart()) {
            next.setStartTime(-1);
        }
        currentAyah.audio.setEndTime(next.getStartTime());
    }

    /** Reads the current ayah's translation via TTS */
    public final void speakAyahText() {
        if (destroyed) return;
        if (currentAyah == null) return;
        if (textToSpeech == null) return;
        buildPlaybackNotification();

        // Labels indexed by translation id, spoken before each text when several translations are
        // read.
        String[] surahNames = getResources().getStringArray(R.array.translation_labels);

        // A first translation with id 10 is removed from the verse's own list before reading, so
        // the list changes in place.
        if (currentAyah.getTranslations().size() > 0
                && currentAyah.getTranslations().get(0).getMealId() == 10) {
            currentAyah.getTranslations().remove(0);
        }

        String textToRead = "";
        // A single translation is read without a label; several are joined, each on a new line
        // starting with its label, e.g. "A. first text" then "B. second text".
        if (currentAyah.getTranslations().size() == 1) {
            textToRead = Html.fromHtml(currentAyah.getTranslations().get(0).getText()).toString();
        } else {
            for (int i = 0; i < currentAyah.getTranslations().size(); i++) {
                textToRead = textToRead + "\n"
                        + surahNames[currentAyah.getTranslations().get(i).getMealId()] + ". "
                        + Html.fromHtml(currentAyah.getTranslations().get(i).getText()).toString();
            }
        }

        // A verse without readable translation text is neither spoken nor broadcast.
        if (TextUtils.isEmpty(textToRead)) return;

        HashMap<String, String> params = new HashMap<>();
        // The HashMap form of speak takes the utterance id here; it carries the verse id to the
        // completion listener.
        params.put("streamType", String.valueOf(AudioManager.STREAM_MUSIC));
        params.put("utteranceId", "" + currentAyah.getId());
        try {
            textToSpeech.setSpeechRate(playbackSpeed);
            // QUEUE_FLUSH drops any utterance still queued, so only this verse is read.
            textToSpeech.speak(textToRead, TextToSpeech.QUEUE_FLUSH, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        broadcastReadingChanged("M");
        // Posts the callback onto playbackHandler so onUtteranceCompleted runs on the handler's
        // thread rather than the speech engine's.
        textToSpeech.setOnUtteranceCompletedListener((utteranceId) -> playbackHandler.post(() -> onUtteranceCompleted(utteranceId)));
    }

    /** Start foreground notification */
    public final void startForegroundPlayback() {
        // buildPlaybackNotification only fills notification while foreground is true, which is why
        // detachClient sets that flag before calling here.
        buildPlaybackNotification();
        int sdk = Build.VERSION.SDK_INT;
        if (notification != null) {
            // From Android 10 the foreground type is passed and has to be one that the manifest
            // declares for this service.
            if (sdk >= Build.VERSION_CODES.Q) {
                startForeground(notificationId, notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(notificationId, notification);
            }
        }
    }

    public final boolean requestAudioFocus() {
        // Uses the stream-based focus request; returns true only when focus is granted right away.
        return ((AudioManager) getSystemService("audio"))
                .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    // ========================================================================
    // Playback engine methods
    // ========================================================================

    public void refreshNotification() {
        // Rebuilds and reposts the notification; does nothing while not in foreground mode.
        buildPlaybackNotification();
    }

    public final void buildPlaybackNotification() {
        // While a client is bound no notification is built, so the client's own display is the
        // only one.
        if (!foreground) return;
        Intent homeIntent = new Intent(this, CepMainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required from Android 12, which is what the check above R selects; the
        // stop intent below does the same.
        int flags = Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent homePi = PendingIntent.getActivity(this, 21, homeIntent, flags);

        int stopFlags = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R
                ? PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent stopPi = PendingIntent.getBroadcast(this, 2,
                new Intent(ACTION_STOP), stopFlags);
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_reader_03db)
                    .setContentIntent(homePi)
                    .setContentTitle(getString(R.string.quran_player_title))
                    .setContentText("Player")
                    .setChannelId(NOTIF_CHANNEL_ID)
                    .setOngoing(true)
                    .setSound((android.net.Uri) null);
            // The stop action and the verse text appear only while a verse plays; otherwise the
            // text stays Player.
            if (currentAyah != null && playing) {
                builder.addAction(R.drawable.ic_reader_04c1, getString(R.string.stop_label), stopPi);
            }
            try {
                if (currentAyah != null && playing) {
                    // surahList is indexed from zero, so surah 2 reads entry 1; a missing list or
                    // index is caught and the plain text stays.
                    builder.setContentText(surahList.get(currentAyah.getSurahNumber() - 1).getName() + " "
                            + getString(R.string.surah_suffix) + " " + currentAyah.getAyahNumber() + ". " + getString(R.string.ayah_label));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Channels exist from Android 8; creating an existing channel again keeps the settings
            // the user chose for it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(NOTIF_CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setBypassDnd(true);
                channel.setShowBadge(false);
                nm.createNotificationChannel(channel);
            }
            try {
                notification = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // startForeground posts the first notification; later calls here replace it because
            // they reuse notificationId.
            if (notification != null && notificationManager != null && foreground) {
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gain resumes and restores full volume after a pause or duck; permanent loss stops,
        // transient loss pauses, and ducking lowers both channels to 0.3.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) { mediaPlayer.stop(); playing = false; }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) { mediaPlayer.pause(); playing = false; }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mediaPlayer != null) mediaPlayer.setVolume(0.3f, 0.3f);
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bound client shows its own UI, so the notification goes away and, if audio plays,
        // message 88 reports the reading state 500 ms later.
        foreground = false;
        notificationManager.cancel(notificationId);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playbackHandler.sendEmptyMessageDelayed(88, 500L);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The call listener pauses playback on a ringing call; failures such as a missing
        // telephony service are ignored.
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService("phone");
            callStateListener = new CallStateListener();
            tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) { /* ignore */ }
        // carMode makes detachClient stop the service instead of going foreground.
        if (((UiModeManager) getSystemService("uimode")).getCurrentModeType()
                == Configuration.UI_MODE_TYPE_CAR) {
            carMode = true;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STOP);
        // Registered both through LocalBroadcastManager and with the system. The notification's stop
        // PendingIntent arrives through getBroadcast and needs the system registration. onDestroy
        // removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The flag form of registerReceiver exists from Android 8, and from Android 13 an
            // exported or not-exported flag is required for receivers of non-system broadcasts.
            registerReceiver(stopReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }
        // Speech init is asynchronous, so ttsReady stays false until handleTtsInit runs.
        createTextToSpeech();
        setupHook();
        registerNoisyReceiver();
    }

    @Override
    public void onDestroy() {
        // Set first so callbacks that arrive during teardown return early.
        destroyed = true;
        try {
            if (callStateListener != null) {
                ((TelephonyManager) getSystemService("phone")).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) { /* ignore */ }
        // Leaves foreground and removes its notification before the remaining cleanup.
        stopForeground(true);
        try {
            notificationManager.cancel(notificationId);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
            unregisterReceiver(stopReceiver);
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (textToSpeech != null) textToSpeech.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        mediaSession.release();
        unregisterReceiver(noisyReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Media button start intents are dispatched to the session's callback; other intents pass
        // through without effect.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    // ========================================================================
    // Named broadcast helpers
    // ========================================================================

    public final void broadcastReadingChanged(String readerName) {
        // The id extra needs a current verse; without one the exception is caught and nothing is
        // sent.
        try {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.ezanvakti.AYET_DEGISTI")
                    .putExtra("ayetindex", currentAyah.getId())
                    .putExtra("reading", readerName));
            // The notification is refreshed only while playing, so paused states keep the last
            // text.
            if (playing) {
                refreshNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void broadcastAyahCleared() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.ezanvakti.AYETI_SIL"));
    }

    /**
     * Sent when the verse's file is not on disk; the notification is removed but the service keeps
     * running.
     */
    public final void broadcastAudioMissing() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.ezanvakti.DOSYA_YOK"));
        notificationManager.cancel(notificationId);
    }

    public final void savePlaybackAndStop() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.draverio.ezanvakti.DURDU"));
        // Announces the stop and removes the notification on every call; the last verse and page
        // are saved only in foreground mode, so a stop with a client bound leaves the stored
        // values unchanged.
        notificationManager.cancel(notificationId);
        if (foreground && currentAyah != null) {
            SharedPreferences.Editor editor = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit();
            // Both puts go through the same editor, so the second apply writes both values.
            editor.putInt("sonayet", currentAyah.getId()).apply();
            editor.putInt("sonsayfa", currentAyah.getPage()).apply();
        }
    }

    public final void loadCurrentAyah() {
        // Does nothing without a current verse.
        if (currentAyah == null) return;
        volumeFading = false;
        currentAyah.audio = repository.getAudioPart(currentAyah.getAyahNumber(), currentAyah.getSurahNumber());

        // Handle preceding segment (surah start)
        if (currentAyah.getSurahNumber() == 1 || currentAyah.getSurahNumber() == 9
                || currentAyah.getAyahNumber() != 1 || repository.isCurrentReciterSpecial()) {
            // Here surah 9, later verses, non-special reciters and a second load load as they are;
            // only a special reciter's first verse of a surah other than 9, on its first load,
            // gets the synthetic verse in front, which has ayah number 0, uses part 0 and starts
            // at -1.
            if (currentAyah.getSurahNumber() == 9 || currentAyah.getAyahNumber() != 1
                    || !repository.isCurrentReciterSpecial() || bridgeAdded) {
                // Cleared so the next first verse for a special reciter gets its own synthetic
                // verse again.
                bridgeAdded = false;
                nextAyah = findNextAyah(currentAyah);
            } else {
                // The synthetic verse has an id one lower and no text, and it shares the real
                // verse's AudioItem object, so setting start and part here changes that shared
                // item.
                Verse before = new Verse();
                before.setText(null);
                before.setStartPosition(0.0f);
                before.setEndPosition(0.0f);
                before.setId(currentAyah.getId() - 1);
                before.setSurahNumber(currentAyah.getSurahNumber());
                before.setAyahNumber(currentAyah.getAyahNumber() - 1);
                before.setLine(0);
                before.setPage(currentAyah.getPage());
                before.setJuz(currentAyah.getJuz());
                before.audio = currentAyah.audio;
                before.audio.setStartTime(-1);
                before.audio.setPart(0);
                // The real verse becomes nextAyah, so the next-segment step below loads a fresh
                // AudioItem for it.
                nextAyah = currentAyah;
                currentAyah = before;
                bridgeAdded = true;
            }
        } else {
            // Other first verses (surah neither 1 nor 9, reciter not special) get a synthetic
            // verse played from 0; the next-segment step below sets its end to the real verse's
            // freshly loaded start, e.g. 5200, so the file's opening plays before verse 1.
            Verse before = new Verse();
            before.setText(null);
            before.setStartPosition(0.0f);
            before.setEndPosition(0.0f);
            before.setId(currentAyah.getId() - 1);
            before.setSurahNumber(currentAyah.getSurahNumber());
            before.setAyahNumber(currentAyah.getAyahNumber() - 1);
            before.setLine(0);
            before.setPage(currentAyah.getPage());
            before.setJuz(currentAyah.getJuz());
            before.audio = currentAyah.audio;
            before.audio.setStartTime(0);
            before.audio.setEndTime(currentAyah.audio.getStartTime());
            before.audio.setPart(currentAyah.audio.getPart());
            nextAyah = currentAyah;
            currentAyah = before;
        }

        // An AudioItem with surah 0 returns without opening a player.
        if (currentAyah.audio.getSurah() == 0) return;
        String fileName = currentAyah.audio.getReciter() + "-" + currentAyah.audio.getSurah() + "-"
                + currentAyah.audio.getPart() + ".mp3";
        // Files that are missing are reported by broadcast instead of played, so the MP3s have to
        // exist under audioPath already.
        if (new File(audioPath + fileName).exists()) {
            if (playbackSettings == null) {
                prepareNextAudio();
            } else {
                // Same next-segment step as in the tick path.
                Verse tmp = repository.getNextAyah(currentAyah);
                if (tmp.getId() == nextAyah.getId()) {
                    prepareNextAudio();
                } else {
                    AudioItem prepared = repository.getAudioPart(tmp.getAyahNumber(), tmp.getSurahNumber());
                    nextAyah.audio = repository.getAudioPart(nextAyah.getAyahNumber(), nextAyah.getSurahNumber());
                    if (prepared.getSurah() != currentAyah.getSurahNumber()
                            || currentAyah.audio.getPart() != prepared.getPart()) {
                        prepared.setStartTime(-1);
                    }
                    currentAyah.audio.setEndTime(prepared.getStartTime());
                }
            }
            try {
                // The previous player is released before the new one is made, so only one player
                // is active at a time.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setOnErrorListener((mp, what, extra) -> KuranService.handlePlayerError(mp, what, extra));
            } catch (Exception e) { /* ignore */ }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setLooping(false);
            mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
            try {
                mediaPlayer.setDataSource(audioPath + fileName);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            broadcastAudioMissing();
        }
    }

    /** Find next ayah */
    public final Verse findNextAyah(Verse current) {
        // With a selector, an id with remainder 0 modulo 1000 takes the plain successor, e.g.
        // 2000, while 2005 asks the selector's nextPage, whose result the tick path treats as
        // possibly null.
        if (playbackSettings != null) {
            if (current.getId() - (current.getId() / 1000) * 1000 == 0) {
                return repository.getNextAyah(current);
            }
            return playbackSettings.nextPage(repository);
        }
        return repository.getNextAyah(current);
    }

    // ========================================================================
    // Setup methods
    // ========================================================================

    public final void setupHook() {
        // The session hands the headset's and the system's media buttons to sessionCallback.
        mediaSession = new MediaSessionCompat(this, "KuranService");
        mediaSession.setCallback(sessionCallback);
    }

    public final void registerNoisyReceiver() {
        // The system sends this broadcast shortly before audio would move from a headset to the
        // speaker.
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);
    }

    public final void createTextToSpeech() {
        // Shuts down any old engine before creating a new one, so only one engine is kept.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(this, (status) -> handleTtsInit(status));
    }

    // ========================================================================
    // PlaybackService2.PlaybackServiceStub — Remote binder for client apps
    // ========================================================================
    public final PlaybackService2.PlaybackServiceStub binder = new PlaybackService2.PlaybackServiceStub() {
        @Override
        public boolean isPrepared() {
            return true;
        }

        @Override
        public void reinitTts() {
            createTextToSpeech();
        }

        @Override
        public boolean isTtsReady() {
            return ttsReady;
        }

        @Override
        public boolean isSpeaking() {
            if (textToSpeech != null) {
                return textToSpeech.isSpeaking();
            }
            return false;
        }

        @Override
        public boolean isPlaying() {
            boolean result = false;
            try {
                result = mediaPlayer != null && mediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void load(String path, int reciter, float speed, int repeatCount) {
            // Has to come before playFrom and the other calls that use repository; a new
            // repository is made on each call, while surahList is filled only on the first call.
            repository = new QuranDatabase(KuranService.this, reciter);
            playbackSpeed = speed;
            audioPath = path;
            repeatLimit = repeatCount;
            if (surahList == null) {
                surahList = repository.getSurahs();
            }
        }

        @Override
        public void playFrom(int start, int end) {
            // Releases any old player, loads the start verse and its successor, and makes end the
            // stop point, e.g. playFrom(2001, 2010) plays ids up to 2010.
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    playing = false;
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) { /* ignore */ }
            currentAyah = repository.loadAyah(start, false);
            nextAyah = repository.getNextAyah(currentAyah);
            stopAyah = end;
            loadCurrentAyah();
        }

        @Override
        public void stopTts() {
            // Clearing playing makes a pending message 9 skip speaking; the media player is left
            // untouched.
            playing = false;
            try {
                if (textToSpeech != null && textToSpeech.isSpeaking()) {
                    textToSpeech.stop();
                }
            } catch (Exception e) { /* ignore */ }
            broadcastAyahCleared();
            notificationManager.cancel(notificationId);
        }

        @Override
        public void speakVerse(int ayahIndex) {
            // stopTts clears playing, but speakAyahText does not check it, so this verse is still
            // read; in single-verse mode the completion then loads the next verse regardless of
            // playing.
            this.stopTts();
            currentAyah = repository.getAyahWithTranslations(ayahIndex);
            speakAyahText();
        }

        @Override
        public void setReciter(int reciter) {
            // Later loads use the new reciter's files and timings.
            repository = new QuranDatabase(KuranService.this, reciter);
        }

        @Override
        public void attachClient() {
            // Like onBind for a client reconnecting through the binder, with the same delayed
            // state report, but the notification is not cancelled here.
            foreground = false;
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playbackHandler.sendEmptyMessageDelayed(88, 500L);
                }
            } catch (Exception e) { /* ignore */ }
        }

        @Override
        public void detachClient() {
            // When the client leaves while idle, or at any time in car mode, the service stops
            // itself; while playing it goes foreground with the notification.
            if (!playing || carMode) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopSelf();
                return;
            }
            foreground = true;
            // Skips startForeground when the service already runs in the foreground.
            if (!checkServiceForegroundRunning()) {
                startForegroundPlayback();
            }
        }

        @Override
        public int getCurrentPosition() {
            int pos = 0;
            try {
                // A missing player raises an exception that is caught, so 0 is returned.
                pos = mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pos;
        }

        @Override
        public int getCurrentVerse() {
            return currentAyah.getId();
        }

        @Override
        public void togglePause() {
            // Pausing removes the tick so no segment decision fires while paused; resuming posts
            // an immediate tick that reschedules from the current position.
            if (mediaPlayer == null) return;
            if (mediaPlayer.isPlaying()) {
                playbackHandler.removeMessages(0);
                playbackHandler.removeMessages(2);
                playbackHandler.removeMessages(99);
                mediaPlayer.pause();
                playing = false;
                setPlaybackStateCode(PlaybackStateCompat.STATE_PAUSED);
            } else {
                playing = true;
                requestAudioFocus();
                setPlaybackStateCode(PlaybackStateCompat.STATE_PLAYING);
                mediaPlayer.start();
                playbackHandler.sendEmptyMessage(0);
            }
            refreshNotification();
        }

        @Override
        public void setVerseRepeat(int count) {
            repeatLimit = count;
        }

        @Override
        public void setSpeed(float speed) {
            // Example: at 12000 ms a change to 1.25 saves the position, releases the player, and
            // message 89 rebuilds it 500 ms later; another change within those 500 ms replaces the
            // pending rebuild.
            playbackHandler.removeMessages(89);
            playbackSpeed = speed;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                volumeFading = true;
                try {
                    playbackPosition = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // volumeFading stays true from an earlier change until the rebuild or loadCurrentAyah
            // clears it, so a change while paused after a finished rebuild schedules none.
            if (volumeFading) {
                playbackHandler.sendEmptyMessageDelayed(89, 500L);
            }
        }

        @Override
        public void setGroupRepeat(int count) {
            // Limit for jumps from rangeEnd back to rangeStart.
            ayahRepeatLimit = count;
        }

        @Override
        public void stop() {
            // Stops playback and speech, clears stopAtRangeEnd so verse ends no longer hand over
            // to speech, and refreshes the notification, but the service itself keeps running.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                playbackHandler.removeMessages(0);
                playbackHandler.removeMessages(2);
                playbackHandler.removeMessages(99);
                playbackHandler.removeMessages(88);
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playing = false;
            stopTts();
            stopAtRangeEnd = false;
            refreshNotification();
        }

        @Override
        public void setPageRepeat(int count) {
            // Limit for replays of a page when playback crosses to the next page.
            pageRepeatLimit = count;
        }

        // useTts true plays audio through playFrom, which then hands off to TTS per ayah. false
        // reads translations only, starting with the first ayah.
        @Override
        public void setRepeatRange(int ayahStart, int ayahEnd, boolean useTts) throws RemoteException {
            // stopTts clears playing, which is set again just below for the new range.
            stopTts();
            stopAtRangeEnd = true;
            currentAyah = repository.getAyahWithTranslations(ayahStart);
            singleAyahMode = useTts;
            playing = true;
            stopAyah = ayahEnd;
            // Speech-only mode reads from ayahStart, and each finished utterance queues the next
            // verse until stopAyah is passed.
            if (!singleAyahMode) {
                nextAyah = repository.getNextAyahForTts(currentAyah);
                speakAyahText();
            } else {
                playFrom(ayahStart, ayahEnd);
            }
        }

        @Override
        public void setTtsAfterAudio(boolean status) {
            // Same flag that setRepeatRange sets; it decides whether verse ends hand over to
            // speech and how utterance completion continues.
            singleAyahMode = status;
        }

        @Override
        public void setSurahRepeat(int count) {
            // Limit for restarting a surah when its last verse's file finishes.
            chainRepeatLimit = count;
        }

        @Override
        public void setRange(int ayahStart, int ayahEnd) {
            // A start of 0 or below leaves repeating unchanged; stopAyah also becomes the range
            // end.
            rangeStart = ayahStart;
            rangeEnd = ayahEnd;
            stopAyah = ayahEnd;
            if (rangeStart > 0) {
                repeating = true;
            }
        }
    };

    // ========================================================================
    // CallStateListener inner class
    // ========================================================================
    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int callState, String phoneNumber) {
            super.onCallStateChanged(callState, phoneNumber);
            if (destroyed) return;
            // Only a ringing call pauses; an off-hook state without a ring leaves playback as is,
            // and the return to idle resumes only what the ring paused.
            if (callState != TelephonyManager.CALL_STATE_IDLE) {
                try {
                    if (callState == TelephonyManager.CALL_STATE_RINGING && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        pausedByCall = true;
                    }
                } catch (Exception e) { /* ignore */ }
            } else {
                try {
                    if (pausedByCall) {
                        mediaPlayer.start();
                    }
                    pausedByCall = false;
                } catch (Exception e) { /* ignore */ }
            }
        }
    }
}
