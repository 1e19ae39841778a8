// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.handlers.ConfigSpHandler (HMS Core PPS kit, not
// published): the kit's report config, kept in memory like HandlerProvider's store (a value set under a name reads back
// under it; unset values read as null, false or 0).
package com.huawei.openalliance.ad.ppskit.handlers;

import android.content.Context;

import ads.command.ReportConfigHolder;

public final class ConfigSpHandler {
    private static ReportConfigHolder instance;

    private ConfigSpHandler() {
    }

    public static synchronized ReportConfigHolder getInstance(Context context) {
        if (instance == null) {
            instance = HandlerProvider.newStore(ReportConfigHolder.class);
        }
        return instance;
    }
}
