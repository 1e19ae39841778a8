/*
 * Fans out download-task lifecycle callbacks to listener sets registered per task key, and
 * persists selected events through a storage backend. Each callback looks up the set for
 * task.getKey() and calls the same method on every listener in it. If no set exists for that key,
 * the callback does nothing. Download start, install and open first queue an event code for saving
 * on a background thread, so listeners may run before the event is stored.
 */
package ads.command;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.huawei.openalliance.ad.ppskit.utils.B_2;
import com.huawei.openalliance.ad.ppskit.utils.ThreadUtil;

import listener.AdEventListener;

public class AdEventDispatcher implements AdEventListener<DiskCacheTask> {

    /**
     * Backs recordEvent. The constructor fills it with a DbEventStorage, and recordEvent skips
     * saving while it is null.
     */
    public EventStorage storage;
    /**
     * Keyed by task key. ConcurrentHashMap rejects null keys, so a task whose getKey() returns
     * null makes every callback's lookup throw NullPointerException.
     */
    public Map<String, Set<AdEventListener<DiskCacheTask>>> listenersByKey = new ConcurrentHashMap<>();

    public AdEventDispatcher(Context context) {
        storage = new DbEventStorage(context);
    }

    /**
     * Returns null when no set is registered for the key, which is why each callback checks before
     * iterating.
     */
    public final synchronized Set<AdEventListener<DiskCacheTask>> getListeners(String key) {
        return listenersByKey.get(key);
    }

    public final void recordEvent(final String eventKey, final DiskCacheTask task) {
        if (storage != null) {
            // The timestamp is taken on the calling thread, so it reflects when the event happened
            // rather than when the background task runs.
            final long timestamp = System.currentTimeMillis();
            ThreadUtil.runBackgroundTask(new Runnable() {
                @Override
                public void run() {
                    AdEventDispatcher.this.storage.saveEvent(task, eventKey, timestamp);
                }
            });
        }
    }

    @Override
    public void onStatusChanged(DiskCacheTask task) {
        Set<AdEventListener<DiskCacheTask>> listeners = getListeners(task.getKey());
        if (listeners != null) {
            for (AdEventListener<DiskCacheTask> l : listeners) {
                l.onStatusChanged(task);
            }
        }
    }

    @Override
    public void onCompleted(DiskCacheTask task, boolean first) {
        Set<AdEventListener<DiskCacheTask>> listeners = getListeners(task.getKey());
        if (listeners != null) {
            for (AdEventListener<DiskCacheTask> l : listeners) {
                l.onCompleted(task, first);
            }
        }
    }

    @Override
    public void onFailed(DiskCacheTask task, boolean first) {
        Set<AdEventListener<DiskCacheTask>> listeners = getListeners(task.getKey());
        if (listeners != null) {
            for (AdEventListener<DiskCacheTask> l : listeners) {
                l.onFailed(task, first);
            }
        }
    }

    @Override
    public void onDownloadStart(DiskCacheTask task) {
        // The content length from B_2.D() is set before the event is recorded and before any
        // listener sees the task.
        task.setContentLength(B_2.D());
        recordEvent("72", task);
        Set<AdEventListener<DiskCacheTask>> listeners = getListeners(task.getKey());
        if (listeners != null) {
            for (AdEventListener<DiskCacheTask> l : listeners) {
                l.onDownloadStart(task);
            }
        }
    }

    @Override
    public void onPaused(DiskCacheTask task, boolean prev) {
        Set<AdEventListener<DiskCacheTask>> listeners = getListeners(task.getKey());
        if (listeners != null) {
            for (AdEventListener<DiskCacheTask> l : listeners) {
                l.onPaused(task, prev);
            }
        }
    }

    @Override
    public void onProgress(DiskCacheTask task) {
        Set<AdEventListener<DiskCacheTask>> listeners = getListeners(task.getKey());
        if (listeners != null) {
            for (AdEventListener<DiskCacheTask> l : listeners) {
                l.onProgress(task);
            }
        }
    }

    @Override
    public void onInstalled(DiskCacheTask task) {
        recordEvent("5", task);
        Set<AdEventListener<DiskCacheTask>> listeners = getListeners(task.getKey());
        if (listeners != null) {
            for (AdEventListener<DiskCacheTask> l : listeners) {
                l.onInstalled(task);
            }
        }
    }

    @Override
    public void onDeleted(DiskCacheTask task) {
        Set<AdEventListener<DiskCacheTask>> listeners = getListeners(task.getKey());
        if (listeners != null) {
            for (AdEventListener<DiskCacheTask> l : listeners) {
                l.onDeleted(task);
            }
        }
    }

    @Override
    public void onOpened(DiskCacheTask task) {
        recordEvent("2", task);
        Set<AdEventListener<DiskCacheTask>> listeners = getListeners(task.getKey());
        if (listeners != null) {
            for (AdEventListener<DiskCacheTask> l : listeners) {
                l.onOpened(task);
            }
        }
    }

}
