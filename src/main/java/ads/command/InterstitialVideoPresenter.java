/*
 * Connects an interstitial video view to event reporting for its content record. Show, close,
 * pause and end calls forward to AdEventReporter2, and progress timings go to AnalysisReports. The
 * content record is inherited from VideoEventTracker and set through setContent; each report
 * passes whatever record it holds at that moment.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.views.InterstitialVideoView;

public class InterstitialVideoPresenter extends VideoEventTracker {
    public Context context;

    public InterstitialVideoView videoView;

    public InterstitialVideoPresenter(Context context, InterstitialVideoView videoView) {
        this.setVideoView(videoView);
        this.context = context;
    }

    /**
     * The video view serves as the marker the tracker works with.
     */
    @Override
    public AdCommandMarker getView() {
        return getVideoView();
    }

    public InterstitialVideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(InterstitialVideoView videoView) {
        this.videoView = videoView;
    }

    public void setContent(ContentRecord content) {
        this.contentRecord = content;
    }

    public void reportShow() {
        AdEventReporter2.reportPlayStart(context, contentRecord);
    }

    public void reportClose() {
        AdEventReporter2.reportPlayResume(context, contentRecord);
    }

    public void reportProgress(long startMs, long endMs, long durationMs) {
        // Nothing is reported when startMs is zero or not below durationMs, so loadCostMs is
        // positive.
        if (startMs == 0 || startMs >= durationMs) {
            return;
        }

        // Example: startMs 1000, endMs 3000 and durationMs 5000 give loadCostMs 4000 and
        // playCostMs 2000. An endMs of 0, or one at least durationMs, makes playCostMs 0.
        long loadCostMs = durationMs - startMs;
        long playCostMs = endMs != 0 && endMs < durationMs ? durationMs - endMs : 0;
        AnalysisReports.reportVideoStartCost(context, contentRecord, loadCostMs, playCostMs);
    }

    public void reportExposure(long playerTimeMs, long totalTimeMs, long errorCode, long errorDetailCode) {
        // The error codes are cast to int, which truncates values beyond the int range.
        AdEventReporter2.reportPlayPause(context, contentRecord, playerTimeMs, totalTimeMs, (int) errorCode,
                (int) errorDetailCode);
    }

    public void reportPlayed(long playerTimeMs, long totalTimeMs, long errorCode, long errorDetailCode) {
        AdEventReporter2.reportPlayEnd(context, contentRecord, playerTimeMs, totalTimeMs, (int) errorCode,
                (int) errorDetailCode);
    }

    public void setIdentifier(String contentId) {
        // Without a content record there is nothing to update, so the call is ignored.
        if (contentRecord == null) {
            return;
        }
        contentRecord.updateIdentifier(contentId);
    }
}
