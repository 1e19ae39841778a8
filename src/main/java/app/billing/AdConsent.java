package app.billing;

import android.content.Context;

/**
 * The edition check: the free editions carry ads, so removing them needs a subscription; the ad-free edition
 * is a separate app with its own package.
 */
public final class AdConsent {

    private AdConsent() {
    }

    public static boolean needsSubscription(Context context) {
        String pkg = context.getPackageName();
        return "com.draverio.ezanvakti".equals(pkg) || "com.draverio.ezanvaktilite".equals(pkg);
    }
}
