/*
 * Gson model of one answer choice; isTrue marks the right one and isSelected, false by default,
 * holds the user's pick.
 */
package com.draverio.ezanvakti.social.quiz;

import com.google.gson.annotations.SerializedName;

public class QuizAnswer {
    @SerializedName("id")
    int answerId;
    @SerializedName("text")
    String text;
    @SerializedName("isTrue")
    boolean isTrue;
    @SerializedName("questionId")
    int questionId;

    @SerializedName("isSelected")
    boolean isSelected=false;
}
