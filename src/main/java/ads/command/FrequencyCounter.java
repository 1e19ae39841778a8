/*
 * A process-wide singleton holds a static map of per-key counts plus a static enabled flag.
 * Reading a missing key inserts zero, and clearAll empties the map and disables the counter under
 * the same lock.
 */
package ads.command;

import java.util.concurrent.ConcurrentHashMap;

/**
 * frequency counter
 *
 */
public class FrequencyCounter {
    public static final byte[] INSTANCE_LOCK = new byte[0];

    public static final byte[] COUNT_LOCK = new byte[0];

    public static FrequencyCounter sInstance = null;

    public static ConcurrentHashMap<String, Long> counts =
            new ConcurrentHashMap<String, Long>();

    public static boolean enabled = false;

    public static FrequencyCounter getSharedInstance() {
        return getInstance();
    }

    public static void setEnabled(boolean oper) {
        enabled = oper;
    }

    //get instance
    public static FrequencyCounter getInstance() {
        // Lazy creation under INSTANCE_LOCK ensures that concurrent first calls all get the same
        // instance.
        synchronized (INSTANCE_LOCK) {
            if (sInstance == null)
                sInstance = new FrequencyCounter();
            return sInstance;
        }
    }

    //get count, starting a missing key at zero
    public long getCount(String key) {
        long count = 0;
        synchronized (COUNT_LOCK) {
            // The check and the insert happen together under COUNT_LOCK, so a missing key is
            // created once. For example, the first getCount("a") stores 0 and returns 0.
            if (!counts.containsKey(key)) {
                counts.put(key, 0L);
                return count;
            }
            count = counts.get(key).longValue();
        }
        return count;
    }

    //clear counts and disable
    public void clearAll() {
        synchronized (COUNT_LOCK) {
            counts.clear();
            setEnabled(false);
        }
    }
}
