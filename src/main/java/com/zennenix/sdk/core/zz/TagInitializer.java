/*
 * Supplies a fixed string through a zero-argument Kotlin function object, with one shared instance
 * to pass wherever a Function0 is expected.
 */
package com.zennenix.sdk.core.zz;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The lazily made log tag of Zennenix.
 */
public final class TagInitializer extends Lambda<String> implements Function0<String> {
    public static final TagInitializer INSTANCE = new TagInitializer();

    public TagInitializer() {
        // The 0 passed up is the lambda's arity, matching invoke taking no arguments.
        super(0);
    }

    @Override
    public String invoke() {
        return "Zennenix";
    }
}
