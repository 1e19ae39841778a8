package com.zennenix.sdk.core.embedded;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds nothing of its own; all behaviour is inherited from AppGlideModule.
 */
public final class ZennenixGlideModule extends AppGlideModule {
}
