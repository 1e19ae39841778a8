// Stand-in for androidx.work.Worker (WorkManager): a worker whose doWork runs on WorkManager's
// background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
