// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.StringUtil (HMS Core PPS kit, not
// published): string helpers.
package com.huawei.openalliance.ad.ppskit.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtil {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The URL-decoded text (UTF-8); the text itself when it is not URL-encoded. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** The name as text, trimmed; "" for null. */
    public static String normalize(Object name) {
        return name == null ? "" : String.valueOf(name).trim();
    }
}
