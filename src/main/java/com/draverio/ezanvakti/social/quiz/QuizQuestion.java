/*
 * Gson model of a quiz question plus the local progress the quiz screen writes into it: when it
 * was shown and answered, whether time ran out, which choice was picked and whether it was right.
 */
package com.draverio.ezanvakti.social.quiz;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class QuizQuestion {
    @SerializedName("id")
    int questionId;
    @SerializedName("text")
    String text;
    @SerializedName("isJoker")
    boolean isJoker;
    @SerializedName("answers")
    public QuizAnswer[] answers;

    /**
     * Epoch 0 means not yet set; the getters also read null as epoch 0, so callers can test
     * getTime() against zero.
     */
    public Date startDate=new Date(0), answeredDate=new Date(0);
    public boolean replaced=false;
    public boolean skipped = false;
    public boolean expired = false;
    public int selectedIndex=-1;
    public boolean answeredCorrectly = false;

    public Date getAnsweredDate() {
        if(answeredDate==null){
            return new Date(0);
        }
        return answeredDate;
    }
    public Date getStartDate() {
        if(startDate==null){
            return new Date(0);
        }
        return startDate;
    }
}
