package com.zennenix.sdk.core.models;

import androidx.annotation.Keep;

/**
 * Told once how a start of the SDK ended.
 */
@Keep
public interface OnSdkStartCompleted {
    void handle(SdkStartState sdkStartState);
}
