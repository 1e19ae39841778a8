/*
 * Returns the configuration it was given on every call. The component uses it for the SDK manager
 * and the utils object.
 */
package com.zennenix.sdk.core.zz;

import com.zennenix.sdk.core.models.SdkConfiguration;

/**
 * Provides the configuration the SDK was configured with.
 */
public final class ConfigurationModule {

    private final SdkConfiguration configuration;

    public ConfigurationModule(SdkConfiguration configuration) {
        this.configuration = configuration;
    }

    public SdkConfiguration provideConfiguration() {
        return configuration;
    }
}
