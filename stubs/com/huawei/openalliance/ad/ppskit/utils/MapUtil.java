// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.MapUtil (HMS Core PPS kit, not published):
// isEmpty(map) tells whether the map is null or empty.
package com.huawei.openalliance.ad.ppskit.utils;

import java.util.Map;

public class MapUtil {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
