/*
 * Drives a RecyclerView of AdItem rows, each showing a title, date, comment count and two animated
 * percentage bars. Tapping a row expands it, and only one row stays expanded at a time. Expanding
 * shows spinners in the action rows and fetches a stats map from BabLoader on a background thread.
 * That map travels as an ActionPayload in message 0 to uiHandler, which fills in the counts and
 * wires the row clicks to host.openMode. The details button asks for confirmation and then calls
 * loadContent in the background; its boolean outcome lands in requestSucceeded, and message 1
 * reloads the list through the host.
 */
package fenmevio;

import com.draverio.ezanvakti.R;
import androidx.core.content.ContextCompat;
import app.data.UserManager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

public class AdListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. That thread must be the main thread, because the handler changes views.
     * Message 0 fills the action rows and message 1 reports the result of a content fetch.
     */
    public final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ActionPayload payload = (ActionPayload) msg.obj;
                AdViewHolder adHolder = payload.holder;
                HashMap<Integer, Integer> stats = payload.counts;
                // Each stat key from 1 to 5 is handled the same way. A present key swaps the row's
                // spinner (child 1) for its count (child 2), and only a count above zero makes the
                // row clickable. An absent key hides the row. The row's own visibility is never
                // turned back on here, so rows that onItemToggled hid stay hidden. Example: {1=3,
                // 2=0} shows a clickable 3 that opens mode 1, shows an unclickable 0, and hides
                // rows 3, 4 and 5.
                if (stats.containsKey(5)) {
                    adHolder.fifthRow.getChildAt(1).setVisibility(View.GONE);
                    adHolder.fifthRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(5) > 0) {
                        adHolder.fifthRow.setOnClickListener(action -> {
                            onAction5Click(payload, action);
                        });
                    } else {
                        adHolder.fifthRow.setOnClickListener(null);
                    }

                    ((TextView) adHolder.fifthRow.getChildAt(2)).setText("" + stats.get(5));
                } else {
                    adHolder.fifthRow.setVisibility(View.GONE);
                }
                if (stats.containsKey(1)) {
                    adHolder.firstRow.getChildAt(1).setVisibility(View.GONE);
                    adHolder.firstRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(1) > 0) {
                        adHolder.firstRow.setOnClickListener(action -> {
                            onAction1Click(payload, action);
                        });
                    } else {
                        adHolder.firstRow.setOnClickListener(null);
                    }
                    ((TextView) adHolder.firstRow.getChildAt(2)).setText("" + stats.get(1));
                } else {
                    adHolder.firstRow.setVisibility(View.GONE);
                }
                if (stats.containsKey(2)) {
                    adHolder.secondRow.getChildAt(1).setVisibility(View.GONE);
                    adHolder.secondRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(2) > 0) {
                        adHolder.secondRow.setOnClickListener(action -> {
                            onAction2Click(payload, action);
                        });
                    } else {
                        adHolder.secondRow.setOnClickListener(null);
                    }
                    ((TextView) adHolder.secondRow.getChildAt(2)).setText("" + stats.get(2));
                } else {
                    adHolder.secondRow.setVisibility(View.GONE);
                }
                if (stats.containsKey(3)) {
                    adHolder.thirdRow.getChildAt(1).setVisibility(View.GONE);
                    adHolder.thirdRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(3) > 0) {
                        adHolder.thirdRow.setOnClickListener(action -> {
                            onAction3Click(payload, action);
                        });
                    } else {
                        adHolder.thirdRow.setOnClickListener(null);
                    }
                    ((TextView) adHolder.thirdRow.getChildAt(2)).setText("" + stats.get(3));
                } else {
                    adHolder.thirdRow.setVisibility(View.GONE);
                }
                if (stats.containsKey(4)) {
                    adHolder.fourthRow.getChildAt(1).setVisibility(View.GONE);
                    adHolder.fourthRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(4) > 0) {
                        adHolder.fourthRow.setOnClickListener(action -> {
                            onAction4Click(payload, action);
                        });
                    } else {
                        adHolder.fourthRow.setOnClickListener(null);
                    }
                    ((TextView) adHolder.fourthRow.getChildAt(2)).setText("" + stats.get(4));
                } else {
                    adHolder.fourthRow.setVisibility(View.GONE);
                }
            } else if (msg.what == 1) {
                // onFetchResult sets requestSucceeded just before sending this message. A false
                // value, which also covers a failed or null fetch, shows a toast, and the list is
                // reloaded with the current mode in either case.
                if (!requestSucceeded) {
                    Toast.makeText(host.getHostActivity(), "Task failed", Toast.LENGTH_SHORT).show();
                }
                host.loadFenmevioItems(mode);
            }
        }
    };
    /**
     * Source of both the stats map and the content call; both are invoked only from background
     * tasks.
     */
    public final BabLoader repository;
    public final ArrayList<AdItem> items;
    /**
     * Chooses the expanded layout: 2 uses only the fifth action row, and any other value uses rows
     * one to four. The same value is handed back to host.loadFenmevioItems on reload.
     */
    public final int mode;
    public FenmevioFragment host;
    public final UserManager settings;
    /**
     * Written by the background fetch callback and read by uiHandler when message 1 runs. Every
     * fetch overwrites it before sending that message.
     */
    public boolean requestSucceeded = false;

    public AdListAdapter(FenmevioFragment host, ArrayList<AdItem> items, BabLoader repository,
                  int mode, final UserManager settings) {
        this.host = host;
        this.items = items;
        this.repository = repository;
        this.mode = mode;
        this.settings = settings;
    }

    /**
     * Shows the spinner and blanks the count. It also makes the row visible and clears its click
     * listener.
     */
    public final
    void showSpinner(LinearLayout l) {
        l.setVisibility(View.VISIBLE);
        l.setOnClickListener(null);
        // Child 1 is the spinner and child 2 is the count text; uiHandler flips these same indexes
        // when the counts arrive.
        l.getChildAt(1).setVisibility(View.VISIBLE);

        ((TextView) l.getChildAt(2)).setText("");
    }

    /**
     * Called only for items with a non-empty summary. Both listeners capture the bound position.
     * The details button opens the confirm dialog that can start the content fetch, and the share
     * button passes the item's title and summary to the host.
     */
    public final
    void showActionButtons(AdViewHolder adHolder, int position) {
        adHolder.detailPanel.setVisibility(View.VISIBLE);

        adHolder.detailPanel.findViewById(R.id.view_details_button).setOnClickListener(view ->
        {
            showConfirmDialog(position, view);
        });
        adHolder.detailPanel.findViewById(R.id.share_button).setOnClickListener(view -> {
            openItemLink(position, view);

        });
    }

    public final
    void loadActionData(AdItem item, AdViewHolder adHolder) {
        // fetchStatsMap runs on CompletableFuture's default background executor, and thenAccept
        // may run off the main thread too. sendResultMessage therefore hands the views to
        // uiHandler instead of touching them itself.
        CompletableFuture.supplyAsync(() ->
                fetchStatsMap(item)).thenAccept(stats ->
                sendResultMessage(item, adHolder, stats));
    }

    /**
     * Carries the item, the holder captured at expansion and the fetched counts from the
     * background thread to uiHandler inside one Message.
     */
    public static
    class ActionPayload {
        public AdItem item;

        public AdViewHolder holder;

        public HashMap<Integer, Integer> counts;
    }

    @Override
    public
    int getItemCount() {
        return items.size();
    }

    @Override
    public
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title rule: an empty summary gives the rank followed by ". " and the till_status string
        // (rank 3 shows "3. " and then that text). Otherwise the item's title is shown, or the
        // explore_more string when the title is empty.
        AdViewHolder adHolder = (AdViewHolder) holder;
        if (TextUtils.isEmpty(items.get(position).getSummary())) {
            adHolder.titleText.setText(String.format("%d", items.get(position).getRank()) +
                    ". " + host.getString(R.string.till_status));

        } else {
            if (TextUtils.isEmpty(items.get(position).getTitle())) {
                adHolder.titleText.setText(host.getString(R.string.explore_more));
            } else {
                adHolder.titleText.setText(items.get(position).getTitle());
            }
        }

        // The pattern prints a two-digit day and month and a four-digit year, separated by dots; a
        // new formatter is created on every bind.
        adHolder.dateText.setText(new SimpleDateFormat("dd.MM.yyyy").format(items.get(position).getPublishDate()));

        adHolder.countText.setText("" + items.get(position).getCommentCount());

        // The rate is scaled by 100 and truncated toward zero, so 0.456 shows as "%45", the same
        // value the bar animates to.
        adHolder.primaryPercentText.setText("%" + String.format("%d", (int) (items.get(position).getPositiveRate() * 100)));

        // Both bar animations start 100 ms after binding and read the item at the position
        // captured here.
        adHolder.primaryProgress.postDelayed(() -> animateFirstBar(adHolder, position), 100);

        adHolder.secondaryPercentText.setText("%" + String.format("%d", (int) (items.get(position).getNegativeRate() * 100)));

        adHolder.secondaryProgress.postDelayed(() -> animateSecondBar(adHolder, position), 100);

        // The listener captures this bind's position. notifyItemChanged triggers a rebind, which
        // installs a fresh listener.
        adHolder.rootView.setOnClickListener((view) ->
                onItemToggled(position, adHolder, view));

        // Collapsed items are reset. A selected item is expanded again on this holder.
        if (!items.get(position).selected) {
            rotateArrow(adHolder.arrowIcon, false);

            adHolder.expandPanel.setVisibility(View.GONE);

            adHolder.detailPanel.setVisibility(View.GONE);
        } else {
            // Clearing the flag first lets onItemToggled flip it back to true, so a rebound
            // selected item is expanded again and its stats are fetched again.
            items.get(position).selected = false;
            onItemToggled(position, adHolder, adHolder.rootView);
        }
    }

    @Override
    public
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                host.getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent drops the layout's root parameters, so full width and
        // wrapped height are set explicitly below.
        View view = inflater.inflate(R.layout.ad_item_row, null);

        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new AdViewHolder(view);
    }

    /**
     * Sets the bar's range to 0–100 and animates progress from its current value to the truncated
     * positive percentage over 500 ms with deceleration. animateSecondBar does the same for the
     * negative rate.
     */
    private
    void animateFirstBar(AdViewHolder adHolder, int position) {
        adHolder.primaryProgress.setMax(100);

        android.animation.ObjectAnimator a = android.animation.ObjectAnimator.ofInt(adHolder.primaryProgress, "progress",
                (int) (items.get(position).getPositiveRate() * 100));

        a.setDuration(500);

        a.setInterpolator(new android.view.animation.DecelerateInterpolator());

        a.start();
    }

    private
    void animateSecondBar(AdViewHolder adHolder, int position) {
        adHolder.secondaryProgress.setMax(100);

        android.animation.ObjectAnimator a = android.animation.ObjectAnimator.ofInt(adHolder.secondaryProgress, "progress",
                (int) (items.get(position).getNegativeRate() * 100));

        a.setDuration(500);

        a.setInterpolator(new android.view.animation.DecelerateInterpolator());

        a.start();
    }

    /**
     * First collapses every other selected item by clearing its flag and asking RecyclerView to
     * rebind it; the rebind takes the collapsed branch and resets that row. Then this item's flag
     * is flipped, and the row expands or collapses to match. Example: with item 0 expanded,
     * tapping item 4 collapses 0 and expands 4, and tapping 4 again collapses it.
     */
    private
    void onItemToggled(int position, AdViewHolder adHolder, View view) {
        for (int i = 0; i < items.size(); i++) {
            if (i != position && items.get(i).selected) {
                items.get(i).selected = false;

                notifyItemChanged(i);
            }
        }

        // Mode 2 expands with only the fifth action row as a spinner and hides rows one to four.
        // The stats fetch starts after the spinners are in place, so uiHandler finds them when the
        // counts arrive.
        if (mode == 2) {
            items.get(position).selected = !items.get(position).selected;

            rotateArrow(adHolder.arrowIcon, items.get(position).selected);

            if (items.get(position).selected) {
                showSpinner(adHolder.fifthRow);

                adHolder.firstRow.setVisibility(View.GONE);
                adHolder.secondRow.setVisibility(View.GONE);
                adHolder.thirdRow.setVisibility(View.GONE);
                adHolder.fourthRow.setVisibility(View.GONE);

                adHolder.expandPanel.setVisibility(View.VISIBLE);

                loadActionData(items.get(position), adHolder);

                // The details panel appears only when the summary is non-empty, the same test that
                // picks the row title.
                if (!TextUtils.isEmpty(items.get(position).getSummary())) {
                    showActionButtons(adHolder, position);
                } else {
                    adHolder.detailPanel.setVisibility(View.GONE);
                }

                adHolder.fifthRow.requestFocus();
            } else {
                adHolder.expandPanel.setVisibility(View.GONE);

                adHolder.detailPanel.setVisibility(View.GONE);
            }
        } else {
            items.get(position).selected = !items.get(position).selected;

            rotateArrow(adHolder.arrowIcon, items.get(position).selected);

            if (items.get(position).selected) {
                // Rows one to four all start as spinners, and the fifth row is hidden. uiHandler
                // later hides any row whose key the stats map lacks.
                showSpinner(adHolder.firstRow);
                showSpinner(adHolder.thirdRow);
                showSpinner(adHolder.secondRow);
                showSpinner(adHolder.fourthRow);

                adHolder.fifthRow.setVisibility(View.GONE);

                adHolder.expandPanel.setVisibility(View.VISIBLE);

                loadActionData(items.get(position), adHolder);

                adHolder.firstRow.requestFocus();

                if (!TextUtils.isEmpty(items.get(position).getSummary())) {
                    showActionButtons(adHolder, position);
                } else {
                    adHolder.detailPanel.setVisibility(View.GONE);
                }
            } else {
                adHolder.expandPanel.setVisibility(View.GONE);

                adHolder.detailPanel.setVisibility(View.GONE);
            }
        }
    }


    private
    void onFetchResult(String result) {
        // A null result, meaning the fetch threw, counts as a failure, so the toast and reload
        // follow. parseBoolean treats anything but "true" (case-insensitive) as false.
        if (result != null) {
            try {
                requestSucceeded = Boolean.parseBoolean(result);
            } catch (Exception e) {
                // ignored
            }

            // requestSucceeded is assigned before message 1 is sent, so the handler reads the
            // outcome of this fetch.
            uiHandler.sendEmptyMessage(1);
        } else {
            requestSucceeded = false;
            uiHandler.sendEmptyMessage(1);
        }
    }

    private
    void startFetch(int position, DialogInterface dialog, int which) {
        // The content call runs in the background, and the dialog closes at once without waiting
        // for the result. onFetchResult posts message 1 when the call finishes.
        CompletableFuture.supplyAsync(() ->
                fetchContentText(position)).thenAccept(res ->
                onFetchResult(res));

        try {
            dialog.dismiss();
        } catch (Exception e) {
            // ignored
        }
    }

    private static
    void dismissDialog(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // ignored
        }
    }

    private
    void showConfirmDialog(int position, View view) {
        AlertDialog.Builder b = new AlertDialog.Builder(host.getHostActivity());

        // setCancelable(false) leaves the two buttons as the only ways to close the dialog: yes
        // starts the content fetch and no just dismisses it.
        b
                .setCancelable(false)
                .setPositiveButton(host.getString(R.string.yes), (dialog, which) ->
                {
                    startFetch(position, dialog, which);
                })
                .setNegativeButton(host.getString(R.string.no), (dialog, which) ->
                {
                    dismissDialog(dialog, which);
                });

        AlertDialog alertDialog = b.create();

        alertDialog.setTitle(host.getString(R.string.share_notification_copied));

        alertDialog.show();
    }

    private
    void openItemLink(int position, View view) {
        host.shareInvite(items.get(position).getTitle(),
                items.get(position).getSummary());
    }

    private
    String fetchContentText(int position) {
        String result = null;

        try {
            // Sends the item's id together with the logged-in user's id, or 0 when no user is
            // logged in. Any exception leaves the result null, and onFetchResult reports null as a
            // failure.
            result = repository.loadContent(
                    items.get(position).getAdId(), settings.isLoggedIn() ?
                            settings.getUser().userId : 0);
        } catch (Exception e) {
            // ignored
        }

        return result;
    }

    /**
     * Each action-row handler passes its stat key (5 here, 1 to 4 in the others) and the item's id
     * to host.openMode. The key is the one whose count above zero made the row clickable.
     */
    private
    void onAction5Click(ActionPayload payload, View action) {
        host.openMode(5, payload.item.getAdId());
    }

    private
    void onAction1Click(ActionPayload payload, View action) {
        host.openMode(1, payload.item.getAdId());
    }

    private
    void onAction2Click(ActionPayload payload, View action) {
        host.openMode(2, payload.item.getAdId());
    }

    private
    HashMap<Integer, Integer> fetchStatsMap(AdItem item) {
        HashMap<Integer, Integer> result = null;

        try {
            // Any exception from loadStats leaves the result null. sendResultMessage then sends
            // nothing, so the expanded row keeps showing its spinners.
            result = repository.loadStats(item.getAdId());
        } catch (Exception e) {
            // ignored
        }

        return result;
    }

    private
    void onAction3Click(ActionPayload payload, View action) {
        host.openMode(3, payload.item.getAdId());

    }

    private
    void onAction4Click(ActionPayload payload, View action) {
        host.openMode(4, payload.item.getAdId());
    }

    /**
     * Runs off the main thread and packs the counts, item and holder into message 0 for uiHandler.
     * A null map sends no message at all.
     */
    private
    void sendResultMessage(AdItem item, AdViewHolder adHolder, HashMap<Integer, Integer> counts)
    {
        if (counts != null) {
            ActionPayload payload = new ActionPayload();

            payload.counts = counts;
            payload.item = item;
            payload.holder = adHolder;

            Message msg = new Message();

            msg.obj = payload;
            msg.what = 0;

            uiHandler.sendMessage(msg);
        }
    }

    /**
     * The rotation is absolute rather than relative: 180 degrees for expanded and 0 for collapsed,
     * over 200 ms. Repeated calls with the same flag leave the arrow where it already is.
     */
    public static
    void rotateArrow(View targetView, boolean isShow) {
        if (isShow) {
            targetView.animate().setDuration(200).rotation(180);
        } else {
            targetView.animate().setDuration(200).rotation(0);
        }
    }

    /**
     * Inner, non-static class, because it reads host for the night-mode flag, the theme and the
     * colours. Every view is looked up once. The action rows are found inside expandPanel, and
     * each must hold a spinner at child 1 and a count TextView at child 2.
     */
    public
    class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout fourthRow;
        public ProgressBar primaryProgress;
        public ProgressBar secondaryProgress;
        public TextView secondaryPercentText;
        public TextView primaryPercentText;
        public LinearLayout thirdRow;
        public ImageView arrowIcon;
        public LinearLayout detailPanel;
        public LinearLayout secondRow;
        public LinearLayout fifthRow;
        public LinearLayout firstRow;
        public LinearLayout expandPanel;
        public TextView countText;
        public TextView titleText;
        public TextView dateText;
        public View rootView;

        public AdViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            // In night mode the row background becomes the drawable of the theme's
            // selectableItemBackground attribute, resolved to a resource id through the activity
            // theme.
            if (host.isNightMode) {
                TypedValue outValue = new TypedValue();

                host.getHostActivity().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

                itemView.setBackground(ContextCompat.getDrawable(host.getHostActivity(), outValue.resourceId));
            }

            titleText = itemView.findViewById(R.id.content_title);

            dateText = itemView.findViewById(R.id.publish_date);

            primaryPercentText = itemView.findViewById(R.id.positive_percent);

            secondaryPercentText = itemView.findViewById(R.id.negative_percent);

            primaryProgress = itemView.findViewById(R.id.positive_bar);

            secondaryProgress = itemView.findViewById(R.id.negative_bar);

            countText = itemView.findViewById(R.id.comments_count);

            arrowIcon = itemView.findViewById(R.id.arrow_icon);

            arrowIcon.setColorFilter(host.getResources().getColor(R.color.heavyGrey));

            expandPanel = itemView.findViewById(R.id.action_buttons);

            firstRow = expandPanel.findViewById(R.id.natives_row);

            secondRow = expandPanel.findViewById(R.id.statical_row);

            thirdRow = expandPanel.findViewById(R.id.musics_row);

            fourthRow = expandPanel.findViewById(R.id.podcasts_row);

            fifthRow = expandPanel.findViewById(R.id.options_row);

            detailPanel = itemView.findViewById(R.id.details_panel);
        }
    }
}
