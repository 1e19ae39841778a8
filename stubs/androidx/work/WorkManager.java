// Stand-in for androidx.work.WorkManager: runs each enqueued worker once, on one background
// thread, in the order enqueued. Unique work follows its ExistingWorkPolicy; cancelled work that
// has not started does not run.
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class WorkManager {
    private static WorkManager instance;

    private final Context appContext;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "WorkManager");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Entry> unique = new HashMap<>();
    private final List<Entry> entries = new ArrayList<>();

    private static final class Entry {
        final OneTimeWorkRequest request;
        Future<?> future;
        volatile ListenableWorker worker;
        volatile boolean finished;

        Entry(OneTimeWorkRequest request) {
            this.request = request;
        }
    }

    private WorkManager(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** One instance per application (a new application, as in each Robolectric test, gets its own). */
    public static synchronized WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Configuration.Provider is never read here, whereas WorkManager initializes itself on
        // demand from the application's provider on the first getInstance.
        if (instance == null || instance.appContext != app) instance = new WorkManager(context);
        return instance;
    }

    public WorkContinuation beginUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        return new WorkContinuation(this, uniqueWorkName, policy, request);
    }

    public synchronized void enqueue(OneTimeWorkRequest request) {
        submit(new Entry(request));
    }

    synchronized void enqueueUnique(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        Entry old = unique.get(name);
        if (old != null && !old.finished) {
            if (policy == ExistingWorkPolicy.KEEP) return;
            if (policy == ExistingWorkPolicy.REPLACE) cancel(old);
        }
        Entry e = new Entry(request);
        unique.put(name, e);
        submit(e);
    }

    public synchronized void cancelAllWorkByTag(String tag) {
        for (Entry e : entries) {
            if (e.request.tags.contains(tag)) cancel(e);
        }
    }

    private void cancel(Entry e) {
        if (e.future != null) e.future.cancel(false);
        ListenableWorker w = e.worker;
        if (w != null && !e.finished) {
            w.stopped = true;
            w.onStopped();
        }
        e.finished = true;
    }

    private void submit(Entry e) {
        entries.add(e);
        e.future = executor.submit(() -> run(e));
    }

    private void run(Entry e) {
        try {
            WorkerParameters params = new WorkerParameters(e.request.id, e.request.inputData, e.request.tags);
            ListenableWorker worker = e.request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(appContext, params);
            e.worker = worker;
            // The Result of doWork is dropped, so retry() and failure() have no effect here;
            // WorkManager reschedules work that returns retry() with backoff.
            if (worker instanceof Worker) ((Worker) worker).doWork();
        } catch (Exception ex) {
            Log.e("WorkManager", "worker " + e.request.workerClass.getName() + " failed", ex);
        } finally {
            e.finished = true;
        }
    }
}
