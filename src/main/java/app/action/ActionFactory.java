/*
 * Turns a list of integer action codes into a chain of BaseAction handlers for an ad content
 * record. createAction maps one code to an action, createActions builds the list and skips
 * unsupported codes, and createActionChain links the list with setNext and returns its head.
 * Whenever a chain cannot be built, a NoAction is returned in place of null.
 */
package app.action;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.command.AdLogger;
import command.BaseAction;

/**
 * BaseAction factory
 */
public class ActionFactory {

    /**
     * Returns null, not an empty list, when actions is null or empty; unsupported codes are
     * dropped, and each kept action gets the same needReport flag.
     */
    public static List<BaseAction> createActions(Context context, ContentRecord contentRecord, Map<String, String> localMap,
            List<Integer> actions, boolean needReport) {
        List<BaseAction> actionList = null;
        if (actions != null && actions.size() > 0) {
            actionList = new ArrayList<>(actions.size());
            BaseAction action;
            for (Integer actionInt : actions) {
                action = createAction(context, contentRecord, localMap, actionInt);
                if (action != null) {
                    action.setNeedReport(needReport);
                    actionList.add(action);
                }
            }
        }
        return actionList;
    }

    /**
     * Only codes 0 (NoAction) and 14 (OpenActivityAction with autoStart true and a fixed version
     * string) are supported; any other code is logged and yields null. The switch unboxes
     * actionInt, so a null element throws NullPointerException.
     */
    public static BaseAction createAction(Context context, ContentRecord contentRecord, Map<String, String> map, Integer actionInt) {
        BaseAction action;
        switch (actionInt) {
            case 0:
                action = new NoAction();
                break;
            case 14:
                action = new OpenActivityAction(context, contentRecord, true, "3.4.66.300", map);
                break;
            default:
                AdLogger.warn("BtnUriActionFactory", "unsupport action:" + actionInt);
                action = null;
                break;
        }
        return action;
    }

    /**
     * 创建行为处理链。
     *
     * @param context       context
     * @param contentRecord contentRecord
     * @param localMap      localMap
     * @param needReport    needReport
     * @param actions       actions
     * @return action
     */
    public static BaseAction createActionChain(Context context, ContentRecord contentRecord, Map<String, String> localMap, boolean needReport, List<Integer> actions) {

        BaseAction action = null;
        // A missing context, record or map gives a NoAction instead of a chain.
        if (context == null || contentRecord == null || localMap == null) {
            action = new NoAction();
        } else {
            List<BaseAction> actionList = createActions(context, contentRecord, localMap, actions, needReport);
            if (actionList != null && actionList.size() > 0) {
                BaseAction previous = null;
                // Links each action to the one after it in list order, so [0, 14] gives NoAction
                // with next set to OpenActivityAction, and the head is returned.
                for (BaseAction item : actionList) {
                    if (previous != null) {
                        previous.setNext(item);
                    }
                    previous = item;
                }
                action = actionList.get(0);
            } else {
                // Reached when no code in the list was supported.
                action = new NoAction();
            }
        }
        return action;
    }
}
