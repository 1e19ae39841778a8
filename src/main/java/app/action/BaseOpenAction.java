/*
 * A step of an action chain: with a record it calls recordType("detail"), starts the ad activity
 * and answers true; without one it returns whatever proceedNext answers.
 */
package app.action;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

import java.util.Map;

import ads.command.AdActivityStarter;
import command.BaseAction;

/** Opens the ad's own page (the kit's ad activity) for the content record. */
public class BaseOpenAction extends BaseAction {
    /**
     * Not final, so setAutoStart can change it before handle passes it to startAdActivity.
     */
    public boolean autoStart;
    public final String version;
    public final Map<String, String> extras;

    public BaseOpenAction(Context context, ContentRecord record, boolean autoStart, String version,
        Map<String, String> extras) {
        super(context, record);
        this.autoStart = autoStart;
        this.version = version;
        this.extras = extras;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public boolean handle() {
        if (record == null) {
            return proceedNext();
        }
        recordType("detail");
        // Starts the activity with no further options: null and false fill the last two
        // parameters.
        AdActivityStarter.startAdActivity(context, record, version, autoStart, null, false);
        return true;
    }
}
