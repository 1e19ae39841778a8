// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.G0 (name as the code uses it): reads
// switches from an ad's extension info; with no kit data here every switch is unset (null).
package com.huawei.openalliance.ad.ppskit.utils;

public class G0_2 {

    public static Integer a(String adExtInfo, int index) {
        return null;
    }

    public static Integer b(String adExtInfo, int index, int defaultValue) {
        return null;
    }
}
