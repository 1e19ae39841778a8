/*
 * Checks that QuizManager.parseQuiz moves the joker question to the end while keeping the other
 * questions in their served order, and that it marks the session as having a joker.
 */
package com.draverio.ezanvakti.social.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizManagerTest {

    /**
     * Builds one question's JSON with a single true answer whose id is ten times the question id.
     */
    private static String question(int id, boolean joker) {
        return "{\"id\":" + id + ",\"text\":\"Q" + id + "\",\"isJoker\":" + joker + ",\"answers\":[{\"id\":" + (id * 10)
                + ",\"text\":\"A\",\"isTrue\":true,\"questionId\":" + id + "}]}";
    }

    @Test
    public void theJokerQuestionIsKeptBackForTheEnd() {
        String day = "{\"lastDate\":\"2026-03-01T08:00:00\",\"questions\":[" + question(1, false) + "," + question(2, true) + ","
                + question(3, false) + "," + question(4, false) + "]}";
        // Served order 1, 2 (joker), 3, 4 should come out as 1, 3, 4, 2.
        QuizSession session = new QuizManager(RuntimeEnvironment.getApplication()).parseQuiz(day);

        assertTrue(session.jokerAvailable);
        assertEquals(1, session.questions[0].questionId);
        assertEquals(3, session.questions[1].questionId);
        assertEquals(4, session.questions[2].questionId);
        assertEquals(2, session.questions[3].questionId);
    }
}
