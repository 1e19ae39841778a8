/*
 * Schedules a one-shot timer job that, 2000 ms after scheduleDelete is called, passes the stored
 * AppDownloadTask to a_2.r().g. The Timer is created lazily on the first call and reused, so
 * repeated calls queue several runs on the same timer thread, each using the task given to the
 * constructor.
 */
package download;

import com.huawei.hms.ads.ex;
import com.huawei.openalliance.ad.download.app.AppDownloadTask;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadTaskCleaner {
    public Timer timer;
    public AppDownloadTask task;

    public DownloadTaskCleaner(AppDownloadTask task) {
        this.task = task;
    }

    public void scheduleDelete() {
        if (timer == null) {
            timer = new Timer();
        }
        ex.Code("TaskDelTimer", "start timer");
        // The delay is 2000 milliseconds and the job runs once, on the Timer's own thread rather
        // than the caller's.
        timer.schedule(new DeleteTaskTask(task), 2000);
    }

    public static class DeleteTaskTask extends TimerTask {
        public AppDownloadTask task;

        public DeleteTaskTask(AppDownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            ex.Code("TaskDelTimer", "del task");
            // Runs on the Timer thread, so whatever g does with the task happens off the thread
            // that called scheduleDelete.
            com.huawei.openalliance.ad.download.app.a_2.r().g(this.task);
        }
    }
}
