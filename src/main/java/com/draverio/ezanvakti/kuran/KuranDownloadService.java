/*
 * Downloads the missing recitation MP3 files for one page, surah, juz or the whole set into a
 * storage folder, showing progress in a notification and in local broadcasts. onStartCommand loads
 * the request data and posts message 0; the handler checks the network, shows the notification and
 * runs PlaylistLoadTask, which queues the absent files in pendingFiles and posts message 1.
 * Message 1 starts up to maxTasks DownloadTask2 workers that share pendingFiles, the counters and
 * the per-slot arrays. Each worker reports progress through message 55 and its end through message
 * 2, and the service stops once no worker slot is still marked running.
 */
package com.draverio.ezanvakti.kuran;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.NotificationCompat;

import app.arabic.QuranDatabase;
import app.prayer.FileUtils;
import app.prayer.NetworkUtil;
import model.AudioItem;
import model.AyahGroup;
import model.Verse;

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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;


public class KuranDownloadService
        extends Service {
    /**
     * Work queue shared by all threads: the playlist task adds to it, workers take from the head
     * and append items for retry, so it is replaced with a synchronized list on each start
     * command.
     */
    public List<AudioItem> pendingFiles;
    /**
     * Local paths are built by appending the file name directly to this string.
     */
    public String audioDir;
    /**
     * Cap on parallel workers, lowered to 2 in onCreate before the slot arrays are sized; changing
     * it later would make it disagree with the array lengths.
     */
    public int maxTasks = 4;
    /**
     * Raised after each item a worker takes, including files already on disk and items requeued
     * after a failed transfer, but not when the size check rejects the item.
     */
    public int completedCount = 0;
    public float totalProgress = 0;
    /**
     * Shared across all workers: once it reaches 3, every worker leaves its loop.
     */
    public int failCount = 0;
    public AyahGroup verseList;
    public Verse verse;
    /**
     * Taken from the "tip" extra and picks the PlaylistLoadTask branch: 0 uses verseList, 1 to 3
     * use verse.
     */
    public int mode = 0;
    /**
     * Timestamp for the 300 ms throttle on progress refreshes.
     */
    public long lastUpdateTime = 0;
    public PowerManager.WakeLock wakeLock;
    public QuranDatabase reader;
    public int localSetting;
    public NotificationManager notificationManager;
    public Notification notification;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Workers loop only while this is true; it is set only when the playlist found files, and
     * cleared by stopDownload or StopReceiver.
     */
    public boolean downloading = false;
    /**
     * Number of workers started; message 2 scans only this many slots.
     */
    public int activeTasks;
    /**
     * One slot per worker, holding the share of the overall 100 that the file it is fetching has
     * reached, from 0 up to progressScale.
     */
    public float[] progressPerTask;
    /**
     * Percentage points per queued file, 100 divided by the queue size; with 40 files each file is
     * worth 2.5 points.
     */
    public float progressScale;
    /**
     * The notification is rebuilt only when the rounded percentage rises above this value.
     */
    public int lastPercent = 0;
    /**
     * 1 while a worker is inside its loop, 0 after it ends; message 2 counts the nonzero slots.
     */
    public int[] taskRunning;
    public boolean destroyed = false;
    public int notificationId = 800;
    public StopReceiver stopReceiver;
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages still queued after onDestroy are dropped.
            if (destroyed)
                return;
            // Message 1 arrives from PlaylistLoadTask once the queue is built.
            if (msg.what == 1) {
                if (pendingFiles.size() > 0) {
                    if (!wakeLock.isHeld()) {
                        // The wake lock times out after 30 seconds per queued file, so 20 files
                        // hold it for at most 600,000 ms.
                        wakeLock.acquire(pendingFiles.size() * 30000L);
                    }
                    // With 3 files and maxTasks 4 only 3 workers start, using slots 0 to 2.
                    activeTasks = Math.min(pendingFiles.size(), maxTasks);
                    for (int i = 0; i < activeTasks; i++) {
                        DownloadTask2 task = new DownloadTask2();
                        executeTask(task, i);
                    }
                } else {
                    stopDownload();
                }
            } else if (msg.what == 0) {
                // Message 0 comes from onStartCommand; without a connection the request ends at
                // once with the error broadcast.
                if (!NetworkUtil.hasConnectionOrTv(getBaseContext())) {
                    cancelNotification();
                    sendErrorBroadcast();
                    stopDownload();
                    return;
                } else {
                    showProgressNotification();
                }
                PlaylistLoadTask playlistLoader = new PlaylistLoadTask();
                playlistLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (msg.what == 2) {
                // Every worker posts message 2 as it ends, so the service stops only when the last
                // one has cleared its slot.
                int activeCount = 0;
                try {
                    for (int i = 0; i < activeTasks; i++) {
                        if (taskRunning[i] > 0)
                            activeCount++;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (activeCount < 1) {
                    cancelNotification();
                    sendDoneBroadcast();
                    stopDownload();
                }
            } else if (msg.what == 55) {//sadece ilerlemeyi guncelle
                if (System.currentTimeMillis() - lastUpdateTime < 300)
                    return;
                lastUpdateTime = System.currentTimeMillis();
                // Finished files count full value and running ones their partial share: 10 files
                // (10 points each), 3 done and one worker halfway gives 30 + 5 = 35.
                totalProgress = completedCount * progressScale;
                for (int i = 0; i < maxTasks; i++) {
                    totalProgress += progressPerTask[i];
                }
                updateProgressNotification();
                // Only an exact float total of 100 schedules the delayed stop through message 7.
                if (totalProgress == 100) {
                    handler.sendEmptyMessageDelayed(7, 1000);
                }
            } else if (msg.what == 7) {
                stopDownload();
            }
        }
    };

    public final void executeTask(DownloadTask2 task, int taskIndex) {
        // The thread pool executor lets the workers run side by side instead of one after another;
        // the slot index is passed as the task parameter.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskIndex);
    }

    /**
     * Sent as a local broadcast, so only receivers inside this app get it.
     */
    public final void sendDoneBroadcast() {
        Intent intent = new Intent("com.draverio.ezanvakti.DOWNLOAD_BITTI");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void sendErrorBroadcast() {
        Intent intent = new Intent("com.draverio.ezanvakti.DOWNLOAD_HATA");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Clearing the flag makes workers exit after their current file; the done broadcast goes out
     * here as well, so an error path also ends with it.
     */
    public void stopDownload() {
        downloading = false;
        sendDoneBroadcast();
        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Removes the foreground state together with its notification.
        stopForeground(true);
    }

    public final void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    /**
     * Replaces the startup builder with one on the "download" channel and attaches a stop button.
     */
    public final void showProgressNotification() {
        notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Download")
                .setContentText("analyzing files")
                .setSubText("%" + 0)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW).setChannelId("download")
                .setSilent(true);
        Intent intent = new Intent("com.draverio.ezanvakti.DOWNLOAD_DURDUR");
        // Limiting the broadcast to this package means only this app's receivers, such as
        // StopReceiver, get the stop action.
        intent.setPackage(getPackageName());
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        int sdkVersion = Build.VERSION.SDK_INT;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added there.
        if (sdkVersion > 30)
            flags = flags | PendingIntent.FLAG_MUTABLE;
        PendingIntent stopPending = PendingIntent.getBroadcast(this, 33, intent, flags);
        NotificationCompat.Action stopAction = new NotificationCompat.Action(R.drawable.ic_reader_04c1, getString(R.string.dur), stopPending);
        notificationBuilder.addAction(stopAction);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on every call is harmless.
        if (sdkVersion > 25) {
            NotificationChannel channel = new NotificationChannel("download", "Download", NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setBypassDnd(false);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
        // Listeners get an initial "oran" value of 0 before any file has started.
        Intent broadcast = new Intent("com.draverio.ezanvakti.DOWNLOAD_YUZDE").putExtra("oran", 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    public final void updateProgressNotification() {
        // Values that round to the same or a lower percentage than before cause no notify and no
        // broadcast.
        int newProgress = Math.round(totalProgress);
        if (newProgress > lastPercent) {
            notificationBuilder
                    .setContentTitle("Download")
                    .setContentText(newProgress + "%")
                    .setSubText(newProgress + "%")
                    .setOnlyAlertOnce(true).setChannelId("download")
                    .setProgress(100, newProgress, true);
            int sdkVersion = Build.VERSION.SDK_INT;
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);

            if (sdkVersion > 25) {
                NotificationChannel channel = new NotificationChannel("download", "Download", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setBypassDnd(false);
                channel.setShowBadge(true);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
            notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
            Intent broadcast = new Intent("com.draverio.ezanvakti.DOWNLOAD_YUZDE").putExtra("oran", newProgress);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
            lastPercent = newProgress;
        }
    }

    /**
     * Started-only service: binding is not supported.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Goes foreground straight away on its own channel, then prepares the wake lock, the worker
     * limits and the stop receiver before any start command runs.
     */
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Download")
                .setContentText("Preparing required files")
                .setSubText("%" + 0)
                .setOnlyAlertOnce(true)
                .setSilent(true);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        String channelName = getString(R.string.indirme_mesaji);
        String channelId = "ongoing_channel_id";
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 25) {
            notificationBuilder.setChannelId(channelId);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setBypassDnd(false);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        notification = notificationBuilder.build();
        try {
            // If starting the foreground state throws, the error is logged and setup continues.
            startForeground(notificationId, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Created here but acquired only when message 1 starts the workers.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Mp3Download");
        try {
            // Decided before the arrays below are allocated, because their length is fixed by
            // maxTasks.
            if (!NetworkUtil.isMobileOrWifiConnected(getBaseContext())) maxTasks = 2;
        } catch (Exception ex) {
        }
        progressPerTask = new float[maxTasks];
        taskRunning = new int[maxTasks];
        for (int index = 0; index < maxTasks; index++) {
            progressPerTask[index] = 0;
            taskRunning[index] = 0;
        }
        stopReceiver = new StopReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.draverio.ezanvakti.DOWNLOAD_DURDUR");
        // Registered both locally and with the system, so a stop broadcast from the app and one
        // from the notification's PendingIntent both reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, filter);
        if (sdkVersion >= 26)
            registerReceiver(stopReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(stopReceiver, filter);
    }

    /**
     * Each unregister is guarded separately so a failure for one registration does not skip the
     * other.
     */
    public void onDestroy() {
        destroyed = true;
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        } catch (Exception ex) {
        }
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception ex) {
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 26)
            stopForeground(true);
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = null;
        try {
            prefs = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Falls back to the app's own preference file when the application object cannot
            // supply one.
            prefs = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        }
        // Secondary storage is used only when it exists and the "preferexternal" preference is
        // set.
        audioDir = FileUtils.getStorageDirPath(this, "ses", FileUtils.hasSecondaryStorage(this) && prefs.getBoolean("preferexternal", false));
        pendingFiles = Collections.synchronizedList(new ArrayList<AudioItem>());
        localSetting = prefs.getInt("local", 1);
        // Without a reciter there is nothing to download, so the service stops itself shortly
        // after.
        if (!intent.hasExtra("reciter")) {
            handler.sendEmptyMessageDelayed(7, 50);
            return START_NOT_STICKY;
        }
        reader = new QuranDatabase(this, intent.getIntExtra("reciter", 5));
        verseList = reader.loadPage(intent.getIntExtra("sayfa", 0), false, false);
        verse = reader.getAyah(intent.getIntExtra("ayet", 1001));
        // Counters are reset so a second request on the same instance starts from zero.
        completedCount = 0;
        totalProgress = 0;
        failCount = 0;
        mode = intent.getIntExtra("tip", 0);
        lastPercent = 0;
        handler.sendEmptyMessage(0);
        // START_NOT_STICKY: the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    /**
     * Worker that keeps taking items from the shared queue until it is empty, three failures have
     * been counted, or downloading is cleared.
     */
    public class DownloadTask2
            extends AsyncTask<Integer, Integer, String> {
        public boolean retry = false;
        public String baseUrl = NetworkUtil.buildPrimaryBase() + "/sesler/";
        public int taskIndex = 0;

        public String doInBackground(Integer... params) {
            try {
                // An out-of-range slot index ends this worker before it touches the queue.
                taskIndex = params[0];
                progressPerTask[taskIndex] = 0;
            } catch (Exception ex) {
                return null;
            }
            try {
                while (pendingFiles.size() > 0 && failCount < 3 && downloading) {
                    taskRunning[taskIndex] = 1;
                    // If another worker empties the list between the size check and this removal,
                    // the exception is caught below and this worker ends.
                    AudioItem audioItem = pendingFiles.remove(0);
                    // Local and remote names differ: reciter 7, surah 2, part 5 is stored as
                    // "7-2-5.mp3" and fetched as "7_002-05.mp3"; reciter 19 pads the part to three
                    // digits.
                    String filename = audioItem.getReciter() + "-" + audioItem.getSurah() + "-" + audioItem.getPart() + ".mp3";
                    String suraText = String.format(Locale.ENGLISH, "%03d", audioItem.getSurah());
                    String ayaText;
                    if (audioItem.getReciter() == 19)
                        ayaText = String.format(Locale.ENGLISH, "%03d", audioItem.getPart());
                    else
                        ayaText = String.format(Locale.ENGLISH, "%02d", audioItem.getPart());

                    String remoteFile = audioItem.getReciter() + "_" + suraText + "-" + ayaText + ".mp3";
                    File audioFile = new File(audioDir + filename);
                    // Files already on disk are skipped but still counted as completed.
                    if (!audioFile.exists()) {
                        String usedBaseUrl = baseUrl;
                        // Reciter 19 is served from its own "19/" folder, reciters above 8 from
                        // "2/", the rest from the base folder.
                        if (audioItem.getReciter() == 19)
                            usedBaseUrl += audioItem.getReciter() + "/";
                        else if (audioItem.getReciter() > 8)
                            usedBaseUrl += "2/";

                        URL downloadUrl = null;
                        URLConnection connection = null;
                        long contentLength = 0;
                        try {
                            downloadUrl = new URL(usedBaseUrl + remoteFile);
                            try {
                                connection = downloadUrl.openConnection();
                                connection.connect();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // A failed connect requeues the item; the null connection then
                                // throws on the next line, leaving contentLength at 0, so this
                                // case also counts as a failure.
                                pendingFiles.add(audioItem);
                            }
                            contentLength = connection.getContentLength();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // A reported length below 10,240 bytes, or an unknown one (-1), counts as
                        // a failure and the item is not counted as completed.
                        if (contentLength < 10240) {
                            failCount++;
                            continue;
                        }
                        try {
                            // openStream opens a second connection to the same URL for the body.
                            InputStream inputStream = new BufferedInputStream(downloadUrl.openStream());
                            File dirFile = new File(audioDir);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            OutputStream outputStream = new FileOutputStream(audioDir + filename);
                            int totalRead = 0;
                            byte[] buffer = new byte[16384];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                totalRead += bytesRead;
                                // Per-file percentage: 50,000 of 200,000 bytes reports 25.
                                publishProgress(Integer.valueOf((int) (totalRead * 100.0F / contentLength)));
                                outputStream.write(buffer, 0, bytesRead);
                            }
                            publishProgress(100);
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            retry = true;
                            // The partial file is removed so the existence checks do not treat it
                            // as finished, and the item goes back in the queue.
                            new File(audioDir + filename).delete();
                            pendingFiles.add(audioItem);
                            failCount++;
                        }
                    }
                    completedCount++;
                }
            } catch (Exception ex) {
                return null;
            }
            return null;
        }

        public void onPostExecute(String result) {
            try {
                // The slot is cleared before message 2 is posted so the running count already
                // excludes this worker.
                taskRunning[taskIndex] = 0;
                handler.sendEmptyMessage(2);
                progressPerTask[taskIndex] = 0;
            } catch (Exception ex) {
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public void onProgressUpdate(Integer... values) {
            // Converts the per-file percentage into overall points: 25 percent of a file worth 2.5
            // points stores 0.625.
            progressPerTask[taskIndex] = values[0] * progressScale / 100f;
            handler.sendEmptyMessageDelayed(55, 1);
        }
    }

    /**
     * Builds the queue of files still absent from disk for the requested range and sets the
     * per-file share.
     */
    public class PlaylistLoadTask extends AsyncTask<Integer, Integer, String> {
        public String doInBackground(Integer... params) {
            ArrayList<AudioItem> playlist = new ArrayList<AudioItem>();
            if (mode == 0) {
                if (verseList == null) return null;

                // Mode 0 covers the ids from the first to the last verse of the loaded page.
                playlist = reader.getAudioPartsInRange(verseList.getVerses().get(0).getId(), verseList
                        .getVerses().get(verseList.getVerses().size() - 1).getId());
            } else if (mode == 1) {
                if (verse == null) return null;

                playlist = reader.getSurahAudioParts(verse.getSurahNumber());
            } else if (mode == 2) {
                if (verse == null) return null;

                // Mode 2 spans from the first to the last verse of the juz containing the
                // requested verse.
                int juz = verse.getJuz();

                Verse firstVerse = reader.getCuzFirstAyah(juz);

                Verse lastVerse = reader.getCuzLastAyah(juz);

                playlist = reader.getAudioPartsInRange(firstVerse.getId(),
                        lastVerse.getId());
            } else if (mode == 3) {
                // Mode 3 takes every audio part, but still returns early when no verse was loaded.
                if (verse == null) return null;

                playlist = reader.getAllAudioParts();
            }
            try {
                for (int index = 0; index < playlist.size(); index++) {
                    AudioItem audio = playlist.get(index);
                    // Uses the same local naming as the workers, so files already downloaded are
                    // never queued again.
                    File audioFile = new File(audioDir + audio.getReciter() + "-" + audio.getSurah() + "-" + audio.getPart() + ".mp3");
                    if (!audioFile.exists()) {
                        pendingFiles.add(audio);
                    }
                }
            } catch (Exception ex) {}
            if (pendingFiles.size() == 0) {
                return null;
            } else {
                // Computed only for a non-empty queue, which avoids dividing by zero.
                progressScale = 100f / (float) pendingFiles.size();
                // An empty .nomedia file tells Android's media scanner to skip this folder.
                File nomediaFile = new File(audioDir, ".nomedia");
                if (!nomediaFile.exists()) {
                    try {
                        nomediaFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        public void onPostExecute(String result) {
            if (pendingFiles.size() > 0) {
                // Set before message 1 is posted so the workers' loops can run; with an empty
                // queue message 1 stops the service instead.
                downloading = true;
            }
            handler.sendEmptyMessageDelayed(1, 10);
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Stops downloading when the notification's stop action or an in-app broadcast arrives:
     * workers finish their current file, and the last one's message 2 stops the service.
     */
    public class StopReceiver
            extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (destroyed) return;
            String action = intent.getAction();
            // An intent without an action throws here instead of being ignored.
            Objects.requireNonNull(action);
            if (action.equals("com.draverio.ezanvakti.DOWNLOAD_DURDUR"))
                downloading = false;
        }
    }
}
