package app.random;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The random source of RandomBytes: the platform's strong SecureRandom when configured so, else the default one.
 */
public final class RandomSource {
    private static volatile SecureRandom random = new SecureRandom();

    private RandomSource() {
    }

    public static void configure(boolean strong) {
        if (!strong) {
            random = new SecureRandom();
            return;
        }
        try {
            random = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            random = new SecureRandom();
        }
    }

    public static byte[] nextBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }
}
