// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.db.bean.EventRecord (HMS Core PPS kit, not
// published): an ad event record; the members (shrunk names as the code uses them) answer as for an unset record: no
// event type, no slide mode (-111111), no coordinates (-1) and no density (-1).
package com.huawei.openalliance.ad.ppskit.db.bean;

public class EventRecord {

    /** The event type ("click", "imp" ...). */
    public String i() {
        return null;
    }

    /** The slide mode of a click. */
    public int E0() {
        return -111111;
    }

    /** Down x. */
    public int n0() {
        return -1;
    }

    /** Down y. */
    public int o0() {
        return -1;
    }

    /** Up x. */
    public int G0() {
        return -1;
    }

    /** Up y. */
    public int H0() {
        return -1;
    }

    /** Screen density. */
    public float F0() {
        return -1f;
    }

    /** The creative size as "width*height". */
    public String x0() {
        return null;
    }
}
