package com.zennenix.sdk.core.zz;

/**
 * The SDK's per-start component, built on the ApplicationComponent; it injects the SDK's
 * activities, receivers and service.
 */
public interface SdkComponent {
}
