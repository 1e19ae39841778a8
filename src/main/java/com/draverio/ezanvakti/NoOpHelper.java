/*
 * Provides a static method that takes no input and does nothing.
 */
package com.draverio.ezanvakti;

public final class NoOpHelper {
    public static void doNothing() {}
}
