// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.server.ConsentConfigRsp (HMS Core PPS kit,
// not published): no members are called.
package com.huawei.openalliance.ad.ppskit.beans.server;

public class ConsentConfigRsp {
}
