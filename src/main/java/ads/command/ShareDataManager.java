package ads.command;

import com.huawei.openalliance.ad.ppskit.beans.metadata.GlobalShareData;

/** Holds the data shared with the ad activity started last; a new start replaces it. */
public final class ShareDataManager {
    private static volatile GlobalShareData shareData;

    private ShareDataManager() {
    }

    public static void setShareData(GlobalShareData data) {
        shareData = data;
    }
}
