package com.zennenix.sdk.core.zz;

import android.app.Application;

/**
 * Provides the host application to the SDK's components.
 */
public final class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    public Application provideApplication() {
        return application;
    }
}
