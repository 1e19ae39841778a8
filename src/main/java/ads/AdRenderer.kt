/*
 * Carries a nullable context and mediation load callback for ads to render with.
 */
package ads

import android.content.Context
import com.google.android.gms.ads.mediation.MediationAdLoadCallback

open class AdRenderer(
    var context: Context?,
    var callback: MediationAdLoadCallback<*, *>?
)
