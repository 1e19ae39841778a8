/*
 * Runs as a short-lived foreground service that brings the app's local databases up to date. On
 * each start it checks which database files, Quran tables and translations are missing or stale,
 * and starts one background AsyncTask on the thread pool for each job. Every task started adds one
 * to pendingTasks, and every task's onPostExecute posts message 0 to the handler; the handler
 * subtracts one and, once the count drops below one, releases the partial wake lock and stops the
 * service. If no task is started, the service stops right away. Archives are downloaded to the
 * cache directory and extracted into the databases folder, and SQL scripts run line by line inside
 * a transaction.
 */
package com.draverio.ezanvakti.kuran;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prayer.NetworkUtil;

import app.arabic.QuranDatabase;
import app.arabic.TranslationResources;

import adapters.TranslationListAdapter;


import channels.ChannelFactory;

import database.DatabaseFactory;
import database.DatabaseHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The task classes are non-static inner classes, so they read preferences, handler and
 * followReadingDbValue from the running service instance.
 */
public class UpdateKuranService extends Service {
    /**
     * Action of the local broadcast sent after the Quran archive has been downloaded and
     * extracted.
     */
    public static final String QURAN_READY = "com.draverio.ezanvakti.KURAN_HAZIR";

    public SharedPreferences preferences;
    public NotificationManager notificationManager;
    /**
     * The same id is used for startForeground, notify and cancel, so cancelAndStop removes the
     * notification shown from onCreate.
     */
    public final int notificationId = 979;
    /**
     * Raised in onStartCommand and lowered in the handler, both on the main thread, so the tasks'
     * background threads never touch it.
     */
    public int pendingTasks=0;
    /**
     * Set in onDestroy so that completion messages from tasks still running afterwards are ignored
     * by the handler.
     */
    public boolean destroyed=false;
    public String channelId="silence";
    public CharSequence contentText;
    /**
     * Value stored under follow_reading_db once the positions archive has been downloaded.
     */
    public int followReadingDbValue=2;

    /**
     * Partial wake lock that keeps the CPU running while the tasks work; it is acquired only when
     * at least one task was started.
     */
    public PowerManager.WakeLock wakeLock;
    public Notification notification;

    public UpdateKuranService() { }
    @Override public IBinder onBind(Intent intent) { return null; }
    @Override public void onCreate() { super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Going foreground in onCreate puts the notification up before any download begins; a
        // failure here is only logged, so onStartCommand still runs.
        try { startForegroundNotification(); } catch (Exception e) { e.printStackTrace(); }
    }
    @Override public void onDestroy() {
        destroyed=true;
        try {
            // The isHeld check avoids releasing a lock that was never acquired or has already run
            // out its five-minute timeout.
            if (wakeLock!=null && wakeLock.isHeld()) wakeLock.release();
        } catch (Exception e) { e.printStackTrace(); }

        // Passing true also removes the ongoing notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) stopForeground(true);

        super.onDestroy();
    }
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        try {
            // Uses the application's shared preferences object; if the application is not an
            // EzanVaktiApplication, the cast throws and the "AYARLAR" preferences file is opened
            // directly.
            preferences = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception ey) {
            preferences = getSharedPreferences("AYARLAR", android.content.Context.MODE_PRIVATE);
        }

        // prefLoc chooses which translations count as missing and which optional archives are
        // wanted: contents only for 1, names for 1 or 2. It defaults to 1.
        int prefLoc = preferences.getInt("local", 1);

        boolean createQuranDB = false;
        boolean isQuranSQLUpdate = false;

