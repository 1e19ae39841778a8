package com.zennenix.sdk.core.embedded;

import com.zennenix.sdk.core.zz.BaseGlideModule;

/**
 * Adds nothing of its own; all behaviour is inherited from BaseGlideModule.
 */
public final class ZennenixGlideModule extends BaseGlideModule {
}
