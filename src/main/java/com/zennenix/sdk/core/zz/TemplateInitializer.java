/*
 * Supplies the template screen's fixed tag string through a zero-argument Kotlin function object;
 * INSTANCE is the shared copy to pass where a Function0 is expected.
 */
package com.zennenix.sdk.core.zz;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The lazily made log tag of TemplateActivity.
 */
public final class TemplateInitializer extends Lambda<String> implements Function0<String> {
    public static final TemplateInitializer INSTANCE = new TemplateInitializer();

    public TemplateInitializer() {
        super(0);
    }

    @Override
    public String invoke() {
        return "TemplateActivity";
    }
}
