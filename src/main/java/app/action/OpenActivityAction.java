/*
 * Builds an open-activity action on BaseOpenAction and calls setAutoStart(true), whatever
 * autoStart argument is passed in.
 */
package app.action;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

import java.util.Map;

public class OpenActivityAction extends BaseOpenAction {

    public OpenActivityAction(Context context, ContentRecord contentRecord, boolean autoStart, String version, Map<String, String> extras) {
        super(context, contentRecord, autoStart, version, extras);
        setAutoStart(true);
    }

}
