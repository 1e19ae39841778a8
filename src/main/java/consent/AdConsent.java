package consent;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * The user's ad consent, given on the wizard's consent screen (wizard/ConsentActivity), which records it with the
 * consent SDK; the ad SDKs start only once it is given.
 */
public final class AdConsent {

    private AdConsent() {
    }

    public static boolean isGranted(Context context) {
        return ConsentInformation.getInstance(context).getConsentStatus() != ConsentStatus.UNKNOWN;
    }
}
