/*
 * Turns a MaybeSource into an Observable: when the Maybe succeeds, its value is passed to mapper
 * and every item of the returned ObservableSource is forwarded downstream. A single
 * FlatMapSubscriber observes both the Maybe and the inner source, holding whichever upstream
 * Disposable is current, so one dispose cancels the active stage. An empty Maybe completes
 * downstream without calling mapper, and errors from either stage or from mapper go straight to
 * downstream.onError.
 */
package rx.flatmap;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.Objects;

import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapPublisher<T, R> extends Observable<R> {

    public final MaybeSource<T> source;

    public final Function<? super T, ? extends ObservableSource<? extends R>> mapper;

    public FlatMapPublisher(MaybeSource<T> source,
                            Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(Observer<? super R> s) {
        FlatMapSubscriber<T, R> parent = new FlatMapSubscriber<T, R>(s, mapper);
        // Downstream gets the subscriber before the Maybe is subscribed, so it can dispose before
        // any signal arrives.
        s.onSubscribe(parent);
        source.subscribe(parent);
    }

    public static final class FlatMapSubscriber<T, R>
            extends AtomicReference<Disposable>
            implements Observer<R>, MaybeObserver<T>, Disposable {

        public final Observer<? super R> downstream;

        public final Function<? super T, ? extends ObservableSource<? extends R>> mapper;

        public FlatMapSubscriber(Observer<? super R> actual,
                                 Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable s) {
            // Replaces the held Disposable without disposing the old one, so the Maybe's handle is
            // swapped for the inner source's; once this is disposed, an incoming Disposable is
            // disposed at once.
            DisposableHelper.replace(this, s);
        }

        @Override
        public void onNext(R value) {
            downstream.onNext(value);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSuccess(T value) {
            ObservableSource<? extends R> p;

            try {
                p = Objects.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable ex) {
                // Fatal errors are rethrown; any other failure, including the null check above,
                // goes to onError and the inner source is never subscribed.
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }

            // Subscribing this same object makes the inner source's onSubscribe take over the held
            // Disposable, and its items, completion and errors reach downstream through the
            // methods above.
            p.subscribe(this);
        }
    }
}
