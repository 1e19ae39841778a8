/*
 * Returns an independent clone of a byte array, or an empty array for null.
 */
package app.codec;

public final class ByteArrays {
    public static byte[] copy(byte[] bytes) {
        return bytes == null ? new byte[0] : bytes.clone();
    }
}
