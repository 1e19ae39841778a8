/*
 * Picks the provider from type: Masjid.HUAWEI_SERVICES yields OtherLocationProvider, and every
 * other value yields HuaweiLocationProvider.
 */
package app.location

import android.content.Context
import common.Masjid

class LocationProviderFactory {
    companion object {
        fun create(context: Context, type: Masjid) : PlatformLocationProvider {
            return if (Masjid.HUAWEI_SERVICES == type)
                OtherLocationProvider(context)
            else
                HuaweiLocationProvider(context)
        }
    }
}
