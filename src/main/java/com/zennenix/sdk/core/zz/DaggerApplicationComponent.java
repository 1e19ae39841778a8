/*
 * Wires the shared objects by hand from three modules. The private constructor builds every object
 * once, in dependency order, and each getter returns that stored instance. Callers get a component
 * only through builder().build(). It needs the application and configuration modules and creates a
 * default ServiceModule when none was given.
 */
package com.zennenix.sdk.core.zz;

import com.google.gson.Gson;

/**
 * The ApplicationComponent built from its three modules; each object is made once.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

    /**
     * All fields are final and set in the constructor, so the object graph never changes after
     * build.
     */
    private final Gson gson;
    private final PreferenceStore preferenceStore;
    private final SdkManager sdkManager;
    private final ZennenixUtils zennenixUtils;
    private final ZennenixApiManager zennenixApiManager;
    private final ZennenixLocationManager zennenixLocationManager;
    private final ActivityTransitionManager zennenixActivityTransitionManager;
    private final DataManager zennenixDataManager;
    private final ZennenixTemplateUtils zennenixTemplateUtils;

    private DaggerApplicationComponent(ApplicationModule applicationModule, ConfigurationModule configurationModule,
                                       ServiceModule serviceModule) {
        gson = serviceModule.provideGson();
        // The preference store is built before the data manager below, which takes it together
        // with the Gson instance.
        preferenceStore = serviceModule.providePreferenceStore(applicationModule.provideApplication());
        sdkManager = serviceModule.provideSdkManager(applicationModule.provideApplication(),
                configurationModule.provideConfiguration());
        zennenixUtils = new ZennenixUtils(applicationModule.provideApplication(), configurationModule.provideConfiguration());
        // One API manager is shared by the location manager and the transition manager, so both
        // send through the same instance.
        zennenixApiManager = new ZennenixApiManager();
        zennenixLocationManager = new ZennenixLocationManager(applicationModule.provideApplication(), zennenixApiManager);
        zennenixActivityTransitionManager = new ActivityTransitionManager(zennenixApiManager);
        zennenixDataManager = new DataManager(preferenceStore, gson);
        zennenixTemplateUtils = new ZennenixTemplateUtils();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Gson gson() {
        return gson;
    }

    @Override
    public PreferenceStore preferenceStore() {
        return preferenceStore;
    }

    @Override
    public SdkManager sdkManager() {
        return sdkManager;
    }

    @Override
    public ZennenixUtils zennenixUtils() {
        return zennenixUtils;
    }

    @Override
    public ZennenixApiManager zennenixApiManager() {
        return zennenixApiManager;
    }

    @Override
    public ZennenixLocationManager zennenixLocationManager() {
        return zennenixLocationManager;
    }

    @Override
    public ActivityTransitionManager zennenixActivityTransitionManager() {
        return zennenixActivityTransitionManager;
    }

    @Override
    public DataManager zennenixDataManager() {
        return zennenixDataManager;
    }

    @Override
    public ZennenixTemplateUtils zennenixTemplateUtils() {
        return zennenixTemplateUtils;
    }

    /**
     * Collects the modules. Each setter returns the builder so that calls can be chained.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;
        private ConfigurationModule configurationModule;
        private ServiceModule serviceModule;

        private Builder() {
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            // Each setter rejects null at once and names the missing module in the exception
            // message.
            this.applicationModule = java.util.Objects.requireNonNull(applicationModule, "applicationModule");
            return this;
        }

        public Builder configurationModule(ConfigurationModule configurationModule) {
            this.configurationModule = java.util.Objects.requireNonNull(configurationModule, "configurationModule");
            return this;
        }

        public Builder serviceModule(ServiceModule serviceModule) {
            this.serviceModule = java.util.Objects.requireNonNull(serviceModule, "serviceModule");
            return this;
        }

        public ApplicationComponent build() {
            // Checked again here because a setter may never have been called. In that case build
            // throws NullPointerException naming the module.
            java.util.Objects.requireNonNull(applicationModule, "applicationModule");
            java.util.Objects.requireNonNull(configurationModule, "configurationModule");
            // ServiceModule is optional. Without one, a default instance supplies Gson, the
            // preference store and the SDK manager.
            if (serviceModule == null) {
                serviceModule = new ServiceModule();
            }
            // Each build call makes a new component, so objects are shared only within one
            // component instance.
            return new DaggerApplicationComponent(applicationModule, configurationModule, serviceModule);
        }
    }
}
