// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.ListUtil (HMS Core PPS kit, not published):
// isEmpty(list) tells whether the list is null or empty.
package com.huawei.openalliance.ad.ppskit.utils;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
