package providers;

import core.Provider;
import impl.FallbackProvider;
import impl.GeneralProvider;

/**
 * The static fields initialise in declaration order when this class is first used.
 */
public final class ModuleProviders {

    public static final Provider defaultProvider = hooks.ProviderHooks.initDefaultProvider(new GeneralSupplier());
    public static final Provider secondaryProvider = hooks.ProviderHooks.initSecondaryProvider(new AnalyticsSupplier());
    public static final Provider tertiaryProvider = hooks.ProviderHooks.initTertiaryProvider(new DataSupplier());
    public static final Provider fallbackProvider = FallbackProvider.instance();
    public static final Provider lazyProvider = hooks.ProviderHooks.initLazyProvider(new EventSupplier());

    /**
     * getPrimary returns secondaryProvider and getSecondary returns tertiaryProvider, each passed
     * through its ProviderHooks callback on every call.
     */
    public static Provider getPrimary() {
        return hooks.ProviderHooks.onSecondaryProvider(secondaryProvider);
    }

    public static Provider getSecondary() {
        return hooks.ProviderHooks.onTertiaryProvider(tertiaryProvider);
    }

    /**
     * Each supplier reads its holder's INSTANCE. That provider is not constructed until get is
     * first called or its holder class is otherwise initialised.
     */
    public static final class AnalyticsSupplier implements functions.Supplier<Provider> {
        @Override public Provider get() { return AnalyticsInstanceHolder.INSTANCE; }
    }

    public static final class GeneralSupplier implements functions.Supplier<Provider> {
        @Override public Provider get() { return GeneralInstanceHolder.INSTANCE; }
    }

    public static final class EventSupplier implements functions.Supplier<Provider> {
        @Override public Provider get() { return EventInstanceHolder.INSTANCE; }
    }

    public static final class DataSupplier implements functions.Supplier<Provider> {
        @Override public Provider get() { return DataInstanceHolder.INSTANCE; }
    }

    public static final class EventInstanceHolder {
        public static final Provider INSTANCE = new impl.EventProvider();
    }

    public static final class DataInstanceHolder {
        public static final Provider INSTANCE = new impl.DataProvider();
    }

    public static final class AnalyticsInstanceHolder {
        public static final Provider INSTANCE = new impl.AnalyticsProvider();
    }

    public static final class GeneralInstanceHolder {
        public static final Provider INSTANCE = new GeneralProvider();
    }
}
