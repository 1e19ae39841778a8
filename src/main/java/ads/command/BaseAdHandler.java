package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.inter.data.AppInfo;

/**
 * 广告处理器
 */
public abstract class BaseAdHandler {

    public Context context;

    /**
     * May be null; the notify methods then do nothing.
     */
    public AppInfoListener listener;

    public BaseAdHandler(Context context) {
        this.context = context;
    }

    /**
     * 获取上下文
     * @return 返回调用者注入的上下文对象
     */
    public Context getContext() {
        return context;
    }

    /**
     * 处理应用启动事件
     * @param appInfo 应用信息
     */
    public void notifyAppStart(AppInfo appInfo) {
        if (listener != null) {
            listener.onAppStart(appInfo);
        }
    }

    /**
     * 设置应用信息监听
     * @param listener 监听
     */
    public void setListener(AppInfoListener listener) {
        this.listener = listener;
    }

    /**
     * 应用结束
     * @param appInfo 应用信息
     */
    public void notifyAppEnd(AppInfo appInfo) {
        if (listener != null) {
            listener.onAppEnd(appInfo);
        }
    }

    /**
     * 上报应用信息
     * @param appInfo 应用信息
     * @param contentRecord 内容记录
     * @param linkMode 点击方式
     */
    public abstract void reportAppEvent(AppInfo appInfo, ContentRecord contentRecord, long linkMode);

    public interface AppInfoListener {

        void onAppStart(AppInfo appInfo);

        void onAppEnd(AppInfo appInfo);
    }
}
