/*
 * Builds the whole player view in code and adds it to the container, and start() then shows the
 * current page and posts a tick every TICK_MS on the main thread. Each tick advances the page
 * clock, fills that page's bar and calls next() once the page's duration is used up. Touches,
 * pause/resume and setItemDuration all steer the index, elapsedMs and paused fields that the tick
 * reads. Going past the last page calls finish(), which stops the tick and asks the callback to
 * close, and detaching the view from its window halts the tick until it is attached again.
 */
package com.draverio.ezanvakti.stories.momentz;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;
import java.util.List;

import stories.StoryItem;
import stories.StoryPageCallback;

/**
 * Story player: shows the pages one after another inside the given container, each for its
 * duration in seconds, with one progress bar per page along the top. A tap on the left third goes
 * back, elsewhere forward; holding a finger down pauses. The callback fills each page as it
 * comes up and is told to close after the last one.
 */
public class Momentz {

    /**
     * Clock step: each tick adds 50 ms to elapsedMs, so a 5-second page takes 100 ticks.
     */
    private static final long TICK_MS = 50;

    public final View rootView;
    private final List<StoryItem> items;
    private final StoryPageCallback callback;
    private final FrameLayout pageContainer;
    /**
     * One bar per item, in item order, so bars.get(index) is always the current page's bar.
     */
    private final List<ProgressBar> bars = new ArrayList<>();
    private final ProgressBar loader;
    private final View shareButton;
    /**
     * Bound to the main looper, so the tick runs on the same thread as touches and view changes,
     * and the shared fields need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Position of the page on screen; show() writes it only after leavePage() has used the old
     * value.
     */
    private int index;
    private long elapsedMs;
    /**
     * Set by a finger held down or by pause(); while true the tick keeps rescheduling itself but
     * the clock stands still.
     */
    private boolean paused;
    /**
     * False before start() and after finish(); next() and previous() do nothing while it is false,
     * and the tick stops rescheduling.
     */
    private boolean running;
    private MediaPlayer mediaPlayer;

    /**
     * Self-rescheduling clock: every run posts itself again, so only one chain should be pending
     * at a time.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (!paused) {
                elapsedMs += TICK_MS;
                // Read on every tick, so a duration changed by setItemDuration applies at once. A
                // duration of 0 or less counts as 1 second.
                long total = Math.max(1, items.get(index).getDuration()) * 1000L;
                // Scales to the bars' range of 0..1000. For example, a 5 s page after 2000 ms
                // gives 2000 * 1000 / 5000 = 400.
                bars.get(index).setProgress((int) Math.min(1000, elapsedMs * 1000 / total));
                if (elapsedMs >= total) {
                    next();
                    // next() past the last page has called finish(), so the chain ends here
                    // instead of posting again.
                    if (!running) return;
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public Momentz(Context context, List<StoryItem> items, ViewGroup container, StoryPageCallback callback, int avatarRes, int startIndex) {
        this.items = items;
        this.callback = callback;
        // Clamps the start page into range. With 3 items, a startIndex of 7 becomes 2 and -1
        // becomes 0.
        this.index = Math.max(0, Math.min(startIndex, items.size() - 1));
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        pageContainer = new FrameLayout(context);
        root.addView(pageContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * density);
        top.setPadding(pad, pad, pad, pad);

        LinearLayout barRow = new LinearLayout(context);
        for (int i = 0; i < items.size(); i++) {
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(1000);
            // Width 0 with weight 1 gives every bar an equal share of the row; each bar is 3 dp
            // tall with a 1 dp margin on either side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (3 * density), 1f);
            lp.setMargins((int) density, 0, (int) density, 0);
            barRow.addView(bar, lp);
            bars.add(bar);
        }
        top.addView(barRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView avatar = new ImageView(context);
        avatar.setImageResource(avatarRes);
        header.addView(avatar, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
        View spacer = new View(context);
        header.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
        ImageView share = new ImageView(context);
        share.setId(R.id.momentz_status_change);
        share.setImageResource(android.R.drawable.ic_menu_share);
        // Hidden until the page binder calls showShareButton().
        share.setVisibility(View.GONE);
        header.addView(share, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        shareButton = share;
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hp.topMargin = pad;
        top.addView(header, hp);
        root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        loader = new ProgressBar(context);
        loader.setVisibility(View.GONE);
        root.addView(loader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        pageContainer.setOnTouchListener(new View.OnTouchListener() {
            private long downAt;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing pauses the clock at once; the press time is kept so ACTION_UP can tell
                // a tap from a hold.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downAt = event.getEventTime();
                    paused = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    paused = false;
                    // Only a press shorter than 300 ms changes page, so a longer hold just pauses
                    // and then resumes where it was.
                    if (event.getEventTime() - downAt < 300) {
                        // The left third goes back: on a 900 px wide page, a tap at x < 300 calls
                        // previous().
                        if (event.getX() < v.getWidth() / 3f) previous();
                        else next();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    paused = false;
                }
                // Claims every event, so this listener gets the whole gesture through to ACTION_UP
                // or ACTION_CANCEL.
                return true;
            }
        });

        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps re-attachment from starting a second tick chain next to a
                // pending one.
                handler.removeCallbacks(tick);
                if (running) handler.postDelayed(tick, TICK_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A detached player stops counting, so pages do not advance while it is off
                // screen.
                handler.removeCallbacks(tick);
            }
        });

        rootView = root;
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Must be called once the player is built: nothing is shown and no tick runs until then.
     */
    public void start() {
        running = true;
        show(index);
        handler.postDelayed(tick, TICK_MS);
    }

