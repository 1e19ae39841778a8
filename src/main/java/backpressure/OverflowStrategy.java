/*
 * Lists five named overflow strategies as plain constants with no behavior attached.
 */
package backpressure;

public enum OverflowStrategy {
    MISSING,
    ERROR,
    BUFFER,
    DROP,
    LATEST

}
