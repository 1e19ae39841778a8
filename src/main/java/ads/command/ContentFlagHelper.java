/*
 * Builds a key from the context and value, then asks the shared resolver from InstanceHolder for
 * its string and flag pair.
 */
package ads.command;

import android.content.Context;
import android.util.Pair;

import ads.common.KeyUtil;

public class ContentFlagHelper {
    public static Pair<String, Boolean> resolveStatus(Context context, String value) {
        return InstanceHolder.getInstance().resolve(context, KeyUtil.buildKey(context, value));
    }
}
