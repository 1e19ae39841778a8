/*
 * Reads one banner entry of a bid answer. The priority names, ad unit ids, ad sizes and container
 * are parsed once in the constructor. The other getters read the stored JSONObject on each call,
 * giving the opt defaults when a key is missing: an empty string, 0 or false. The three track
 * methods send the matching URL from the "tracking" object to AdTracker, or an empty string when
 * there is no tracking object.
 */
package model;

import com.google.android.gms.ads.AdSize;

import common.AdTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner as a bid answer describes it:
 * {"type":"banner", "adType":"dfp"|"virgul", "priorities":["dfp", ...], "adUnitIds":[...],
 *  "adSizes":["320x50", ...], "adaptive":true, "container":{"width":320,"height":50},
 *  "width":320, "height":50, "url":"...", "adRequestKey":"...",
 *  "tracking":{"click":"...", "impression":"...", "loaded":"..."}}
 */
public final class BannerConfig {

    public static final class Priorities {
        private final List<String> names;

        Priorities(List<String> names) {
            this.names = names;
        }

        public List<String> names() {
            return names;
        }
    }

    public static final class Container {
        public final int width;
        public final int height;

        Container(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final JSONObject config;
    private final Priorities priorities;
    private final List<String> adUnitIds;
    private final List<AdSize> adSizes;
    private final Container container;

    /**
     * Parsing happens eagerly, so a bad adSizes entry fails here: "320" without an x throws
     * ArrayIndexOutOfBoundsException, and "wide x 50" throws NumberFormatException.
     */
    public BannerConfig(JSONObject config) {
        this.config = config;
        this.priorities = new Priorities(strings(config.optJSONArray("priorities")));
        this.adUnitIds = strings(config.optJSONArray("adUnitIds"));
        this.adSizes = new ArrayList<>();
        for (String size : strings(config.optJSONArray("adSizes"))) {
            // For "320 x 50" the split gives "320 " and " 50", and the trims make them 320 and 50.
            String[] wh = size.split("x");
            adSizes.add(new AdSize(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim())));
        }
        JSONObject c = config.optJSONObject("container");
        // Without a "container" object the container takes the top-level width and height, which
        // are 0 when those keys are missing too.
        this.container = c == null ? new Container(width(), height()) : new Container(c.optInt("width"), c.optInt("height"));
    }

    /**
     * A missing array gives an empty list, so the list getters never return null.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        }
        return list;
    }

    public String adType() {
        return config.optString("adType");
    }

    public Priorities priorities() {
        return priorities;
    }

    public List<String> adUnitIds() {
        return adUnitIds;
    }

    public List<AdSize> adSizes() {
        return adSizes;
    }

    public boolean isAdaptive() {
        return config.optBoolean("adaptive");
    }

    public Container container() {
        return container;
    }

    public int width() {
        return config.optInt("width");
    }

    public int height() {
        return config.optInt("height");
    }

    public String url() {
        return config.optString("url");
    }

    public String adRequestKey() {
        return config.optString("adRequestKey");
    }

    private String trackingUrl(String name) {
        JSONObject tracking = config.optJSONObject("tracking");
        // Missing tracking block or missing name both give an empty string here.
        return tracking == null ? "" : tracking.optString(name);
    }

    public void trackClick() {
        AdTracker.track(trackingUrl("click"));
    }

    public void trackImpression() {
        AdTracker.track(trackingUrl("impression"));
    }

    public void trackLoaded() {
        AdTracker.track(trackingUrl("loaded"));
    }
}
