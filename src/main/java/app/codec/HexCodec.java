/*
 * Converts between byte arrays and hexadecimal text, two characters per byte with the high nibble
 * first. Decoding accepts upper- and lower-case digits and rejects odd lengths or non-hex
 * characters with HexFormatException. Encoding uses one of the two 16-entry digit tables, or a
 * table the caller supplies.
 */
package app.codec;

import app.errors.HexFormatException;

/**
 * Utility class for hexadecimal encoding and decoding.
 */
public final class HexCodec {
    public static final char[] LOWER_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final char[] UPPER_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Example: "1F" gives l = 1 and r = 15, so the byte is 1 << 4 | 15 = 0x1F. An empty array
     * yields an empty result.
     */
    public static byte[] decodeHex(char[] source) throws HexFormatException {
        int length = source.length;

        if ((length & 1) != 0) {
            throw new HexFormatException("Odd number of characters.");
        }

        int outLength = length >> 1;
        byte[] out = new byte[outLength];

        // j advances twice per pass (once in the body, once in the loop header), so each pass
        // consumes one character pair. The reported index is that of the bad character itself.
        for (int i = 0, j = 0; j < length; j++) {
            int l = Character.digit(source[j], 16);
            if (l == -1) throw new HexFormatException("Illegal hexadecimal character at index " + j);
            j++;
            int r = Character.digit(source[j], 16);
            if (r == -1) throw new HexFormatException("Illegal hexadecimal character at index " + j);
            out[i++] = (byte) ((l << 4 | r) & 0xFF);
        }

        return out;
    }

    public static byte[] decodeHexString(String source) throws HexFormatException {
        return decodeHex(source.toCharArray());
    }

    public static char[] encodeHexChars(byte[] source, boolean upperCase) {
        return encodeHexWith(source, upperCase ? UPPER_DIGITS : LOWER_DIGITS);
    }

    public static char[] encodeHexWith(byte[] source, char[] table) {
        int length = source.length;
        char[] out = new char[length << 1];

        for (int i = 0, j = 0; i < length; i++) {
            // Masking with 0xF0 drops the sign extension of negative bytes before the shift: byte
            // -1 gives 0xF0 >>> 4 = 15, so both digits become table[15]. The table must hold at
            // least 16 entries.
            out[j++] = table[(0xF0 & source[i]) >>> 4];
            out[j++] = table[0x0F & source[i]];
        }

        return out;
    }

    public static String encodeHexString(byte[] source, boolean upperCase) {
        return new String(encodeHexChars(source, upperCase));
    }
}
