package ads.command;

import android.content.Context;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.beans.metadata.DelayInfo;

import org.json.JSONException;

/**
 * Base of the commands that request ads: knows the ad type it asks for and notes the request's delays
 * (when the SDK started it, when the IPC call started, when this command took it).
 */
public abstract class BaseCommand extends AdResultNotifier {
    /** When this command was made, in ms since the epoch. */
    public final long startTimestamp = System.currentTimeMillis();

    public BaseCommand(String commandName) {
        super(commandName);
    }

    /**
     * Commands that the kit starts itself (pre-requests) take no calls from other apps: such a call is
     * answered with an error.
     */
    @Override
    public void execute(Context context, String callerPkg, String sdkVersion, String content, AdCallback callback)
        throws JSONException {
        AdLogger.warn("BaseCommand", "%s takes no calls, caller: %s", commandName, callerPkg);
        notifyResult(callback, commandName, CODE_NOT_SUPPORTED, "");
    }

    /** The ad type asked for; -1 when the command asks for no one type. */
    public int getAdType() {
        return -1;
    }

    public void recordDelay(DelayInfo delayInfo, long sdkStartTime, long ipcStartTime, long kitStartTime) {
        if (delayInfo == null) {
            return;
        }
        delayInfo.setSdkStartTime(sdkStartTime);
        delayInfo.setIpcStartTime(ipcStartTime);
        delayInfo.setKitStartTime(kitStartTime);
    }
}
