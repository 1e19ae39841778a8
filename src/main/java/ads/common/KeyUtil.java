package ads.common;

import android.content.Context;

/** Keys of values that belong to this app: the value scoped by the app's package name. */
public final class KeyUtil {

    private KeyUtil() {
    }

    public static String buildKey(Context context, String value) {
        return context.getPackageName() + "#" + value;
    }
}
