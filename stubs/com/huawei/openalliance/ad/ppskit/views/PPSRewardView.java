// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.views.PPSRewardView (HMS Core PPS kit, not
// published): a plain view that plays no reward video and keeps only its mute state; the members under shrunk names (as
// the code uses them) do nothing or answer false.
package com.huawei.openalliance.ad.ppskit.views;

import android.content.Context;
import android.widget.FrameLayout;

public class PPSRewardView extends FrameLayout {
    private boolean muted;

    public PPSRewardView(Context context) {
        super(context);
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public void mute() {
        setMute(true);
    }

    public void unmute() {
        setMute(false);
    }

    public void refreshMuteState() {
    }

    public void close(boolean userClosed) {
        setVisibility(GONE);
    }

    public void a() {
    }

    public void b(String source) {
    }

    public boolean x() {
        return false;
    }

    public boolean i1() {
        return false;
    }

    public void p1() {
    }
}
