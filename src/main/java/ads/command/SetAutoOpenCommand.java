/*
 * Handles the setAutoOpen command: it reads the auto_open flag from the JSON argument and stores
 * it through SettingsManager.
 */
package ads.command;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.SettingsManager;

public class SetAutoOpenCommand extends CommandBase {

    public SetAutoOpenCommand() {
        super("setAutoOpen");
    }

    @Override
    public String handle(Context context, String pkg, String method, String arg) throws JSONException {
        JSONObject json = new JSONObject(arg);
        // Throws JSONException when auto_open is missing or not a boolean, leaving the setting
        // unchanged.
        boolean autoOpen = json.getBoolean("auto_open");
        SettingsManager.getInstance(context).setAutoOpen(autoOpen);
        return null;
    }
}
