package com.zennenix.sdk.core.models;

import androidx.annotation.Keep;

/**
 * How a start of the SDK ended.
 */
@Keep
public enum SdkStartState {
    /** Started; campaigns are delivered as the service sends them. */
    STARTED,
    /** Not started: no secret key was configured. */
    MISSING_SECRET_KEY,
    /** Not started: the configuration has ads disabled. */
    ADS_DISABLED,
    /** Stopped by the host app. */
    STOPPED
}
