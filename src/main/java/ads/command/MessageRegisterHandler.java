/*
 * Handles message registration commands from a calling package. The JSON content names a message
 * and an action; the handler either registers a listener with the persistent message center or
 * removes all listeners for that package and message. Each registered RegisterCallback serializes
 * a received intent and passes it back through the caller's AdCallback with code 200.
 */
package ads.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.msgnotify.PersistentMessageCenter;

import messaging.MessageListener;
import messaging.MessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * handler of message registered
 *
 */
public class MessageRegisterHandler extends AdResultNotifier {
    /**
     * default constructor
     */
    public MessageRegisterHandler() {
        super("message_notify_handler");
    }

    //handle message
    @Override
    public void execute(Context context, String packageName, String msgName,
            String content, AdCallback callback) throws JSONException {
        // getString throws JSONException when msg_name or msg_action is absent, and the exception
        // propagates out of execute. Any action other than register or unregister does nothing.
        JSONObject jsnObj = new JSONObject(content);
        String messageName = jsnObj.getString("msg_name");
        String type = jsnObj.getString(
                "msg_action");

        if (TextUtils.equals(type,
            "msg_register")) {
            PersistentMessageCenter.getInstance().registerListener(packageName,
                    messageName, new RegisterCallback(packageName, commandName, callback));
        } else if (TextUtils.equals(type,
                "msg_unregister")) {
            PersistentMessageCenter.getInstance().unregisterAll(packageName, messageName);
        }
    }

    /**
     * register callback
     *
     */
    public class RegisterCallback implements MessageListener {
        public AdCallback callback;

        public String appPackage;

        public String action;

        public RegisterCallback(String appPackage, String action, AdCallback callback) {
            this.callback = callback;
            this.appPackage = appPackage;
            this.action = action;
        }

        @Override
        public void onMessage(String msgName, Intent intent) {
            String intentString = MessageUtil.serializeIntent(appPackage,
                    msgName, intent);
            // A message whose intent serializes to an empty or null string is dropped without
            // notifying the callback.
            if (!TextUtils.isEmpty(intentString)) {
                AdResultNotifier.notifyResult(callback,
                        action, 200, intentString);
            }
        }
    }
}
