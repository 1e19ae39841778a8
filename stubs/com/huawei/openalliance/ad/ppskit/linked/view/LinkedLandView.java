// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.linked.view.LinkedLandView (HMS Core PPS kit, not
// published): a plain view that holds its web view and plays nothing.
package com.huawei.openalliance.ad.ppskit.linked.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.ppskit.views.PPSWebView;

public class LinkedLandView extends FrameLayout {
    private Object videoAd;
    private Object playModeChangeListener;

    public LinkedLandView(Context context) {
        super(context);
    }

    public void setVideoAd(Object videoAd) {
        this.videoAd = videoAd;
    }

    public void setWebView(PPSWebView webView) {
        removeAllViews();
        if (webView != null) {
            addView(webView);
        }
    }

    public void setPlayModeChangeListener(Object listener) {
        this.playModeChangeListener = listener;
    }

    public void destroy() {
        removeAllViews();
        videoAd = null;
    }

    public void pause() {
    }

    public void resume() {
    }
}
