package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.handlers.HandlerProvider;
import com.huawei.openalliance.ad.ppskit.utils.DeviceUtil;

/**
 * app frequency rule by day
 *
 */
public class AppDayFrequencyRule extends FrequencyRule {
    /**
     * Read in isDisturbed for the last show time of each content ID.
     */
    public ConfigPreferences store;

    /**
     * Constructor
     *
     * @param context Context
     */
    public AppDayFrequencyRule(Context context) {
        this.store = HandlerProvider.getInstance(context);
    }

    /**
     * judge if it could be displayed
     *
     * @param contentId ad identification
     * @return true if it is disturbed, otherwise the result of the next rule
     */
    @Override
    public boolean isDisturbed(String contentId) {
        // A last show at or after this day start counts as today, so a show exactly at midnight
        // already blocks.
        long range = DeviceUtil.getDayStartTime();
        long createTime = this.store.getLastShowTime(contentId);
        if (createTime >= range) {
            AdLogger.info("AppDayFcRule", "disturb is triggered");
            return true;
        }
        // Not shown yet today, so later rules in the chain decide.
        return checkNext(contentId);
    }
}
