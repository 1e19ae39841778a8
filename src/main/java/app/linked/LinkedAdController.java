/*
 * Shows a linked-app detail panel for a video ad once the panel and the ad are both set and the ad
 * has a usable content record. The two setters may run in either order before refresh. hideView
 * and isViewVisible act only on the panel: while it is unset, hideView does nothing and
 * isViewVisible returns false.
 */
package app.linked;

import android.view.View;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.linked.view.LinkedAppDetailView;

import ads.command.VideoAdContent;

public class LinkedAdController {
    public LinkedAppDetailView detailView;

    public VideoAdContent nativeAd;

    public void refresh() {
        if (this.detailView != null && this.nativeAd != null && hasAdRecord()) {
            detailView.setAdLandingData(nativeAd.getContentRecord());
            // The panel is revealed only after its landing data has been set.
            detailView.setVisibility(View.VISIBLE);
        }
    }

    public void setDetailView(LinkedAppDetailView linkedAppDetailView) {
        this.detailView = linkedAppDetailView;
    }

    public void setNativeAd(VideoAdContent nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean hasAdRecord() {
        VideoAdContent nativeAd = this.nativeAd;
        if (nativeAd == null) {
            return false;
        }
        ContentRecord record = nativeAd.getContentRecord();
        // True only when the ad, its content record and the record's p0() are all non-null.
        if (record == null || record.p0() == null) {
            return false;
        }
        return true;
    }

    public void hideView() {
        View view = this.detailView;
        if (view != null) {
            // The panel stops taking layout space.
            view.setVisibility(View.GONE);
        }
    }

    public boolean isViewVisible() {
        View view = this.detailView;
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
