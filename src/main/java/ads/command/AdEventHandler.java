package ads.command;

import android.content.Context;

import com.huawei.android.hms.ppskit.AdCallback;

/**
 * Base of the commands that only note an event: the event is logged under {@link #getEventName()} and the
 * caller is answered with success.
 */
public abstract class AdEventHandler extends AdResultNotifier {

    public AdEventHandler(String commandName) {
        super(commandName);
    }

    public abstract String getEventName();

    @Override
    public void execute(Context context, String callerPkg, String sdkVersion, String content, AdCallback callback) {
        AdLogger.info(getEventName(), "event from %s, sdk %s", callerPkg, sdkVersion);
        notifySuccess(callback);
    }
}
