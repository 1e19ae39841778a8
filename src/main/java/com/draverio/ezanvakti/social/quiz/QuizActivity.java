/*
 * Runs a timed daily quiz for a logged-in user and reports the score. A question goes from
 * showNextQuestion to showQuestion and renderAnswers, a click lands in onAnswerClick, and
 * onNextClick advances until renderResults. All progress lives in the shared QuizSession, which is
 * saved through QuizManager after each change, so a reopened screen resumes from it. Worker
 * threads never touch views: they send numbered messages to the handler, which does the UI work on
 * the main thread. Finishing submits the answers, then fetches the server summary and shows it in
 * a dialog.
 */
package com.draverio.ezanvakti.social.quiz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.data.UserManager;
import ads.AdConsent;
import ads.BannerAd;
import com.bumptech.glide.Glide;
import com.draverio.ezanvakti.LoginActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

/**
 * Daily quiz screen. onResume loads the session on a worker thread. Handler message 0 then renders
 * the intro, the current question or the results. Each question allows 25 seconds and eight are
 * asked. With a joker, the last array element is held back as the joker's replacement.
 */
public class QuizActivity extends BasePlusActivity {
    public TextView greetingView;
    public TextView dateView;
    public TextView messageView;
    public TextView questionCounter;
    public TextView jokerButton;
    public ImageView avatarView;
    public UserManager session;
    public LinearLayout contentLayout;
    public LinearLayout timerLayout;
    public ProgressBar timerBar;
    public QuizManager quizApi;
    public QuizSession quiz;
    /**
     * Filled by loadResult on a worker thread and read by showResultDialog, which does nothing
     * while it is null.
     */
    public QuizScore result;
    public LinearLayout adContainer;
    public BannerAd adView;

    /**
     * Index into quiz.questions of the question on screen; -1 until showNextQuestion picks one,
     * and read by the timer and click handlers.
     */
    public int currentIndex = -1;
    public boolean busy = false;

