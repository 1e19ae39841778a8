package ads.command;

import android.content.ClipData;

import java.util.List;

/** Defaults for the intents the kit starts and for checking the apps they are for. */
public final class IntentDefaults {

    private IntentDefaults() {
    }

    /** An empty clip, set on started intents so that they carry no clip data of their own. */
    public static final class ClipHolder {
        public static final ClipData clipData = ClipData.newPlainText("", "");

        private ClipHolder() {
        }
    }

    /** Matches an app's signature against the signatures a white list gives for it. */
    public static final class WhiteListMatcher {

        private WhiteListMatcher() {
        }

        public static boolean matches(String packageName, String signature, List<String> allowedSignatures) {
            return signature != null && allowedSignatures != null && allowedSignatures.contains(signature);
        }
    }
}
