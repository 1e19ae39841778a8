/*
 * Holds one lazily created StatusResolver, a DefaultStatusResolver unless setInstance replaced it.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.utils.StatusResolver;

public class InstanceHolder {
    public static final byte[] LOCK = new byte[0];
    public static volatile StatusResolver instance;

    public static StatusResolver getInstance() {
        // The volatile fast path skips the lock once set; the second check under the lock stops
        // two threads both creating one.
        if (instance != null) {
            return instance;
        }
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DefaultStatusResolver();
            }
            return instance;
        }
    }

    public static void setInstance(StatusResolver resolver) {
        synchronized (LOCK) {
            instance = resolver;
        }
    }
}
