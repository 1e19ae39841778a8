package kc;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An interstitial as a bid answer describes it: {"type":"interstitial", "adUnitIds":[...],
 * "adRequestKey":"..."}; the ad units are tried in order.
 */
public final class InterstitialConfig {

    private final List<String> adUnitIds = new ArrayList<>();
    private final String adRequestKey;

    public InterstitialConfig(JSONObject config) {
        JSONArray ids = config.optJSONArray("adUnitIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) adUnitIds.add(ids.optString(i));
        }
        adRequestKey = config.optString("adRequestKey");
    }

    public List<String> adUnitIds() {
        return adUnitIds;
    }

    public String adRequestKey() {
        return adRequestKey;
    }
}
