/*
 * A Kotlin zero-argument function object whose invoke returns PermissionActivity's fixed tag
 * string. Its single shared INSTANCE can serve as a lazy initializer.
 */
package com.zennenix.sdk.core.zz;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The lazily made log tag of PermissionActivity.
 */
public final class PermissionInitializer extends Lambda<String> implements Function0<String> {
    public static final PermissionInitializer INSTANCE = new PermissionInitializer();

    public PermissionInitializer() {
        // Arity 0 for Lambda, matching Function0.
        super(0);
    }

    @Override
    public String invoke() {
        return "PermissionActivity";
    }
}
