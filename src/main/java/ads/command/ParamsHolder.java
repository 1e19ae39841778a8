/*
 * Abstract base holding a mutable string parameter map that subclasses fill, plus an enable switch
 * each subclass implements.
 */
package ads.command;

import java.util.HashMap;
import java.util.Map;

public abstract class ParamsHolder {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public final Map<String, String> params = new HashMap<>();

    public abstract void setEnabled(boolean enabled);

    public Map<String, String> getParams() {
        return this.params;
    }
}
