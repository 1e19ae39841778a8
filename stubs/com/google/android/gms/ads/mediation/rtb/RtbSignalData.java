// Stand-in for Google Mobile Ads com.google.android.gms.ads.mediation.rtb.RtbSignalData: what a bidding adapter collects signals for.
package com.google.android.gms.ads.mediation.rtb;

import android.content.Context;

public class RtbSignalData {
    private final Context context;

    public RtbSignalData(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
