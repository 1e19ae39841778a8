/*
 * Forwards a message from a caller to another app. It reads the target package and message name
 * from the JSON content, rebuilds an Intent from the same content, and hands all three to the
 * persistent message center.
 */
package ads.command;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.msgnotify.PersistentMessageCenter;

import messaging.MessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * message handler of sending
 *
 */
public class MessageSendHandler extends AdResultNotifier {
    /**
     * default constructor
     */
    public MessageSendHandler() {
        super("message_notify_send");
    }

    //handle method
    @Override
    public void execute(Context context, String packageName, String msgName,
                         String content, AdCallback callback) throws JSONException {

        JSONObject jsnObj = new JSONObject(content);
        // A missing to_app_pkgname or msg_name makes getString throw, so nothing is sent.
        String targetApp = jsnObj.getString("to_app_pkgname");
        String messageName = jsnObj.getString("msg_name");
        Intent intent = MessageUtil.parseIntent(content);
        PersistentMessageCenter.getInstance().notifyMessage(targetApp, messageName, intent);
    }

}
