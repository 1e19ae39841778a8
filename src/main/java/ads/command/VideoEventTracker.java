/*
 * Reports video playback milestones for a content record. It remembers each milestone key it has
 * reported, so every milestone is sent at most once per tracker.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoEventTracker<V extends AdCommandMarker> {
	public V view;
	public ContentRecord contentRecord;
	public Map<String, Boolean> reportedEvents = new HashMap<>();

	public void setView(V view) {
		this.view = view;
	}

	/**
	 * Returns true only when the key is present and mapped to true.
	 */
	public final boolean hasReported(String key) {
		return this.reportedEvents.containsKey(key)
			&& this.reportedEvents.get(key);
	}

	public V getView() {
		return this.view;
	}

	public String getViewSize() {
		int[] size = DisplayUtil.getViewSize(this.getView());
		return String.format("%s,%s", size[0], size[1]);
	}

	public void setPlayProgress(long progress) {
		if (this.contentRecord != null) {
			this.contentRecord.setPlayProgress(progress);
		}

	}

	/**
	 * Acts only when a record exists and progress reporting is enabled. Only the highest bracket
	 * reached is checked, using integer division. Example: a duration of 20000 gives a quarter of
	 * 5000; progress 12000 is not above 15000 but is above 10000, so only "midpoint" is reported.
	 * Progress of zero or below reports nothing.
	 */
	public void reportProgress(Context context, long progress, long duration) {
		if (this.contentRecord != null && this.contentRecord.isProgressReportEnabled()) {
			String key;
			if (progress >= duration) {
				key = "complete";
				if (this.hasReported(key)) {
					return;
				}
			} else if (progress > 3L * (duration / 4L)) {
				key = "thirdQuartile";
				if (this.hasReported(key)) {
					return;
				}
			} else if (progress > duration / 2L) {
				key = "midpoint";
				if (this.hasReported(key)) {
					return;
				}
			} else if (progress > duration / 4L) {
				key = "firstQuartile";
				if (this.hasReported(key)) {
					return;
				}
			} else {
				if (progress <= 0L) {
					return;
				}

				key = "start";
				if (this.hasReported(key)) {
					return;
				}
			}

			AdEventReporter2.reportVideoEvent(context, this.contentRecord, key);
			// The key is marked after reporting, so a later call in the same bracket returns
			// early.
			this.reportedEvents.put(key, true);
		}
	}

}
