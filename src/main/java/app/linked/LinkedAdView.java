/*
 * Contract for a view that shows a linked ad. It takes the ad and a landing view, fills in the app
 * name, image and video, and shows, hides or exposes its detail panel.
 */
package app.linked;

import android.graphics.drawable.Drawable;

import com.huawei.openalliance.ad.ppskit.inter.data.ImageInfo;
import com.huawei.openalliance.ad.ppskit.inter.data.VideoInfo;
import com.huawei.openalliance.ad.ppskit.linked.view.LinkedAppDetailView;

import ads.command.AdCommandMarker;
import ads.command.VideoAdContent;

public interface LinkedAdView extends AdCommandMarker {
    void hideDetail();

    void setImageInfo(ImageInfo imageInfo, Drawable drawable);

    void setAppName(String appName);

    void setVideoInfo(VideoInfo videoInfo, boolean autoPlay);

    void showDetail();

    void setLinkedLandView(LinkedLandView2 landView);

    LinkedAppDetailView getDetailView();

    void setLinkedNativeAd(VideoAdContent nativeAd);
}
