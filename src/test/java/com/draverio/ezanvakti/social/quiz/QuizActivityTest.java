/*
 * Opens QuizActivity against the local server with a user id stored, starts the quiz, picks the
 * right option and then a wrong one. It then checks that the shown question is marked as not
 * answered correctly. The card helper finds option cards through the answer index stored as each
 * child's tag.
 */
package com.draverio.ezanvakti.social.quiz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.draverio.ezanvakti.EzanVaktiApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class QuizActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** The option card of the shown question whose answer is (or is not) the right one. */
    private static View card(QuizActivity quiz, boolean right) {
        // Child 0 is skipped. Each later child whose tag is an Integer is used as an index into
        // the shown question's answers, and the first whose isTrue equals right is returned; null
        // if none matches.
        QuizQuestion shown = quiz.quiz.questions[quiz.currentIndex];
        for (int i = 1; i < quiz.contentLayout.getChildCount(); i++) {
            Object tag = quiz.contentLayout.getChildAt(i).getTag();
            if (tag instanceof Integer && shown.answers[(Integer) tag].isTrue == right) return quiz.contentLayout.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aRightPickChangedToAWrongOneCountsAsWrong() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", 0).edit().putInt("user_sid", 7).commit();
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        // Waits up to about 5 seconds for the content to hold a second child, which is the start
        // button clicked below.
        for (int i = 0; i < 100 && quiz.contentLayout.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        quiz.contentLayout.getChildAt(1).performClick();   // Başla
        // Idling runs the posted work that lays out the first question's option cards before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        card(quiz, true).performClick();
        View wrong = card(quiz, false);
        assertNotNull(wrong);
        wrong.performClick();

        // Reads the question at currentIndex after both clicks, so the second click must not have
        // moved the quiz on to another question.
        assertFalse(quiz.quiz.questions[quiz.currentIndex].answeredCorrectly);
    }
}
