// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.MaskUtil (HMS Core PPS kit, not published):
// mask(text) gives the text with every character masked, for logs.
package com.huawei.openalliance.ad.ppskit.utils;

import java.util.Arrays;

public class MaskUtil {

    public static String mask(String text) {
        if (text == null) {
            return null;
        }
        char[] masked = new char[text.length()];
        Arrays.fill(masked, '*');
        return new String(masked);
    }
}
