// Stand-in for io.reactivex.rxjava3.core.Completable (RxJava 3): a finished or failed piece of
// work that a caller can wait for.
package io.reactivex.rxjava3.core;

public abstract class Completable {

    public static Completable complete() {
        return new Completable() {
            @Override
            public void blockingAwait() {
            }
        };
    }

    public static Completable error(Throwable error) {
        return new Completable() {
            @Override
            public void blockingAwait() {
                if (error instanceof RuntimeException) throw (RuntimeException) error;
                throw new RuntimeException(error);
            }
        };
    }

    /** Waits until the work is done; throws its error if it failed. */
    public abstract void blockingAwait();
}