    private void show(int i) {
        // Stops the page being left before index moves to the new one.
        leavePage();
        index = i;
        elapsedMs = 0;
        paused = false;
        loader.setVisibility(View.GONE);
        for (int b = 0; b < bars.size(); b++) {
            // Pages before the new one show full bars and the rest empty. For i = 2 with 4 pages,
            // the progress values are 1000, 1000, 0, 0.
            bars.get(b).setProgress(b < i ? 1000 : 0);
        }
        View view = items.get(i).getView();
        // A View can have only one parent, so the page's view is taken out of any earlier parent
        // before addView.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        pageContainer.removeAllViews();
        pageContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The callback fills the page after it is in the container and the clock is reset, so it
        // can call pause or setItemDuration on this player.
        callback.bindStory(view, this, i, items.get(i));
    }

    private void leavePage() {
        // The bounds check guards the index before it is used; only a VideoView page has playback
        // to stop, and errors from stopping are ignored.
        if (index < items.size() && items.get(index).getView() instanceof VideoView) {
            try {
                ((VideoView) items.get(index).getView()).stopPlayback();
            } catch (Exception ignored) {
            }
        }
        // The player given by setMediaPlayer belongs to one page and is dropped on every page
        // change.
        mediaPlayer = null;
    }

    public void next() {
        if (!running) return;
        // On the last page, a forward step ends the player instead of wrapping around.
        if (index + 1 < items.size()) {
            show(index + 1);
        } else {
            finish();
        }
    }

    public void previous() {
        if (!running) return;
        // On the first page this shows page 0 again, which restarts its clock and bar.
        show(Math.max(0, index - 1));
    }

    private void finish() {
        // Cleared before anything else so the tick and any later next() or previous() stop acting.
        running = false;
        handler.removeCallbacks(tick);
        leavePage();
        callback.closeStories();
    }

    /** Stops the clock of the current page; withLoader also shows the spinner while it waits. */
    public void pause(boolean withLoader) {
        paused = true;
        loader.setVisibility(withLoader ? View.VISIBLE : View.GONE);
    }

    public void resume() {
        paused = false;
        loader.setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /** Gives page index its real length in seconds (a video once it starts) and runs the clock again. */
    public void setItemDuration(int index, int seconds) {
        // elapsedMs is kept, so the bar jumps to its new share: 2000 ms into a page set to 30 s
        // shows 2000 * 1000 / 30000 = 66.
        items.get(index).setDuration(seconds);
        resume();
    }

    public void showShareButton() {
        shareButton.setVisibility(View.VISIBLE);
    }

    public void hideShareButton() {
        shareButton.setVisibility(View.GONE);
    }
}
