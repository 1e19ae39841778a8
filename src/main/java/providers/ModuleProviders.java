/*
 * Holds five RxJava schedulers in static fields: the single, computation, IO and new-thread ones
 * built through the RxJavaPlugins init hooks, plus the trampoline scheduler. Each supplier returns
 * the instance from its holder class. The fields call the init hooks during class initialization,
 * so these four schedulers are obtained, from the supplier or from an installed init handler, when
 * this class is first used. Callers read the fields directly or use the two getters, which also
 * apply the runtime scheduler hooks.
 */
package providers;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class ModuleProviders {

    /**
     * Only the computation and IO schedulers have getters; reading this field or lazyProvider
     * directly skips the runtime hooks.
     */
    public static final Scheduler defaultProvider = RxJavaPlugins.initSingleScheduler(new GeneralSupplier());
    public static final Scheduler secondaryProvider = RxJavaPlugins.initComputationScheduler(new AnalyticsSupplier());
    public static final Scheduler tertiaryProvider = RxJavaPlugins.initIoScheduler(new DataSupplier());
    /**
     * Not passed through any init or runtime plugin hook.
     */
    public static final Scheduler fallbackProvider = TrampolineScheduler.instance();
    public static final Scheduler lazyProvider = RxJavaPlugins.initNewThreadScheduler(new EventSupplier());

    /**
     * getPrimary returns secondaryProvider and getSecondary returns tertiaryProvider, each passed
     * through its RxJavaPlugins callback on every call.
     */
    public static Scheduler getPrimary() {
        return RxJavaPlugins.onComputationScheduler(secondaryProvider);
    }

    public static Scheduler getSecondary() {
        return RxJavaPlugins.onIoScheduler(tertiaryProvider);
    }

    public static final class AnalyticsSupplier implements Supplier<Scheduler> {
        @Override public Scheduler get() { return AnalyticsInstanceHolder.INSTANCE; }
    }

    public static final class GeneralSupplier implements Supplier<Scheduler> {
        @Override public Scheduler get() { return GeneralInstanceHolder.INSTANCE; }
    }

    public static final class EventSupplier implements Supplier<Scheduler> {
        @Override public Scheduler get() { return EventInstanceHolder.INSTANCE; }
    }

    public static final class DataSupplier implements Supplier<Scheduler> {
        @Override public Scheduler get() { return DataInstanceHolder.INSTANCE; }
    }

    /**
     * Each holder creates its scheduler when the holder class is first touched, which happens when
     * its supplier's get runs.
     */
    public static final class EventInstanceHolder {
        public static final Scheduler INSTANCE = new NewThreadScheduler();
    }

    public static final class DataInstanceHolder {
        public static final Scheduler INSTANCE = new IoScheduler();
    }

    public static final class AnalyticsInstanceHolder {
        public static final Scheduler INSTANCE = new ComputationScheduler();
    }

    public static final class GeneralInstanceHolder {
        public static final Scheduler INSTANCE = new SingleScheduler();
    }
}
