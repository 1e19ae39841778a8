/*
 * Callback contract for receiving a subscription, then completion or an error, without carrying
 * values.
 */
package backpressure;

import org.reactivestreams.Subscription;

public interface ResultSubscriber {
    void onSubscribe(Subscription subscription);

    void onComplete();

    void onError(Throwable throwable);
}
