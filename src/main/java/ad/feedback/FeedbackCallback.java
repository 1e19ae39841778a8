/*
 * Callback receiving an integer feedback result together with its FeedbackInfo.
 */
package ad.feedback;

import com.huawei.openalliance.ad.inter.data.FeedbackInfo;

public interface FeedbackCallback {
    void onFeedback(int feedbackResult, FeedbackInfo feedbackInfo);
}
