package rx.flatmap;

import Ca.l_2;
import Ca.n_2;
import Ca.o_2;
import Ca.p_2;
import Ca.q_2;

import Fa.b_2;

import Ia.e_2;

import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapPublisher<T, R> extends o_2<R> {

    public final n_2<T> source;

    public final e_2<? super T, ? extends p_2<? extends R>> mapper;

    public FlatMapPublisher(n_2<T> source,
                            e_2<? super T, ? extends p_2<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void n(q_2<? super R> s) {
        // Handed to the downstream before the source is subscribed, so the downstream holds it
        // before any signal arrives.
        FlatMapSubscriber<T, R> parent = new FlatMapSubscriber<T, R>(s, mapper);
        s.a(parent);
        source.a(parent);
    }

    /**
     * Keeps its upstream handle in its own atomic reference.
     */
    public static final class FlatMapSubscriber<T, R>
            extends AtomicReference<b_2>
            implements q_2<R>, l_2<T>, b_2 {

        public final q_2<? super R> downstream;

        public final e_2<? super T, ? extends p_2<? extends R>> mapper;

        public FlatMapSubscriber(q_2<? super R> actual,
                                 e_2<? super T, ? extends p_2<? extends R>> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void a(b_2 s) {
            Ja.b_2.c(this, s);
        }

        @Override
        public void b(R value) {
            downstream.b(value);
        }

        @Override
        public void k() {
            Ja.b_2.a(this);
        }

        @Override
        public boolean o() {
            return Ja.b_2.b(get());
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        /**
         * A throwing mapper or a null result ends the stream with that error, with no inner
         * subscription.
         */
        @Override
        public void onSuccess(T value) {
            p_2<? extends R> p;

            try {
                p = Ka.b_2.d(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable ex) {
                Ga.b_2.b(ex);
                downstream.onError(ex);
                return;
            }

            // The same object subscribes to the inner source, so its values and completion pass
            // straight downstream.
            p.c(this);
        }
    }
}
