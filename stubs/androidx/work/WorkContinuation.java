// Stand-in for androidx.work.WorkContinuation (WorkManager): unique work waiting to be enqueued.
package androidx.work;

public final class WorkContinuation {
    private final WorkManager workManager;
    private final String uniqueName;
    private final ExistingWorkPolicy policy;
    private final OneTimeWorkRequest request;

    WorkContinuation(WorkManager workManager, String uniqueName, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        this.workManager = workManager;
        this.uniqueName = uniqueName;
        this.policy = policy;
        this.request = request;
    }

    /**
     * This returns nothing, while WorkManager's enqueue returns an Operation.
     */
    public void enqueue() {
        workManager.enqueueUnique(uniqueName, policy, request);
    }
}
