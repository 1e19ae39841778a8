package com.zennenix.sdk.core.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Registers the Glide module; all behaviour comes from AppGlideModule.
 */
public final class ZennenixGlideModule extends AppGlideModule {
}
