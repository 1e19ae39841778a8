/*
 * Treats a touch as a click when the release lands within 30 pixels of the press on both axes. In
 * that case it calls p1() on the reward view if x() is false and i1() is true. It always returns
 * false, leaving the event unconsumed.
 */
package ads.command;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.openalliance.ad.ppskit.views.PPSRewardView;

public class RewardClickListener implements View.OnTouchListener {
    public float downX;
    public float downY;
    public float deltaX;
    public float deltaY;
    public final PPSRewardView rewardView;

    public RewardClickListener(PPSRewardView PPSView) {
        this.rewardView = PPSView;
    }

    public final int getMaskedAction(MotionEvent motionEvent) {
        // Masking with 0xff drops the pointer-index bits, so ACTION_DOWN reads as 0 and ACTION_UP
        // as 1.
        return motionEvent.getAction() & 0xff;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = getMaskedAction(motionEvent);

        if (action == 0) {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
        }

        if (action == 1) {
            deltaX = Math.abs(motionEvent.getX() - downX);
            deltaY = Math.abs(motionEvent.getY() - downY);
            // For example, down at (100,200) and up at (120,225) gives deltas of 20 and 25, which
            // is a click. A move of 30 pixels on either axis is not.
            if (deltaX < 30.0f && deltaY < 30.0f) {
                AdLogger.info("RewardCLOTL", "click action");
                if (!rewardView.x() && rewardView.i1()) {
                    rewardView.p1();
                }
            }
        }
        return false;
    }
}
