package ads.command;

import android.content.Context;

import com.huawei.android.hms.ppskit.AdCallback;

import org.json.JSONException;

/**
 * Base of the kit's IPC commands: each command has a name, runs on a call (context, caller package, caller
 * SDK version, JSON content) and answers the caller through its AdCallback with a code (200 is success).
 */
public abstract class AdResultNotifier {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NOT_SUPPORTED = -1;

    public final String commandName;

    public AdResultNotifier(String commandName) {
        this.commandName = commandName;
    }

    /** Commands with a higher priority run first when several are queued; 0 by default. */
    public int getPriority() {
        return 0;
    }

    public abstract void execute(Context context, String callerPkg, String sdkVersion, String content,
        AdCallback callback) throws JSONException;

    /** Answers the caller with success under this command's name. */
    public void notifySuccess(AdCallback callback) {
        notifyResult(callback, commandName, CODE_SUCCESS, "");
    }

    /** Answers the caller, if there is one. */
    public static void notifyResult(AdCallback callback, String callName, int code, String data) {
        if (callback == null) {
            return;
        }
        AdLogger.debug("AdResultNotifier", "notify %s, code: %s", callName, code);
        callback.onCallResult(callName, code, data);
    }
}
