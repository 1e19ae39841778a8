/*
 * Callback for ad content loads: onError gets an int code; onAdsUpdated gets two string-keyed maps
 * of ad lists.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;

import java.util.List;
import java.util.Map;

public interface AdContentListener {

    void onError(int errorCode);

    void onAdsUpdated(Map<String, List<AdContentData>> contains,
                      Map<String,List<AdContentData>> errors);

}
