/*
 * Launches three ad-related screens: the AR ad screen, the main ad screen and the transparency
 * statement screen. The two ad launchers copy identifiers from a ContentRecord into intent extras,
 * publish a GlobalShareData through ShareDataManager and attach shared clip data before starting
 * the activity. From an Activity they call startActivityForResult with request code 1; from any
 * other context they call plain startActivity. The two transparency launchers pass only the DSA
 * URL and report success as a boolean. Every launcher catches Throwable and logs it, so a failed
 * launch never reaches the caller.
 */
package ads.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.openalliance.ad.ppskit.activity.InnerPPSActivity;
import com.huawei.openalliance.ad.ppskit.activity.InnerPPSArActivity;
import com.huawei.openalliance.ad.ppskit.activity.SafeIntent;
import com.huawei.openalliance.ad.ppskit.activity.TransparencyStatementActivity;
import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;
import com.huawei.openalliance.ad.ppskit.beans.metadata.GlobalShareData;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.inter.data.AppInfo;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;
import com.huawei.openalliance.ad.ppskit.utils.ListUtil;
import com.huawei.openalliance.ad.ppskit.utils.StringUtil;

import java.util.Map;

public class AdActivityStarter {
    /**
     * Record fields are first read inside the try block, so a null apiContent ends in the
     * Throwable handler and is only logged.
     */
    public static void startArActivity(Context context, ContentRecord apiContent, String sdkVersion, boolean isAppDownload, Map<String,String> arLinkedParams) {
        try {
            Intent intent = new Intent(context, InnerPPSArActivity.class);
            GlobalShareData globalShareData = new GlobalShareData(apiContent.getContentId(),sdkVersion,apiContent.getCallerPackageName(),false);
            intent.putExtra("content_id", apiContent.getContentId());
            intent.putExtra("sdk_version", sdkVersion);
            intent.putExtra("caller_package_name", apiContent.getCallerPackageName());
            intent.putExtra("need_app_download",isAppDownload);
            intent.putExtra("request_id", apiContent.getRequestId());
            intent.putExtra("show_id", apiContent.getShowId());
            intent.putExtra("custom_data_key", apiContent.getCustomData());
            intent.putExtra("user_id_key", apiContent.getUserId());
            // The extra says whether a new task is wanted: either the record asks for one or there
            // is no Activity to stack on. The real FLAG_ACTIVITY_NEW_TASK below depends only on
            // the context type. For example, an Activity context whose record returns true from
            // shouldStartInNewTask sets the extra to true but adds no flag.
            boolean addFlag = apiContent.shouldStartInNewTask() || context instanceof Activity == false;
            intent.putExtra("add_flag_activity_new_task", addFlag);
            putArLinkedParams(intent,arLinkedParams);
            // Only splash type 1 is forwarded; any other value leaves the extra absent.
            if (1 == apiContent.getSplashType()) {
                intent.putExtra("splash_type", 1);
            }
            ShareDataManager.setShareData(globalShareData);
            intent.setClipData(IntentDefaults.ClipHolder.clipData);
            // A non-Activity context has no task to join, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (context instanceof Activity == false) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, 1);
            }
        } catch (Throwable e) {
            AdLogger.logException(3, e);
            AdLogger.error("ActivityStarter", "startArActivity error, %s", e.getClass().getSimpleName());
        }
    }

    /**
     * Unlike the AR launcher, addFlag can force a new task and document even from an Activity
     * context. The launch call is still chosen by context type alone, so an Activity context
     * always goes through startActivityForResult.
     */
    public static void startAdActivity(Context context, ContentRecord apiContent, String sdkVersion, boolean isAppDownload, LinkedAdConfig linkedAdConfig,boolean addFlag) {
        try {
            Intent intent = new Intent(context, InnerPPSActivity.class);
            GlobalShareData globalShareData = new GlobalShareData(apiContent.getContentId(),sdkVersion,apiContent.getCallerPackageName(),false);
            intent.putExtra("content_id", apiContent.getContentId());
            intent.putExtra("sdk_version", sdkVersion);
            intent.putExtra("caller_package_name", apiContent.getCallerPackageName());
            intent.putExtra("need_app_download",isAppDownload);
            intent.putExtra("request_id", apiContent.getRequestId());
            intent.putExtra("show_id", apiContent.getShowId());
            intent.putExtra("custom_data_key", apiContent.getCustomData());
            intent.putExtra("user_id_key", apiContent.getUserId());
            // Any of three sources sets the new-task extra: the record, a non-Activity context, or
            // addFlag. For example, an Activity context with the record returning false and
            // addFlag true gives true.
            boolean newTask = apiContent.shouldStartInNewTask() || context instanceof Activity == false || addFlag;
            intent.putExtra("add_flag_activity_new_task",newTask);
            if(context instanceof Activity == false || addFlag){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            }
            // unique_id is added only when the record carries app info.
            AppInfo appInfo = apiContent.getAppInfo();
            if (null != appInfo) {
                intent.putExtra("unique_id", appInfo.getUniqueId());
            }
            putLinkedAdConfig(intent, linkedAdConfig);
            // The whole record is serialized to JSON only when its additional data list is
            // non-empty; otherwise the receiver gets only the separate identifier extras.
            if (!ListUtil.isEmpty(apiContent.getAdditionalData())) {
                intent.putExtra("contentRecord", JsonUtil.toJson(apiContent));
            }
            if (1 == apiContent.getSplashType()) {
                intent.putExtra("splash_type", 1);
            }
            ShareDataManager.setShareData(globalShareData);
            intent.setClipData(IntentDefaults.ClipHolder.clipData);
            boolean notActivity = context instanceof Activity == false;
            if (notActivity) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, 1);
            }
        } catch (Throwable e) {
            AdLogger.logException(3, e);
            AdLogger.error("ActivityStarter", "startAdActivity error, %s", e.getClass().getSimpleName());
        }
    }

    /**
     * Copies only the "arLinkedParams" entry. A null or empty map, or a blank value for that key,
     * leaves the intent unchanged.
     */
    public static void putArLinkedParams(Intent intent, Map<String,String> arLinkedParams){
        if(null == arLinkedParams || arLinkedParams.isEmpty()) return;
        String linkedParams = arLinkedParams.get("arLinkedParams");
        if(StringUtil.isBlank(linkedParams)) return;
        intent.putExtra("arLinkedParams", linkedParams);
    }

    /**
     * The debug line is logged before the null check, so it appears even when nothing is copied.
     * With a null intent or config, no extras are added.
     */
    public static void putLinkedAdConfig(Intent intent, LinkedAdConfig linkedAdConfig) {
        AdLogger.debug("ActivityStarter", "parseLinkedAdConfig");
        if (intent == null || linkedAdConfig == null) {
            return;
        }
        intent.putExtra("linked_custom_linked_video_mode", linkedAdConfig.getLinkedVideoMode());
        intent.putExtra("linked_custom_show_id", linkedAdConfig.getShowId());
        intent.putExtra("linked_custom_video_progress", linkedAdConfig.getVideoProgress());
        intent.putExtra("linked_custom_return_ad_direct", linkedAdConfig.getReturnAdDirect());
        intent.putExtra("linked_custom_mute_state", linkedAdConfig.getMuteState());
    }

    /**
     * Returns true once startActivity returns without throwing. Returns false on null input or on
     * any Throwable.
     */
    public static boolean startTransparencyWithData(Context context, AdContentData adContentData) {
        if (context == null || adContentData == null) {
            return false;
        }
        try {
            AdLogger.info("ActivityStarter", "start transparency activity start.");
            SafeIntent intent = new SafeIntent(new Intent(context, TransparencyStatementActivity.class));
            intent.putExtra("dsa_url", adContentData.getDsaUrl());
            if (context instanceof Activity == false) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable th) {
            AdLogger.warn("ActivityStarter", "start transparency err: %s", th.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Same flow as startTransparencyWithData, except the DSA URL comes from a ContentRecord
     * instead of AdContentData.
     */
    public static boolean startTransparencyWithRecord(Context context, ContentRecord contentRecord) {
        if (context == null || contentRecord == null) {
            return false;
        }
        try {
            AdLogger.info("ActivityStarter", "start transparency activity start.");
            SafeIntent intent = new SafeIntent(new Intent(context, TransparencyStatementActivity.class));
            intent.putExtra("dsa_url", contentRecord.getDsaUrl());
            if (context instanceof Activity == false) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable th) {
            AdLogger.warn("ActivityStarter", "start transparency err: %s", th.getClass().getSimpleName());
            return false;
        }
    }
}