    private void onAvatarClick(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Picks the screen from the session times, where epoch 0 means not set. Example: started at
     * 09:00 and unfinished, a reopen at 12:01 is past the 3 hour window (10,800,000 ms) and shows
     * results, while a reopen at 11:00 goes on with the next unstarted question.
     */
    private void renderState() {

        QuizSession currentQuiz = quiz;
        // On a first load that failed, quiz is still null and nothing is drawn.
        if (currentQuiz == null)
            return;
        if (currentQuiz.startedDate.getTime() == 0) {

            contentLayout.removeAllViews();
            TextView head = new TextView(this);
            head.setTextColor(getResources().getColor(R.color.text));
            head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            head.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // With a joker the last question is a reserve, so 9 loaded questions are announced as
            // 8.
            head.setText(quiz.questions.length > 0 ? "Hazır olduğunda başlayabiliriz!\nBugün senin için " + (quiz.jokerAvailable ? quiz.questions.length - 1 : quiz.questions.length) + " soru hazırladık" : "Şu an için yeni sorumuz yok. Daha sonra gene bekleriz...");
            contentLayout.addView(head);
            ((LinearLayout.LayoutParams) (head.getLayoutParams())).topMargin = (int) (80 * displayMetrics.density);
            Button startButton = new Button(this);
            startButton.setText("Başla");
            startButton.setTextColor(getResources().getColor(R.color.white));
            // An empty question array shows only the no-questions text, without a start button.
            if (quiz.questions.length > 0) {
                contentLayout.addView(startButton);
                ((LinearLayout.LayoutParams) (startButton.getLayoutParams())).topMargin = (int) (40 * displayMetrics.density);

                startButton.setOnClickListener(this::onStartClick);
            }
        } else if (currentQuiz.finishedDate.getTime() > 0 || currentQuiz.startedDate.getTime() + (3 * 3600 * 1000) < new Date().getTime()) {
            renderResults();
        } else {

            showNextQuestion();
        }
    }

    /**
     * Draws the heading and choices for qus and starts the one-second ticks; the counter is fixed
     * at /8. The first tick fires a second later, after showNextQuestion or onJokerClick has
     * stamped startDate on the same main thread, so elapsed time is measured from that stamp.
     */
    public final void showQuestion(QuizQuestion qus) {
        timerLayout.setVisibility(View.VISIBLE);
        questionCounter.setText("Soru " + (currentIndex + 1) + "/8");
        contentLayout.removeAllViews();
        TextView head = new TextView(this);
        head.setTextColor(getResources().getColor(R.color.text));
        head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        head.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((LinearLayout.LayoutParams) (head.getLayoutParams())).topMargin = (int) (20 * displayMetrics.density);
        ((LinearLayout.LayoutParams) (head.getLayoutParams())).bottomMargin = (int) (20 * displayMetrics.density);
        head.setText(qus.text);
        contentLayout.addView(head);
        renderAnswers(qus);
        quizApi.saveQuiz(this, quiz);
        // The bar counts elapsed seconds from 0 to 25; each tick sets its progress.
        timerBar.setMax(25 - 0);
        handler.sendEmptyMessageDelayed(2, 1000);


        // The banner is loaded only from index 7, the eighth question, and only with ad consent.
        if (currentIndex > 6) {
            if (AdConsent.canShowAds(this)) {
                adView.load();
            }
        }
    }

    /**
     * SRC_ATOP paints the colour only where the drawable has pixels, keeping its shape and alpha.
     */
    public PorterDuffColorFilter createTintFilter() {
        return new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.snackbar_text), PorterDuff.Mode.SRC_ATOP);
    }

    public final void loadResultAsync() {
        new Thread(this::loadResult).start();
    }

    /**
     * Runs off the main thread: fetches the server summary, copies its answer, answeredDays and
     * duration values into correctCount, score and wrongCount, and sets rank to the number of
     * correct local answers. Message 3 is sent even when parsing fails, so showResultDialog runs
     * with whatever result holds at that point.
     */
    public final void loadResult() {
        String info = quizApi.fetchLeaderboard(session.getUserId());
        Log.e("sonuc", info);
        try {
            JSONObject jo = new JSONObject(info);
            result = new QuizScore();
            result.correctCount = jo.getInt("answer");
            result.score = jo.getInt("answeredDays");
            result.wrongCount = jo.getInt("duration");
            int rankCount = 0;
            // With a joker, stops before the last element, which is the joker reserve.
            for (int i = 0; i < quiz.questions.length - (quiz.jokerAvailable ? 1 : 0); i++) {
                if (quiz.questions[i].answeredCorrectly)
                    rankCount++;
            }
            result.rank = rankCount;

            handler.sendEmptyMessage(3);

        } catch (Exception e) {
            handler.sendEmptyMessage(3);

            e.printStackTrace();
        }
    }

    /**
     * Called via CompletableFuture from onResume. Message 0 is sent after the load whether it
     * succeeds or fails, so the progress dialog is always dismissed.
     */
    public final void loadQuiz() {

        try {
            // quiz is replaced only when loading returns; on an exception it keeps its previous
            // value.
            quiz = quizApi.loadQuiz(session.getUserId());
            handler.sendEmptyMessage(0);
        } catch (Exception ignored) {
            handler.sendEmptyMessage(0);
        }

    }

    public final void onLoginButtonClick(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    public final void showAd() {
        adView.show();
    }

    /**
     * Accepts a click only within 25 seconds of startDate. Example: shown at 0 s, a click at 24 s
     * is recorded, one at 26 s marks the question expired and is otherwise ignored. Until then the
     * pick can be changed; each click rewrites isSelected on every choice plus answeredCorrectly,
     * answeredDate and selectedIndex.
     */
    public final void onAnswerClick(QuizQuestion question, View view) {
        if (new Date().getTime() < question.startDate.getTime() || new Date().getTime() > question.startDate.getTime() + 25 * 1000) {
            // Only saved here; the expired colouring appears when renderAnswers next runs.
            quiz.questions[currentIndex].expired = true;
            quizApi.saveQuiz(QuizActivity.this, quiz);
            return;
        }
        for (var p = 0; p < question.answers.length; p++) {
            // The card's tag is its choice index, set in renderAnswers.
            question.answers[p].isSelected = (int) view.getTag() == p;
            if (question.answers[p].isSelected)
                question.answeredCorrectly = question.answers[p].isTrue;
        }
        question.answeredDate = new Date();
        question.selectedIndex = (int) view.getTag();
        quizApi.saveQuiz(this, quiz);
        renderAnswers(question);
    }

    /**
     * Swaps the current question with the reserve in the last slot and restarts the clock for the
     * new one. Example: 9 questions, joker at index 2: element 8 moves to index 2 and the old
     * question to index 8, which renderResults then leaves out. Setting jokerUsed hides the joker
     * option in renderAnswers.
     */
    public final void onJokerClick(View view) {
        QuizQuestion chosen = quiz.questions[currentIndex];
        if (chosen.expired) {
            Toast.makeText(this, "Süre dolduktan sonra joker kullanılamaz", Toast.LENGTH_SHORT).show();
            return;
        }
        quiz.jokerUsed = true;
        QuizQuestion lastQus = quiz.questions[quiz.questions.length - 1];
        quiz.questions[quiz.questions.length - 1] = chosen;
        quiz.questions[currentIndex] = lastQus;
        quiz.questions[currentIndex].startDate = new Date();
        quizApi.saveQuiz(this, quiz);
        // showQuestion schedules another tick, but a handled tick first removes pending ones, so
        // the two chains collapse into one.
        showQuestion(quiz.questions[currentIndex]);

    }

    /**
     * Below index 7 it moves on; at 7 or later it ends the quiz. The first finish stamps
     * finishedDate, stops the ticks and submits on a worker thread, which leads through message 1
     * to the result fetch; if finishedDate is already set, as after a timeout on the last
     * question, only the result is fetched.
     */
    public final void onNextClick(View view) {
        if (currentIndex < 7) {
            showNextQuestion();
        } else {
            renderResults();
            if (quiz.getFinishedDate().getTime() == 0) {
                quiz.finishedDate = new Date();
                handler.removeMessages(2);
                new Thread(this::saveQuiz).start();
            } else {
                loadResultAsync();
            }
        }
    }

    /**
     * Blocks on the submit, so it runs on its own thread; message 1 then starts the result fetch.
     */
    public final void saveQuiz() {
        quizApi.submitAnswers(quiz, session.getUser());
        handler.sendEmptyMessage(1);
    }

    public final void onStartClick(View view) {
        showNextQuestion();
    }

    public final void onResultDismiss(DialogInterface dialog) {
        if (adView != null)
            adView.hide();
    }

    /**
     * Lists each counted question with its correct choice and the user's pick, and counts correct
     * answers for the closing message. Without a joker used, questions flagged isJoker are
     * skipped; once it is used, the element in the last slot, the swapped-out question, is skipped
     * instead. Example: 9 questions with the reserve flagged isJoker, joker used at index 2:
     * indices 0 to 7 are listed as 1 to 8.
     */
    public final void renderResults() {
        contentLayout.removeAllViews();
        timerLayout.setVisibility(View.GONE);
        int correctCount = 0;
        int i = 1;
        for (var qus : quiz.questions) {
            if ((!qus.isJoker || quiz.jokerUsed) && !(quiz.jokerUsed && qus == quiz.questions[quiz.questions.length - 1])) {
                if (qus.answeredCorrectly)
                    correctCount++;

                TextView head = new TextView(this);
                head.setTextColor(getResources().getColor(R.color.text));
                head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                head.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                ((LinearLayout.LayoutParams) (head.getLayoutParams())).topMargin = (int) (10 * displayMetrics.density);
                ((LinearLayout.LayoutParams) (head.getLayoutParams())).bottomMargin = (int) (5 * displayMetrics.density);
                head.setText(i + "- " + qus.text);
                contentLayout.addView(head);
                for (int index = 0; index < qus.answers.length; index++) {
                    QuizAnswer ans = qus.answers[index];
                    // Only the correct choice and the picked one are printed: a right pick in
                    // green, an unpicked correct choice in plain text colour, a wrong pick in red.
                    if (ans.isTrue || index == qus.selectedIndex) {
                        TextView answerTextView = new TextView(this);
                        // Indices 0, 1 and 2 become A, B and C; any other index prints D.
                        answerTextView.setText("\t\t\t\t\t" + (index == 0 ? "A" : index == 1 ? "B" : index == 2 ? "C" : "D") + "- " + ans.text);
                        answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        answerTextView.setGravity(Gravity.CENTER_VERTICAL);
                        answerTextView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        contentLayout.addView(answerTextView);
                        ((LinearLayout.LayoutParams) (answerTextView.getLayoutParams())).leftMargin = (int) (16 * displayMetrics.density);

                        if (ans.isTrue && qus.selectedIndex == index) {
                            answerTextView.setTextColor(getResources().getColor(R.color.green));
                        } else if (ans.isTrue) {
                            answerTextView.setTextColor(getResources().getColor(R.color.text));
                        } else if (index == qus.selectedIndex) {
                            answerTextView.setTextColor(getResources().getColor(R.color.red));
                        }
                    }
                }
                i++;
            }
        }
        // Exactly 8 correct gets the top message, 6 or 7 the middle one, 5 or fewer the last.
        if (correctCount == 8)
            messageView.setText("Tebrikler tüm soruları doğru bildin. Yarın görüşmek üzere");
        else if (correctCount > 5)
            messageView.setText("İyi gidiyorsun ama daha iyisini yapabilirsin.");
        else
            messageView.setText("Daha fazlasini öğrenmek için yarın gene bekleriz.");


    }

    /**
     * Rebuilds the choice cards under the question heading, so it runs again after each pick and
     * on expiry to recolour them. Live questions get click listeners and teal for the current
     * pick; expired ones get none, with the correct card green and a wrong pick red. The joker
     * option and the next button are added below when they apply.
     */
    public final void renderAnswers(QuizQuestion question) {
        //remove existing answers
        try {
            // Keeps child 0, the heading added by showQuestion, and drops everything after it; any
            // exception here is ignored.
            contentLayout.removeViews(1, contentLayout.getChildCount() - 1);
        } catch (Exception ignored) {

        }


        for (int index = 0; index < question.answers.length; index++) {
            QuizAnswer ans = question.answers[index];
            CardView k = new CardView(this);
            k.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            k.setCardBackgroundColor(getResources().getColor(R.color.sub_bg));
            k.setElevation(2 * displayMetrics.density);
            k.setRadius(16 * displayMetrics.density);
            k.setUseCompatPadding(true);
            k.setContentPadding((int) (16 * displayMetrics.density), (int) (16 * displayMetrics.density), (int) (16 * displayMetrics.density), (int) (16 * displayMetrics.density));
            if (question.expired) {
                k.setOnClickListener(null);
                if (ans.isTrue) {
                    k.setCardBackgroundColor(getResources().getColor(R.color.green));
                } else if (index == question.selectedIndex) {
                    k.setCardBackgroundColor(getResources().getColor(R.color.red));
                } else {
                    k.setCardBackgroundColor(getResources().getColor(R.color.sub_bg));
                }
            } else {
                if (ans.isSelected)
                    k.setCardBackgroundColor(getResources().getColor(R.color.material_teal_50));
                else
                    k.setCardBackgroundColor(getResources().getColor(R.color.sub_bg));
                k.setTag(index);
                k.setOnClickListener(view -> onAnswerClick(question, view));
            }


            TextView answerTextView = new TextView(this);
            answerTextView.setText((index == 0 ? "A" : index == 1 ? "B" : index == 2 ? "C" : "D") + "- " + ans.text);
            answerTextView.setTextColor(getResources().getColor(R.color.text));
            answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            answerTextView.setGravity(Gravity.CENTER_VERTICAL);
            answerTextView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            k.addView(answerTextView);
            contentLayout.addView(k);
        }


        if (quiz.jokerAvailable && !quiz.jokerUsed) {
            TextView jokerChoose = new TextView(this);
            jokerChoose.setText("Soru değiştirme jokeri");
            jokerChoose.setTextColor(getColor(R.color.text));
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
            jokerChoose.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            jokerChoose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            p.gravity = Gravity.RIGHT;
            p.topMargin = (int) (30 * displayMetrics.density);
            jokerChoose.setLayoutParams(p);
            jokerChoose.setClickable(true);
            jokerChoose.setOnClickListener(this::onJokerClick);
            contentLayout.addView(jokerChoose);
        }
        // The next button appears only after an answer or a timeout, while currentIndex is below
        // 8, or below 9 once the joker is used; from index 7 its label reads Bitir.
        if (question.expired || question.getAnsweredDate().getTime() > 0)
            if ((currentIndex < 9 && quiz.jokerUsed) || currentIndex < 8) {
                TextView nextButton = new TextView(this);
                nextButton.setText(currentIndex < 7 ? "Sonraki Soru ->" : "Bitir");
                nextButton.setTextColor(getColor(R.color.text));
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
                nextButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                p.gravity = Gravity.RIGHT;
                p.topMargin = (int) (30 * displayMetrics.density);
                nextButton.setLayoutParams(p);
                nextButton.setClickable(true);
                nextButton.setOnClickListener(this::onNextClick);
                contentLayout.addView(nextButton);
            }
    }

    /**
     * Shows rank over the counted questions with the reserve left out, e.g. 6/8 for a 9-question
     * joker set, plus a line with result.score when it is positive. Cancelling the dialog hides
     * the banner through onResultDismiss.
     */
    public final void showResultDialog() {
        if (result == null)
            return;
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_notification);
        dialog.setCancelable(true);

        TextView title = dialog.findViewById(R.id.titleView);
        title.setText(result.rank + "/" + (quiz.questions.length - (quiz.jokerAvailable ? 1 : 0)) + " doğru cevapladın.");
        if (result.score > 0) {
            title.setText(title.getText() + "\n" + "Son " + result.score + " gündür iyi gidiyorsun");
        }
        ImageView avatar = dialog.findViewById(R.id.imageView);
        Glide.with(avatar)
                .load(preferences.getString("user_avatar", ""))
                .circleCrop()
                .into(avatar);
        dialog.show();

        dialog.setOnCancelListener(this::onResultDismiss);

    }

    /**
     * Stamps startedDate on first use, then shows the first question that is not skipped,
     * answered, expired or already started, stamping its startDate and saving. A question left
     * mid-timer when the screen closed already has a startDate, so it is passed over. A null
     * element stops the search with nothing drawn; when no question qualifies, results are shown.
     */
    public final void showNextQuestion() {

        if (quiz == null)
            return;
        if (quiz.startedDate.getTime() == 0)
            quiz.startedDate = new Date();
        for (int i = 0; i < quiz.questions.length - (quiz.jokerAvailable ? 1 : 0); i++) { // with a joker, the last question is held back for it
            QuizQuestion qus = quiz.questions[i];
            if (qus == null)
                return;
            if (!qus.skipped && qus.getAnsweredDate().getTime() <= 0 && !qus.expired && qus.getStartDate().getTime() == 0) {
                currentIndex = i;
                showQuestion(qus);
                if (qus.getStartDate().getTime() == 0) {
                    quiz.questions[currentIndex].startDate = new Date();
                    quizApi.saveQuiz(this, quiz);
                }
                return;
            }
        }
        renderResults();
    }

    // 0: quiz loaded, 1: answers submitted, 2: timer tick, 3: result loaded
    public final Handler handler = new Handler() {
        // Submits on the calling thread; the timeout path runs it on a new thread and, unlike
        // saveQuiz, sends no message 1, so no result dialog follows from that path.
        public void submitQuiz() {
            quizApi.submitAnswers(quiz, session.getUser());
        }

        @Override
        public void handleMessage(Message msg) {
            // While the inherited paused flag is set, each message is dropped; a dropped tick is
            // not rescheduled.
            if (paused) {
                return;
            }
            if (msg.what == 0) {
                dismissProgress();
                renderState();
            } else if (msg.what == 1) {
                loadResultAsync();
            } else if (msg.what == 2) {
                // Clears duplicate pending ticks, e.g. after a joker swap, before scheduling one
                // more.
                handler.removeMessages(2);
                QuizQuestion qus = quiz.questions[currentIndex];
                // Whole seconds since the question's startDate; at 12.7 s this is 12, so the bar
                // shows 12 of 25.
                int current = (int) ((new Date().getTime() - qus.startDate.getTime()) / 1000);
                if (current < 25) {
                    timerBar.setProgress(current);
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    timerBar.setProgress(25);
                    quiz.questions[currentIndex].expired = true;
                    quizApi.saveQuiz(QuizActivity.this, quiz);
                    renderAnswers(qus);
                    if (currentIndex == 7 && quiz.getFinishedDate().getTime() == 0) {
                        quiz.finishedDate = new Date();
                        new Thread(() -> submitQuiz()).start();
                    }
                }
            } else if (msg.what == 3) {
                showResultDialog();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        session = new UserManager(this);
        greetingView = findViewById(R.id.titleView);
        dateView = findViewById(R.id.date_view);
        messageView = findViewById(R.id.messageView);
        questionCounter = findViewById(R.id.question_counter);
        jokerButton = findViewById(R.id.joker_button);
        avatarView = findViewById(R.id.imageView);
        contentLayout = findViewById(R.id.content_layout);
        timerLayout = findViewById(R.id.timer_layout);
        timerBar = timerLayout.findViewById(R.id.progressBar);


        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_right_svg_svgrepo_com, null);
        if (drawable != null) {
            drawable.setColorFilter(createTintFilter());
            jokerButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        }
        if (session.isLoggedIn()) {
            greetingView.setText("Merhaba " + session.getUser().name);
            Glide.with(avatarView)
                    .load(preferences.getString("user_avatar", ""))
                    .circleCrop()
                    .into(avatarView);
        }
        // Month names follow the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        dateView.setText(format.format(new Date()));
        quizApi = new QuizManager(this);

        avatarView.setOnClickListener(this::onAvatarClick);
    }

    @Override
    public void onDestroy() {
        // adView exists only if onResume created a banner.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (session.isLoggedIn()) {
            showDefaultDialog();

            // Runs loadQuiz on the default async executor; the handler brings the outcome back to
            // the main thread.
            CompletableFuture.runAsync(this::loadQuiz);
        } else {

            contentLayout.removeAllViews();
            TextView head = new TextView(this);
            head.setTextColor(getResources().getColor(R.color.text));
            head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            head.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            head.setText("Yarışmaya katılabilmek için öncelikle üye girişi yapmalısınız");
            contentLayout.addView(head);
            ((LinearLayout.LayoutParams) (head.getLayoutParams())).topMargin = (int) (80 * displayMetrics.density);
            Button loginButton = new Button(this);
            loginButton.setText("Giriş Yap");
            loginButton.setTextColor(getResources().getColor(R.color.white));
            contentLayout.addView(loginButton);
            ((LinearLayout.LayoutParams) (loginButton.getLayoutParams())).topMargin = (int) (40 * displayMetrics.density);

            loginButton.setOnClickListener(this::onLoginButtonClick);
        }
        try {
            if (this.adContainer == null)
                this.adContainer = findViewById(R.id.banner_ad_linear);

            if (AdConsent.canShowAds(this)) {
                if (this.adContainer != null) {

                    // A container already holding a view means a banner was added on an earlier
                    // resume, so no second one is made.
                    if (adContainer.getChildCount() > 0)
                        return;

                    adView = new BannerAd(
                            this,
                            getString(R.string.penplus_banner_unit),
                            getString(R.string.backup_penplus_banner_unit),
                            BannerAd.defaultSize()
                    );

                    adContainer.addView(adView.getView());
                    // show is posted so it runs after the banner view has been added to the
                    // container.
                    adContainer.post(this::showAd);
                }

            }

        } catch (Exception ex) {

        }


    }
}
