/*
 * Builds the token that ApiClient sends. The year, month and day from a GMT calendar, plus three
 * products of date and time fields, are each XOR-encoded and Base64-encoded, then joined with one
 * separator. The whole string is then XOR-encoded again with the key parts in the opposite order
 * and Base64-encoded. A positive fixedTime replaces the device clock, which ApiClient uses when it
 * retries with the server's time.
 */
package app.prayer;

import android.util.Base64;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class TokenGenerator {
    // Builds the time-based API token from XOR-obfuscated date and time parts
    public static String generateToken(long fixedTime) {
        String providedSeparator = separator();

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // connectionId, a digit from 1 to 9, is written in clear before the hour product and
        // appended to the key of the last three parts; g2 and g3 are clear digits before the
        // minute and second parts and leave the key unchanged.
        int connectionId = new Random().nextInt(9) + 1;
        if (fixedTime > 0)
            calendar.setTimeInMillis(fixedTime);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDay = calendar.get(Calendar.DATE);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentHour24 = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentSecond = calendar.get(Calendar.SECOND);

        int g2 = new Random().nextInt(9) + 1;
        int g3 = new Random().nextInt(9) + 1;

        StringBuilder stringBuild = new StringBuilder();
        // The products use int arithmetic: minute 5, hour 10, day 2 gives (5+60)*10*2 = 1300, and
        // a zero hour or minute makes the last product 0. Base64.DEFAULT inserts line breaks, and
        // trim removes only the ones at the ends.
        stringBuild.append(Base64.encodeToString((xorEncode(""
                        + (currentYear), keyPrefix() + keySuffix())).getBytes(), Base64.DEFAULT)
                .trim()).append(providedSeparator)
                .append(Base64.encodeToString((xorEncode("" + (currentMonth), keyPrefix() + keySuffix())).getBytes(), Base64.DEFAULT).trim()).append(providedSeparator)
                .append(Base64.encodeToString((xorEncode("" + (currentDay), keyPrefix() + keySuffix())).getBytes(), Base64.DEFAULT).trim()).append(providedSeparator)
                .append(connectionId).append((Base64.encodeToString(xorEncode("" + (currentHour24 + 24) * currentYear * currentDay * currentMonth, keyPrefix() + keySuffix() + "" + connectionId).getBytes(), Base64.DEFAULT)).trim()).append(providedSeparator)
                .append(g2).append((Base64.encodeToString(xorEncode("" + (currentMinute + 60) * currentHour24 * currentDay, keyPrefix() + keySuffix() + "" + connectionId).getBytes(), Base64.DEFAULT)).trim()).append(providedSeparator)
                .append(g3).append((Base64.encodeToString(xorEncode("" + (currentSecond + 60) * currentMinute * currentHour24, keyPrefix() + keySuffix() + "" + connectionId).getBytes(), Base64.DEFAULT)).trim());

        String tokenValue = stringBuild.toString();

        String key = keySuffix() + keyPrefix() + "";

        return Base64.encodeToString(xorEncode(tokenValue, key).getBytes(), Base64.DEFAULT).trim();
    }

    public static String separator() {
        return new String(Base64.decode("", Base64.DEFAULT));
    }

    public static String keyPrefix() {
        return new String(Base64.decode("", Base64.DEFAULT));
    }

    public static String keySuffix() {
        return new String(Base64.decode("", Base64.DEFAULT));
    }

    /**
     * Each character is XORed with the key character at its index modulo the key length, so
     * applying the same key twice restores the message; an empty key returns the message
     * unchanged.
     */
    public static String xorEncode(String message, String key) {
        char[] keyArr = key.toCharArray();
        if (keyArr.length == 0) return message;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < message.length(); i++) {
            sb.append((char) (message.charAt(i) ^ keyArr[i % keyArr.length]));
        }
        return sb.toString();
    }
}
