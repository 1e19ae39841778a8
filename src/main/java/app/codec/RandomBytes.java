/*
 * Returns count bytes from RandomSource after calling configure(true) on it.
 */
package app.codec;

import app.random.RandomSource;

public final class RandomBytes {
    public static byte[] generateBytes(int count) {
        RandomSource.configure(true);
        return RandomSource.nextBytes(count);
    }
}
