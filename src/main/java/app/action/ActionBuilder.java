/*
 * Turns numeric action codes from a content record into Action objects and links them into a
 * chain. createAction maps one code to a concrete Action, and createActions applies it to a list
 * and stamps each result with the same flag. createChainedAction reads the codes from the record,
 * links every action to its successor through setNext and returns the head, falling back to
 * NoAction. All methods are static and keep no state between calls.
 */
package app.action;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ads.command.AdLogger;
import ads.Action;

public class ActionBuilder {
    /**
     * Used as the log tag when createAction meets a code it has no branch for.
     */
    public static final String TAG = "o";

    public ActionBuilder() {
    }

    /**
     * Returns null rather than an empty list when actionTypes is null or empty. The result can be
     * shorter than the input, since codes that yield null are dropped while order is kept: [1, 10,
     * 2] gives a BaseOpenAction then a BrowserAction. Elements must be non-null because
     * createAction switches on the unboxed value.
     */
    public static List<Action> createActions(Context context, ContentRecord record, Map<String, String> params, List<Integer> actionTypes, boolean flag) {
        Object actions = null;
        if (actionTypes != null && actionTypes.size() > 0) {
            actions = new ArrayList(actionTypes.size());
            Iterator iterator = actionTypes.iterator();

            while(iterator.hasNext()) {
                Integer actionType = (Integer)iterator.next();
                Action action = createAction(context, record, params, actionType);
                if (action != null) {
                    // Every kept action gets the same flag before it is added.
                    action.setFlag(flag);
                    ((List)actions).add(action);
                }
            }
        }

        return (List)actions;
    }

    /**
     * Returns null for any code without a branch (for example 10 or 13), after logging a warning.
     * Codes 1 and 4 build the same BaseOpenAction type and differ only in the boolean third
     * argument, false versus true.
     */
    public static Action createAction(Context context, ContentRecord record, Map<String, String> params, Integer actionType) {
        Object action = null;
        switch(actionType) {
            case 0:
                action = new NoAction();
                break;
            case 1:
                action = new BaseOpenAction(context, record, false, "3.4.66.300", params);
                break;
            case 2:
                action = new BrowserAction(context, record, params);
                break;
            case 3:
                action = new DetailAction(context, record);
                break;
            case 4:
                action = new BaseOpenAction(context, record, true, "3.4.66.300", params);
                break;
            case 5:
                action = new PlayAction(context, record);
                break;
            case 6:
                action = new AppEnterAction(context, record);
                break;
            case 7:
                action = new DeepLinkAction(context, record);
                break;
            case 8:
                action = new ShareAction(context, record);
                break;
            case 9:
                action = new ReportAction(context, record);
                break;
            case 11:
                action = new PackageAction(context, record);
                break;
            case 12:
                action = new com.huawei.openalliance.ad.ppskit.uriaction.a_2(context, record);
                break;
            case 14:
                // Yields an action only when params holds is_allow_gp_action equal to exactly "1".
                // Otherwise the method returns null without the warning the default branch logs.
                if (params != null && "1".equals(params.get("is_allow_gp_action"))) {
                    action = new OpenActivityAction(context, record, true, "3.4.66.300", params);
                }
                break;
            case 300:
                action = new OpenArAction(context, record, true, "3.4.66.300", params);
                break;
            default:
                // The action stays null here, so the caller receives null.
                AdLogger.warn(TAG, "unsupport action:" + actionType);
        }

        return (Action)action;
    }

    /**
     * Never returns null: a null context, record or params, or a record whose codes produce no
     * action, all give a NoAction.
     */
    public static Action createChainedAction(Context context, ContentRecord record, Map<String, String> params, boolean flag) {
        if (context != null && record != null && params != null) {
            List actions = createActions(context, record, params, record.e0(), flag);
            Object result = null;
            if (actions != null && actions.size() > 0) {
                Iterator iterator = actions.iterator();

                // link each action to the one after it
                while(iterator.hasNext()) {
                    // Codes [1, 2, 5] link BaseOpenAction to BrowserAction and BrowserAction to
                    // PlayAction. The last action never gets a setNext call.
                    Action next = (Action)iterator.next();
                    if (result != null) {
                        ((Action)result).setNext(next);
                    }

                    result = next;
                }

                // After the loop result holds the tail, so it is reset to the head of the chain.
                result = (Action)actions.get(0);
            }

            // Reached when createActions returned null or an empty list, for example when every
            // code was unsupported.
            if (result == null) {
                result = new NoAction();
            }

            return (Action)result;
        } else {
            return new NoAction();
        }
    }
}
