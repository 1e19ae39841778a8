package com.zennenix.sdk.core.utils;

import com.zennenix.sdk.core.zz.BaseGlideModule;

/**
 * Registers the Glide module; all behaviour comes from BaseGlideModule.
 */
public final class ZennenixGlideModule extends BaseGlideModule {
}
