// Stand-in for the Huawei ad kit's text helper com.huawei.openalliance.ad.ppskit.utils.F0 (name as the code uses it):
// x(text) is the text as an Integer (null when it is no number); f(value) is the value as text.
package com.huawei.openalliance.ad.ppskit.utils;

public class F0_2 {

    public static Integer x(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String f(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