        // Whether quran.db3 already exists decides between a full Quran download and an
        // incremental update from the bundled SQL script.
        File unitedQuranDB = getDatabasePath("quran.db3");
        if (unitedQuranDB.exists()) {

            // Number of lines in the bundled update script; stays 0 if it can't be read completely
            long sqlLineCount=0;
            // Counts lines by counting '\n' bytes while reading the asset in 1 KB chunks.
            try (InputStream inputStream = new BufferedInputStream(getAssets().open("update_kuran.sql"))) {
                byte[] bytes = new byte[1024];
                int newLineCount = 0;
                boolean getLineLost = false;

                while (true) {
                    int readLen = inputStream.read(bytes);
                    if (readLen== -1) break;

                    for (int i = 0; i < readLen; i++) {
                        if (bytes[i]== '\n')
                            newLineCount++;
                    }

                    // Overwritten on each chunk, so only the final byte of the file counts. For
                    // "a\nb" there is one newline and the last byte is 'b', giving 2 lines; for
                    // "a\nb\n" there are two newlines and the last byte is '\n', which also gives
                    // 2.
                    getLineLost = bytes[readLen - 1] != '\n';
                }

                sqlLineCount = getLineLost ? newLineCount + 1 : newLineCount;

                Log.e("lines",""+sqlLineCount);
            } catch (IOException ex) {ex.printStackTrace(); }

            isQuranSQLUpdate = preferences.getInt("qupdatelastline", 0)!=sqlLineCount;
        } else {
            createQuranDB = true;
        }

        QuranDatabase quranDB = new QuranDatabase(UpdateKuranService.this, 5);

        // Tags of translations not yet in the database for this prefLoc; the list is handed to
        // TranslationDownloadTask as its only parameter.
        ArrayList<String> notExistsTranslation = TranslationResources.getMissingTranslations(quranDB, prefLoc);

        // When quran.db3 is missing, the translation task starts even with an empty list. It then
        // downloads nothing and only reports that it has finished.
        if (!unitedQuranDB.exists() || notExistsTranslation.size() > 0) {
            TranslationDownloadTask task = new TranslationDownloadTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notExistsTranslation);

