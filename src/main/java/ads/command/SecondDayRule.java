package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.handlers.HandlerProvider;

/**
 * rules about time
 *
 */
public class SecondDayRule extends ReportHandlerBase {

    /**
     * Rules about time
     *
     * @param context Context
     */
    public SecondDayRule(Context context) {
        super(context);
    }

    /**
     * get rule type
     *
     * @return rule type
     */
    @Override
    public int getRuleType() {
        // A fixed rule type; other rules return their own number.
        return 7;
    }

    /**
     * get timestamp duration
     *
     * @param contentId ad identification
     * @return timestamp
     */
    @Override
    public long getDuration(String contentId) {
        // Looked up per content ID on each call, with nothing held in this object.
        return HandlerProvider.getInstance(context).getSecondDayDuration(contentId);
    }
}
