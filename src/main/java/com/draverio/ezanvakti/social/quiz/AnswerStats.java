/*
 * Gson holder for a session's answer statistics; only answerCount is public, the others
 * package-private.
 */
package com.draverio.ezanvakti.social.quiz;

import com.google.gson.annotations.SerializedName;

public class AnswerStats {
    @SerializedName("id")
    String statsId;
    @SerializedName("answerCount")
    public int answerCount;
    @SerializedName("duration")
    int duration;
}
