package com.zennenix.sdk.core.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Registers the Glide module; all behaviour comes from AppGlideModule.
 */
@GlideModule
public final class ZennenixGlideModule extends AppGlideModule {
}
