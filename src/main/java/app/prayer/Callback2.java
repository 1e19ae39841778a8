/*
 * Callback with two outcomes, failure and success, neither carrying data.
 */
package app.prayer;

public interface Callback2 {
    void onFailure();

    void onSuccess();
}
