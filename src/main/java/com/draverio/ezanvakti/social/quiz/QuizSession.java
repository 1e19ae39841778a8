/*
 * Quiz session loaded for a user: the question array plus local start and finish times, where
 * epoch 0 means not yet. With jokerAvailable, the last question is a reserve swapped in when the
 * joker is used.
 */
package com.draverio.ezanvakti.social.quiz;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class QuizSession {
    public  Date startedDate=new Date(0);

    public Date getStartedDate() {
        if(startedDate ==null)
            return new Date(0);
        return startedDate;
    }

    /**
     * A null finishedDate reads as unfinished.
     */
    public Date getFinishedDate() {
        if(finishedDate ==null)
            return new Date(0);
        return finishedDate;
    }

    public  Date finishedDate=new Date(0);
     @SerializedName("lastDate")
    Date lastDate;
     @SerializedName("answersInfo")
    public AnswerStats answersInfo;
    @SerializedName("questions")
    public QuizQuestion[] questions;
    public boolean jokerAvailable=false;
    public boolean jokerUsed=false;
    public Date createdDate=new Date(0);
    public int score;
}
