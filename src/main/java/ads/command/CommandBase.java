package ads.command;

import android.content.Context;

import org.json.JSONException;

/**
 * Base of the commands that answer at once: the call's result is the return value of
 * {@link #handle(Context, String, String, String)} (null when there is nothing to return).
 */
public abstract class CommandBase {
    public final String commandName;

    public CommandBase(String commandName) {
        this.commandName = commandName;
    }

    public abstract String handle(Context context, String callerPkg, String method, String content)
        throws JSONException;
}
