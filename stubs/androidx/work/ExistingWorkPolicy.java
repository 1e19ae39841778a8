// Stand-in for androidx.work.ExistingWorkPolicy (WorkManager).
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE, KEEP, APPEND
}
