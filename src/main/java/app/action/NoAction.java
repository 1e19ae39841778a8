/*
 * Ends a chain by logging and returning false without calling the next action.
 */
package app.action;

import ads.command.AdLogger;
import command.BaseAction;

/**
 * 空行为
 *
 */
public class NoAction extends BaseAction {

    private static final String TAG = "NoAction";

    @Override
    public boolean handle() {
        AdLogger.info(TAG, "handle no action");
        return false;
    }
}
