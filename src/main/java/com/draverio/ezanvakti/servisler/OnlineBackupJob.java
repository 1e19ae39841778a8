/*
 * Backs up the user's data online about once a day. A run reads the user id from preferences, then
 * builds and uploads the backup on an AsyncTask. When the task completes, the job is reported
 * finished and the next run is scheduled, so each completed run queues the next.
 */
package com.draverio.ezanvakti.servisler;

import app.backup.BackupManager;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.draverio.ezanvakti.EzanVaktiApplication;

public class OnlineBackupJob extends JobService {
    public int userId = 0;
    public JobParameters jobParams;
    public BackupTask backupTask;
    /**
     * Created on the main thread, and sent message 0 only from onPostExecute. jobFinished with
     * false asks for no retry, then the next run is scheduled under the same id.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    jobFinished(jobParams, false);
                } catch (Exception e) {
                }
                scheduleBackup(getApplicationContext());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParams = params;
        // The application's preference object is used when present, otherwise the "AYARLAR" file
        // is opened.
        SharedPreferences prefs = ((EzanVaktiApplication) getApplicationContext()).preferences;
        if(prefs == null){
            prefs= getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        userId = prefs.getInt("user_sid", 0);
        if(userId > 0) {
            backupTask = new BackupTask();
            backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The next run is queued once this run has finished, since scheduling the same id
            // while this job is running would stop it.
        }

        // Returning true tells the scheduler the work goes on in the background until jobFinished.
        // With no user id it returns false, and nothing here schedules another run.
        return userId > 0;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (backupTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the handler is
            // not told and the next run is not scheduled from there.
            backupTask.cancel(true);
        }
        // Returning true asks for this run to be retried, since the next one is not yet scheduled.
        return true;
    }

    /**
     * Job id 450; scheduling again with that id replaces any pending job. The delays work out to
     * 86,400,000 ms (24 h) and 864,000,000 ms (10 days), and the job also waits for charging and
     * any network.
     */
    public static void scheduleBackup(Context context){
        ComponentName serviceName = new ComponentName(context, OnlineBackupJob.class);
        JobInfo.Builder builder = new JobInfo.Builder(450,
                serviceName);

        // Minimum delay: 24 hours
        builder.setMinimumLatency(24 * 60 * 60 * 1000L); // 24 hours in milliseconds

        // Maximum delay: 10 days
        builder.setOverrideDeadline(10 * 24 * 60 * 60 * 1000L); // 10 days in milliseconds

        // Set requirements
        builder.setRequiresCharging(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        // Get the JobScheduler and schedule the job
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }
    public class BackupTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // Runs on a thread-pool thread. The backup is turned into JSON with Gson and uploaded
            // under the userId read in onStartJob.
            BackupManager manager = new BackupManager();
            Object backup = manager.createBackup(OnlineBackupJob.this);
            Gson gson = new Gson();
            String backupJson = gson.toJson(backup);
            manager.uploadBackup(userId, backupJson, getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            handler.sendEmptyMessage(0);
        }
    }
}
