/*
 * Command named "rptSplashAdTagClick" that reports a splash-ad tag click. It sends one fixed event
 * code for the given ad id and unique id through ContentReporter, then reports success to the
 * callback without checking the report's result.
 */
package ads.command;

import android.content.Context;

import com.huawei.android.hms.ppskit.AdCallback;

public class SplashAdTagClickReporter extends AdResultNotifier {

    public SplashAdTagClickReporter() {
        super("rptSplashAdTagClick");
    }

    @Override
    public void execute(Context context, String uniqueId, String adId,
                     String extra, AdCallback adListener) {
        ContentReporter contentReporter = new ContentReporter(context);
        contentReporter.setContentId(adId);
        // 上报开屏广告标签点击事件
        contentReporter.reportEvent(uniqueId, "145", "", "", "");
        notifySuccess(adListener);
    }
}
