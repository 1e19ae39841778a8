/*
 * Decides which view shows a linked video ad. When every precondition holds it returns the
 * LinkedLandView, wired with the ad and the web view; otherwise it returns the plain web view.
 * Destroy, pause and resume are forwarded to the video view only when it is a LinkedLandView.
 */
package ads.command;

import android.view.View;

import com.huawei.openalliance.ad.ppskit.linked.view.LinkedLandView;
import com.huawei.openalliance.ad.ppskit.views.PPSWebView;

import java.util.ArrayList;

public class LinkedLandVideoViewAdapter {
	public AdCommandMarker videoView;
	public VideoAd videoAd;
	public PPSWebView webView;
	public static ArrayList<Integer> primaryModes = new ArrayList<Integer>() {
		{
			add(3);
			add(1);
		}
	};
	public static ArrayList<Integer> fallbackModes = new ArrayList<Integer>() {
		{
			add(12);
		}
	};

	public LinkedLandVideoViewAdapter(VideoAd videoAd, AdCommandMarker videoView, PPSWebView webView) {
		this.videoAd = videoAd;
		this.videoView = videoView;
		this.webView = webView;
	}

	/**
	 * Returns webView, which may itself be null, unless all of these hold: the ad is a linked
	 * VideoAdContent, the video view is a LinkedLandView, and webView is non-null. In that case
	 * the land view receives the ad and the web view, and its play-mode listener is cleared before
	 * it is returned.
	 */
	public View getAdView() {
		if (this.videoAd == null) {
			return this.webView;
		} else if (!this.videoAd.isLinkedVideo()) {
			return this.webView;
		} else if (!(this.videoAd instanceof VideoAdContent)) {
			return this.webView;
		} else if (!(this.videoView instanceof LinkedLandView)) {
			return this.webView;
		} else if (this.webView == null) {
			return this.webView;
		} else {
			LinkedLandView landView = (LinkedLandView) this.videoView;
			landView.setVideoAd(this.videoAd);
			landView.setWebView(this.webView);
			this.clearPlayModeListener();
			return landView;
		}
	}

	public final void clearPlayModeListener() {
		if (this.videoView instanceof LinkedLandView) {
			LinkedLandView landView = (LinkedLandView) this.videoView;
			landView.setPlayModeChangeListener(null);
		}
	}

	/**
	 * Does nothing for other view types; pause and resume below behave the same way.
	 */
	public void destroyAdapter() {
		AdLogger.debug("LinkedLandVideoViewAdapter", "destroy adapter");
		if (this.videoView instanceof LinkedLandView) {
			LinkedLandView landView = (LinkedLandView) this.videoView;
			landView.destroy();
		}
	}

	public void pause() {
		if (this.videoView instanceof LinkedLandView) {
			LinkedLandView landView = (LinkedLandView) this.videoView;
			landView.pause();
		}

	}

	public void resume() {
		if (this.videoView instanceof LinkedLandView) {
			LinkedLandView landView = (LinkedLandView) this.videoView;
			landView.resume();
		}

	}
}
