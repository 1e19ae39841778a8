// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.DigestUtil (HMS Core PPS kit, not
// published): digest(text) is the SHA-256 of the UTF-8 text in lower-case hex; null for null.
package com.huawei.openalliance.ad.ppskit.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