            pendingTasks++;
        }

        // The full Quran archive is fetched when the database file is new or lacks the sureler
        // table.
        if (createQuranDB || !quranDB.hasQuranTable("sureler")) {
            QuranDownloadTask task = new QuranDownloadTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            pendingTasks++;
        }

        // The translation and Quran tasks above start whatever the connection. The archive, SQL
        // update and positions tasks start only when the network checks pass.
        if (NetworkUtil.hasConnectionOrTv(getBaseContext())) {
            if (NetworkUtil.isMobileOrWifiConnected(getBaseContext())) {
                File praysDB = getDatabasePath("prays.db3");
                File contentsDB = getDatabasePath("contents.db3");
                File hisnulMuslimDB = getDatabasePath("hisnul_muslim.db3");
                File namesDB = getDatabasePath("names.db");

                if (!praysDB.exists()) {
                    ArchiveDownloadTask praysTask = new ArchiveDownloadTask();
                    // The second argument is a path segment placed between the base URL and the
                    // file name; empty means the file sits at the base root. With two arguments,
                    // extraction gets a null password.
                    praysTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "prays.zip", "");
                    pendingTasks++;
                }

                if (!contentsDB.exists() && prefLoc == 1) {
                    ArchiveDownloadTask contentsTask = new ArchiveDownloadTask();
                    contentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "contents.zip", "");

                    pendingTasks++;
                }

                if (!hisnulMuslimDB.exists()) {
                    ArchiveDownloadTask hisnulTask = new ArchiveDownloadTask();
                    hisnulTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "hisnul.zip", "");

                    pendingTasks++;
                }

                if (!namesDB.exists() && (prefLoc == 1 || prefLoc == 2)) {
                    ArchiveDownloadTask namesTask = new ArchiveDownloadTask();
                    // A third argument makes ArchiveDownloadTask use the URL-safe Base64 encoding
                    // of that string as the extraction password.
                    namesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "names.zip", "", "names.zip");

                    pendingTasks++;
                }

                SqlUpdateTask sqlUpdateTask;

                if (isQuranSQLUpdate) {
                    sqlUpdateTask = new SqlUpdateTask();
                    sqlUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    pendingTasks++;
                }

                File positionsDBHW = getDatabasePath("positions.db_");
                long dbSizeHW = positionsDBHW.length();

                // The positions archive is fetched when positions.db_ is missing, or when it is
                // smaller than 9879000 bytes and the app is not running under the package name
                // checked here.
                if (!positionsDBHW.exists() || (positionsDBHW.exists() && positionsDBHW.length() < 9879000 && !getPackageName().equals("com.draverio.ezanvaktilite"))) {
                    PositionsDownloadTask posTask = new PositionsDownloadTask();
                    posTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    pendingTasks++;
                }
            }
        }

        // The lock is taken only after all tasks are queued; 5*60*1000 ms is five minutes, after
        // which it lapses even if a task never reports back.
        if (pendingTasks>0) {
            try {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UpdateKuranService");
                wakeLock.acquire(5*60*1000L);
            } catch (Exception e) { e.printStackTrace(); }
        } else {
            // Nothing to do: remove the notification and stop at once.
            cancelAndStop();
        }

        // Not sticky, so if the system kills the service it is not recreated, and the checks run
        // again only on the next explicit start.
        return START_NOT_STICKY;
    }
    public final void startForegroundNotification() {
        createNotification();
        startForeground(notificationId, notification);
    }
    /**
     * Builds the minimum-priority, silent notification used for startForeground and posts it under
     * notificationId.
     */
    public final void createNotification()
    {
        try {
            notificationManager = null;
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle("db downloading")
                            .setPriority(NotificationCompat.PRIORITY_MIN)
                            .setSound(null);

            // Notification channels exist from API 26 on, so the channel is set up only above
            // N_MR1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                notificationBuilder.setChannelId(channelId);

                contentText = "silence";
                // The channel is created with minimum importance, no badge and no sound, so the
                // ongoing download notification stays unobtrusive.
                NotificationChannel channel = ChannelFactory.createChannel(channelId, contentText, NotificationManager.IMPORTANCE_MIN);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setBypassDnd(true);
                channel.setShowBadge(false);
                channel.setSound(null, null);

                notificationManager.createNotificationChannel(channel);
            }

            notification = notificationBuilder.build();
            // Assigning rather than OR-ing replaces every flag the builder set with
            // FLAG_ONGOING_EVENT.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * stopSelf is also called from the catch block, so the service stops even if cancelling the
     * notification throws.
     */
    public final void cancelAndStop()
    {
        try {
            if (notificationManager!=null)
                notificationManager.cancel(notificationId);

            stopSelf();
        } catch(Exception e) { stopSelf(); }
    }
    // Every finished task posts message 0; the service stops once no task is left
    public Handler handler = new Handler() { @Override public void handleMessage(Message msg) { if (destroyed) return;
        if (msg.what==0) {
            pendingTasks--;

            // For example, with three tasks started, the third message brings the count to 0 and
            // stops the service.
            if (pendingTasks<1) {
                try {
                    if (wakeLock!=null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception e) { e.printStackTrace(); }

                cancelAndStop();
            }
            } }};

    /**
     * Downloads positionsV21.zip into the cache, extracts it with the password from the
     * positionsPassword string resource, and deletes the zip whether or not the download
     * succeeded.
     */
    public class PositionsDownloadTask extends AsyncTask<Void, Integer, String>
    {
        public String encodedUrl = "aHR0cHM6Ly9kb3dubG9hZC5lemFudmFrdGlwcm8uY29tL2t1cmFuL3Bvc2l0aW9uc1YyMS56aXA=";

        public boolean failed = false;

        @Override public void onPreExecute() { super.onPreExecute(); }
        @Override public String doInBackground(Void... params) {

            Log.e("download", "positions");
            if (NetworkUtil.downloadFile(NetworkUtil.buildPrimaryBase() + "/kuran/positionsV21.zip", getCacheDir() + "/positionsV21.zip")) {
                // The databases directory is found as the parent of getDatabasePath("test"); that
                // file need not exist.
                TranslationListAdapter.extractZip(getCacheDir() + "/positionsV21.zip", Objects.requireNonNull(getDatabasePath("test").getParentFile()).getAbsolutePath(), getString(R.string.positionsPassword));

                try {
                    File posZip = new File(getCacheDir() + "/positionsV21.zip");
                    posZip.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                failed = true;

                try {
                    File posZip = new File(getCacheDir() + "/positionsV21.zip");
                    posZip.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
        @Override public void onProgressUpdate(Integer... progress) { }

        @Override public void onPostExecute(String unused) {
            // failed reflects only the download, so the preference is written whenever the file
            // arrived.
            if (!failed) {
                getSharedPreferences("AYARLAR", MODE_PRIVATE).edit().putInt("follow_reading_db", followReadingDbValue).apply();
            }
            // Completion is reported even after a failure; otherwise pendingTasks would never
            // reach zero.
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * For each tag, downloads tag.zip, extracts tag.sql into the cache using the URL-safe Base64
     * encoding of the tag as password, then runs the script against the DatabaseFactory database.
     */
    public class TranslationDownloadTask extends AsyncTask<ArrayList<String>, Integer, String>
    {
        public String baseUrl= NetworkUtil.buildPrimaryBase()+"/kuran/translations/";
        @Override public void onPreExecute() { super.onPreExecute(); }
        @SafeVarargs @Override public final String doInBackground(ArrayList<String>... params) {

            for (String tag : params[0]) {
                // Leftover files from earlier runs are removed first, so the import below reads
                // only a freshly extracted script or fails to open it.
                File sqlFile = new File(getCacheDir()+"/"+tag+".sql");
                if (sqlFile.exists()) sqlFile.delete();

                File zipFile = new File(getCacheDir()+"/"+tag+".zip");
                if (zipFile.exists()) zipFile.delete();

                if (NetworkUtil.downloadFile(baseUrl+tag+".zip", getCacheDir()+"/"+tag+".zip")) {

                    try {
                        TranslationListAdapter.extractZip(getCacheDir()+"/"+tag+".zip", getCacheDir().getAbsolutePath(), new String(Base64.encode(tag.getBytes(), Base64.URL_SAFE)).trim());
                    } catch (Exception e) {
                        zipFile = new File(getCacheDir()+"/"+tag+".zip");
                        if (zipFile.exists()) zipFile.delete();
                    }

                    try {
                        SQLiteDatabase db = DatabaseFactory.getInstance(UpdateKuranService.this).getWritableDatabase();

                        // Each translation's lines run in one transaction. A failing statement
                        // skips setTransactionSuccessful, so endTransaction rolls back that whole
                        // translation, and the next tag is still processed.
                        db.beginTransaction();
                        BufferedReader reader = null;
                        try {

                            FileInputStream inputStream = new FileInputStream(getCacheDir()+"/"+tag+".sql");
                            reader = new BufferedReader(new InputStreamReader(inputStream));

                            String line = reader.readLine();
                            int lineNumber = 1;

                            // Reading stops at end of file or at the first empty line, so a blank
                            // line ends the import.
                            while (!TextUtils.isEmpty(line)) {
                                db.execSQL(line);
                                publishProgress(lineNumber);

                                line = reader.readLine();
                                lineNumber++;
                            }

                            db.setTransactionSuccessful();
                        } catch (Exception ey) {
                        } finally {
                            db.endTransaction();
                            try { if (reader != null) reader.close(); } catch (Exception e) {}
                        }

                    } catch (Exception ee) { }
                }
            }

            return null;
        }
        @Override public void onProgressUpdate(Integer... progress) { }

        @Override public void onPostExecute(String unused) {
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Downloads quranv4.zip and extracts it into the databases directory, using the URL-safe
     * Base64 encoding of the file name as password; then it deletes the zip.
     */
    public class QuranDownloadTask extends AsyncTask<Void, Integer, String>
    {
        public boolean failed = false;

        @Override public void onPreExecute() { super.onPreExecute(); }
        @Override public String doInBackground(Void... params) {

            if (NetworkUtil.downloadFile(NetworkUtil.buildPrimaryBase()+"/kuran/v4/quranv4.zip", getCacheDir()+"/quranv4.zip")) {

                TranslationListAdapter.extractZip(getCacheDir() + "/quranv4.zip", Objects.requireNonNull(getDatabasePath("test").getParentFile()).getAbsolutePath(), new String(Base64.encode("quranv4.zip".getBytes(), Base64.URL_SAFE)).trim());

                try {
                    File posZip = new File(getCacheDir() + "/quranv4.zip");
                    posZip.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                failed = true;
            }

            return null;
        }
        @Override public void onProgressUpdate(Integer... progress) { }

        @Override public void onPostExecute(String unused) {
            // The open reader starts over on the new database, not after a failed download.
            if (!failed) LocalBroadcastManager.getInstance(UpdateKuranService.this).sendBroadcast(new Intent(QURAN_READY));
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Parameters are the file name, a path prefix and an optional password source. Errors are
     * swallowed, and completion is always reported.
     */
    public class ArchiveDownloadTask extends AsyncTask<String, Integer, String>
    {
        public String baseUrl= NetworkUtil.buildPrimaryBase();
        @Override public void onPreExecute() { super.onPreExecute(); }
        @Override public String doInBackground(String... params) {

            try {
                // For example, ("prays.zip", "") downloads base + "/prays.zip" into
                // cache/prays.zip.
                if (NetworkUtil.downloadFile(baseUrl+"/"+params[1]+params[0], getCacheDir()+"/"+params[0])) {

                    if (params.length>2) {
                        TranslationListAdapter.extractZip(getCacheDir()+"/"+params[0], Objects.requireNonNull(getDatabasePath("test").getParentFile()).getAbsolutePath(), new String(Base64.encode(params[2].getBytes(), Base64.URL_SAFE)).trim());
                    } else {
                        TranslationListAdapter.extractZip(getCacheDir()+"/"+params[0], Objects.requireNonNull(getDatabasePath("test").getParentFile()).getAbsolutePath(), null);
                    }

                    try {
                        File posZip = new File(getCacheDir()+"/"+params[0]);
                        posZip.delete();
                    } catch(Exception e) { e.printStackTrace(); }
                }
            } catch (Exception e) { }

            return null;
        }
        @Override public void onProgressUpdate(Integer... progress) { }

        @Override public void onPostExecute(String unused) {
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Applies the bundled update_kuran.sql to the DatabaseHelper database in one transaction,
     * skipping lines already recorded as applied.
     */
    public class SqlUpdateTask extends AsyncTask<Integer, Integer, String>
    {
        @Override public void onPreExecute() { super.onPreExecute(); }
        @Override public String doInBackground(Integer... params) {

            try {
                SQLiteDatabase db = new DatabaseHelper(getApplicationContext()).getWritableDatabase();
                BufferedReader reader = null;

                db.beginTransaction();
                try {
                    InputStream inputStream = getAssets().open("update_kuran.sql");
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line = reader.readLine();
                    int i = 0;

                    // With nothing stored, the first 51 lines are treated as already applied.
                    int qUpdateLastLine = preferences.getInt("qupdatelastline", 51);

                    // Only lines after the last applied one are executed
                    while (!TextUtils.isEmpty(line)) {
                        i++;

                        // i counts every line read, including skipped ones, so it ends as the
                        // total number of lines read.
                        if (i>qUpdateLastLine) {
                            db.execSQL(line);
                        }

                        line = reader.readLine();
                    }

                    db.setTransactionSuccessful();
                    // Reached only when every executed line succeeded. The next onStartCommand
                    // sees no update when this number matches its own line count.
                    preferences.edit().putInt("qupdatelastline", i).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Commits if the transaction was marked successful and rolls it back
                    // otherwise.
                    db.endTransaction();
                    db.close();
                    reader.close();
                }

            } catch (Exception e) { e.printStackTrace(); }

            return null;
        }

        @Override public void onProgressUpdate(Integer... progress) { }

        @Override public void onPostExecute(String unused) {
            // Reports completion to the handler like every other task.
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }
}
