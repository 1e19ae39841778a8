package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.handlers.HandlerProvider;

/**
 * counting rule with a configurable rule type
 *
 */
public class CountingRule extends ReportHandlerBase {
    /**
     * Store and remove are passed to this listener as success and failure.
     */
    public StatusListener cache;

    /**
     * Set by the caller, so one class can serve more than one rule type.
     */
    public int ruleType;

    /**
     * Constructor
     *
     * @param context  Context
     * @param ruleType rule type
     */
    public CountingRule(Context context, int ruleType) {
        super(context);
        cache = new CacheStatusListener(context);
        this.ruleType = ruleType;
    }

    /**
     * get rule type
     *
     * @return rule type
     */
    @Override
    public int getRuleType() {
        return ruleType;
    }

    /**
     * remove cache
     *
     * @param contentId ad identification
     */
    @Override
    public void remove(String contentId) {
        // Removing a content ID is reported to the cache listener as a failure.
        this.cache.onFailure(contentId);
    }

    /**
     * store cache
     *
     * @param contentId ad identification
     */
    @Override
    public void store(String contentId) {
        // Storing a content ID is reported to the cache listener as a success.
        this.cache.onSuccess(contentId);
    }

    /**
     * get duration
     *
     * @param contentId ad identification
     * @return duration
     */
    @Override
    public long getDuration(String contentId) {
        // Looked up per content ID on each call.
        return HandlerProvider.getInstance(context).getCountingDuration(contentId);
    }
}
