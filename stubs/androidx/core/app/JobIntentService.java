// Stand-in for androidx.core.app.JobIntentService (AndroidX core): enqueued work starts the
// service, which runs onHandleWork for each intent in turn on one background thread and stops
// itself when its queue is empty.
package androidx.core.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JobIntentService extends Service {
    private ExecutorService executor;
    private volatile boolean stopped;

    /**
     * Ignores jobId and starts the service directly, unlike AndroidX, which on Android 8.0 and
     * later schedules the work as a job through JobScheduler.
     */
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        Intent intent = new Intent(work);
        intent.setComponent(new ComponentName(context, cls));
        context.startService(intent);
    }

    protected abstract void onHandleWork(Intent intent);

    public boolean onStopCurrentWork() {
        return true;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Intent work = intent != null ? intent : new Intent();
        executor.execute(() -> {
            try {
                onHandleWork(work);
            } finally {
                stopSelf(startId);
            }
        });
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        onStopCurrentWork();
        if (executor != null) executor.shutdown();
        super.onDestroy();
    }
}
