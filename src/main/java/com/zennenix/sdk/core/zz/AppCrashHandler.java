package com.zennenix.sdk.core.zz;

import com.draverio.ezanvakti.EzanApplication;

/**
 * The application's uncaught-exception handler: prints the failure and hands it on to the handler
 * that was installed before it (EzanApplication.getDefaultExceptionHandler).
 */
public final class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private final EzanApplication application;

    public AppCrashHandler(EzanApplication application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        Thread.UncaughtExceptionHandler previous = EzanApplication.getDefaultExceptionHandler(application);
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
