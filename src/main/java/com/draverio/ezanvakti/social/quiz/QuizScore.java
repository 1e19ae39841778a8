/*
 * Plain holder for quiz answer counts, score and rank.
 */
package com.draverio.ezanvakti.social.quiz;

public class QuizScore {
    public int correctCount;
    public int wrongCount;

    public int score;
    public int rank;
}
