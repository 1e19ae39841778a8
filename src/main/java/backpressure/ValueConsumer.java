/*
 * Single-method callback that receives each value of type T through onNext.
 */
package backpressure;

public interface ValueConsumer<T> {
    void onNext(T t);
}
