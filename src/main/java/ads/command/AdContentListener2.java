/*
 * Callback for ad content loads, which delivers responses keyed by integer along with a time, and
 * for playing, fullscreen and mute changes.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.beans.server.AdContentRsp;

import java.util.Map;

public interface AdContentListener2 {
	void onContentLoaded(Map<Integer, AdContentRsp> map, long time);

	void onPlayingChanged(boolean playing);

	void onFullscreenChanged(boolean fullscreen);

	void onMuteChanged(boolean muted);
}
