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
     * A Handler built without a Looper binds to the constructing thread, so the adapter must be
     * created on the main thread for these view updates. what 0 delivers stats, and what 1 signals
     * that the content fetch has finished.
     */
    public final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Keys 1 to 5 map to firstRow through fifthRow. A missing key hides the row. A present
            // key swaps the spinner (child 1) for the count (child 2), and the row is clickable
            // only when the count is above zero.
            if (msg.what == 0) {
                ActionPayload p = (ActionPayload) msg.obj;
                AdViewHolder h = p.holder;
                HashMap<Integer, Integer> stats = p.counts;
                if (stats.containsKey(5)) {
                    h.fifthRow.getChildAt(1).setVisibility(View.GONE);
                    h.fifthRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(5) > 0) {
                        h.fifthRow.setOnClickListener(action -> {
                            onAction5Click(p, action);
                        });
                    } else {
                        h.fifthRow.setOnClickListener(null);
                    }

                    ((TextView) h.fifthRow.getChildAt(2)).setText("" + stats.get(5));
                } else {
                    h.fifthRow.setVisibility(View.GONE);
                }
                if (stats.containsKey(1)) {
                    h.firstRow.getChildAt(1).setVisibility(View.GONE);
                    h.firstRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(1) > 0) {
                        h.firstRow.setOnClickListener(action -> {
                            onAction1Click(p, action);
                        });
                    } else {
                        h.firstRow.setOnClickListener(null);
                    }
                    ((TextView) h.firstRow.getChildAt(2)).setText("" + stats.get(1));
                } else {
                    h.firstRow.setVisibility(View.GONE);
                }
                if (stats.containsKey(2)) {
                    h.secondRow.getChildAt(1).setVisibility(View.GONE);
                    h.secondRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(2) > 0) {
                        h.secondRow.setOnClickListener(action -> {
                            onAction2Click(p, action);
                        });
                    } else {
                        h.secondRow.setOnClickListener(null);
                    }
                    ((TextView) h.secondRow.getChildAt(2)).setText("" + stats.get(2));
                } else {
                    h.secondRow.setVisibility(View.GONE);
                }
                if (stats.containsKey(3)) {
                    h.thirdRow.getChildAt(1).setVisibility(View.GONE);
                    h.thirdRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(3) > 0) {
                        h.thirdRow.setOnClickListener(action -> {
                            onAction3Click(p, action);
                        });
                    } else {
                        h.thirdRow.setOnClickListener(null);
                    }
                    ((TextView) h.thirdRow.getChildAt(2)).setText("" + stats.get(3));
                } else {
                    h.thirdRow.setVisibility(View.GONE);
                }
                if (stats.containsKey(4)) {
                    h.fourthRow.getChildAt(1).setVisibility(View.GONE);
                    h.fourthRow.getChildAt(2).setVisibility(View.VISIBLE);

                    if (stats.get(4) > 0) {
                        h.fourthRow.setOnClickListener(action -> {
                            onAction4Click(p, action);
                        });
                    } else {
                        h.fourthRow.setOnClickListener(null);
                    }
                    ((TextView) h.fourthRow.getChildAt(2)).setText("" + stats.get(4));
                } else {
                    h.fourthRow.setVisibility(View.GONE);
                }
            } else if (msg.what == 1) {
                // requestSucceeded was set by onFetchResult before this message was sent. The list
                // reloads whether or not the request succeeded.
                if (!requestSucceeded) {
                    Toast.makeText(host.getHostActivity(), "Task failed", Toast.LENGTH_SHORT).show();
                }
                host.loadFenmevioItems(mode);
            }
        }
    };
    public final BabLoader repository;
    public final ArrayList<AdItem> items;
    public final int mode;
    public FenmevioFragment host;
    public final UserManager settings;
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
        l.getChildAt(1).setVisibility(View.VISIBLE);

        ((TextView) l.getChildAt(2)).setText("");
    }

    /**
     * Click handlers capture the bound position.
     */
    public final
    void showActionButtons(AdViewHolder h, int position) {
        h.detailPanel.setVisibility(View.VISIBLE);

        h.detailPanel.findViewById(R.id.view_details_button).setOnClickListener(v ->
        {
            showConfirmDialog(position, v);
        });
        h.detailPanel.findViewById(R.id.share_button).setOnClickListener(v -> {
            openItemLink(position, v);

        });
    }

    /**
     * Stats load on the common pool, then go through uiHandler because views may only be touched
     * on the main thread. A null map sends nothing, so the spinners stay.
     */
    public final
    void loadActionData(AdItem item, AdViewHolder h) {
        CompletableFuture.supplyAsync(() ->
                fetchStatsMap(item)).thenAccept(stats ->
                sendResultMessage(item, h, stats));
    }

    /**
     * Hands the item, holder and counts from the background thread to uiHandler.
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
        AdViewHolder h = (AdViewHolder) holder;
        // With no summary, the title becomes "rank. status". Otherwise it is the title, or a
        // fallback string when the title is empty.
        if (TextUtils.isEmpty(items.get(position).getSummary())) {
            h.titleText.setText(String.format("%d", items.get(position).getRank()) +
                    ". " + host.getString(R.string.till_status));

        } else {
            if (TextUtils.isEmpty(items.get(position).getTitle())) {
                h.titleText.setText(host.getString(R.string.explore_more));
            } else {
                h.titleText.setText(items.get(position).getTitle());
            }
        }

        h.dateText.setText(new SimpleDateFormat("dd.MM.yyyy").format(items.get(position).getPublishDate()));

        h.countText.setText("" + items.get(position).getCommentCount());

        // Truncates instead of rounding: 0.999 shows "%99".
        h.primaryPercentText.setText("%" + String.format("%d", (int) (items.get(position).getPositiveRate() * 100)));

        // Runs 100 ms after binding and reads items at the captured position then.
        h.primaryProgress.postDelayed(() -> animateFirstBar(h, position), 100);

        h.secondaryPercentText.setText("%" + String.format("%d", (int) (items.get(position).getNegativeRate() * 100)));

        h.secondaryProgress.postDelayed(() -> animateSecondBar(h, position), 100);

        h.rootView.setOnClickListener((v) ->
                onItemToggled(position, h, v));

        // Collapsed items are reset. A selected item is expanded again on this holder.
        if (!items.get(position).selected) {
            rotateArrow(h.arrowIcon, false);

            h.expandPanel.setVisibility(View.GONE);

            h.detailPanel.setVisibility(View.GONE);
        } else {
            items.get(position).selected = false;
            onItemToggled(position, h, h.rootView);
        }
    }

    @Override
    public
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                host.getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent drops the root's layout params, so full width is set
        // explicitly.
        View view = inflater.inflate(R.layout.ad_item_row, null);

        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new AdViewHolder(view);
    }

    private
    void animateFirstBar(AdViewHolder h, int position) {
        h.primaryProgress.setMax(100);

        android.animation.ObjectAnimator a = android.animation.ObjectAnimator.ofInt(h.primaryProgress, "progress",
                (int) (items.get(position).getPositiveRate() * 100));

        a.setDuration(500);

        a.setInterpolator(new android.view.animation.DecelerateInterpolator());

        a.start();
    }

    private
    void animateSecondBar(AdViewHolder h, int position) {
        h.secondaryProgress.setMax(100);

        android.animation.ObjectAnimator a = android.animation.ObjectAnimator.ofInt(h.secondaryProgress, "progress",
                (int) (items.get(position).getNegativeRate() * 100));

        a.setDuration(500);

        a.setInterpolator(new android.view.animation.DecelerateInterpolator());

        a.start();
    }

    private
    void onItemToggled(int position, AdViewHolder h, View v) {
        // Enforces single selection: other expanded items are cleared and rebound so they
        // collapse.
        for (int i = 0; i < items.size(); i++) {
            if (i != position && items.get(i).selected) {
                items.get(i).selected = false;

                notifyItemChanged(i);
            }
        }

        // Mode 2 uses only fifthRow. Every other mode uses firstRow through fourthRow.
        if (mode == 2) {
            items.get(position).selected = !items.get(position).selected;

            rotateArrow(h.arrowIcon, items.get(position).selected);

            if (items.get(position).selected) {
                showSpinner(h.fifthRow);

                h.firstRow.setVisibility(View.GONE);
                h.secondRow.setVisibility(View.GONE);
                h.thirdRow.setVisibility(View.GONE);
                h.fourthRow.setVisibility(View.GONE);

                h.expandPanel.setVisibility(View.VISIBLE);

                // Counts are fetched again on every expand.
                loadActionData(items.get(position), h);

                if (!TextUtils.isEmpty(items.get(position).getSummary())) {
                    showActionButtons(h, position);
                } else {
                    h.detailPanel.setVisibility(View.GONE);
                }

                h.fifthRow.requestFocus();
            } else {
                h.expandPanel.setVisibility(View.GONE);

                h.detailPanel.setVisibility(View.GONE);
            }
        } else {
            items.get(position).selected = !items.get(position).selected;

            rotateArrow(h.arrowIcon, items.get(position).selected);

            if (items.get(position).selected) {
                showSpinner(h.firstRow);
                showSpinner(h.thirdRow);
                showSpinner(h.secondRow);
                showSpinner(h.fourthRow);

                h.fifthRow.setVisibility(View.GONE);

                h.expandPanel.setVisibility(View.VISIBLE);

                loadActionData(items.get(position), h);

                h.firstRow.requestFocus();

                if (!TextUtils.isEmpty(items.get(position).getSummary())) {
                    showActionButtons(h, position);
                } else {
                    h.detailPanel.setVisibility(View.GONE);
                }
            } else {
                h.expandPanel.setVisibility(View.GONE);

                h.detailPanel.setVisibility(View.GONE);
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

            uiHandler.sendEmptyMessage(1);
        } else {
            requestSucceeded = false;
            uiHandler.sendEmptyMessage(1);
        }
    }

    private
    void startFetch(int position, DialogInterface dialog, int which) {
        CompletableFuture.supplyAsync(() ->
                fetchContentText(position)).thenAccept(res ->
                onFetchResult(res));

        // The dialog closes at once while the fetch keeps running in the background.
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
    void showConfirmDialog(int position, View v) {
        // The positive button starts the fetch, and the negative one only dismisses.
        AlertDialog.Builder b = new AlertDialog.Builder(host.getHostActivity());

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
    void openItemLink(int position, View v) {
        host.shareInvite(items.get(position).getTitle(),
                items.get(position).getSummary());
    }

    private
    String fetchContentText(int position) {
        String result = null;

        try {
            // A user id of 0 is sent when nobody is logged in.
            result = repository.loadContent(
                    items.get(position).getAdId(), settings.isLoggedIn() ?
                            settings.getUser().userId : 0);
        } catch (Exception e) {
            // ignored
        }

        return result;
    }

    private
    void onAction5Click(ActionPayload p, View action) {
        host.openMode(5, p.item.getAdId());
    }

    private
    void onAction1Click(ActionPayload p, View action) {
        host.openMode(1, p.item.getAdId());
    }

    private
    void onAction2Click(ActionPayload p, View action) {
        host.openMode(2, p.item.getAdId());
    }

    private
    HashMap<Integer, Integer> fetchStatsMap(AdItem item) {
        HashMap<Integer, Integer> result = null;

        // Any failure is swallowed and yields null. sendResultMessage then skips the update.
        try {
            result = repository.loadStats(item.getAdId());
        } catch (Exception e) {
            // ignored
        }

        return result;
    }

    private
    void onAction3Click(ActionPayload p, View action) {
        host.openMode(3, p.item.getAdId());

    }

    private
    void onAction4Click(ActionPayload p, View action) {
        host.openMode(4, p.item.getAdId());
    }

    private
    void sendResultMessage(AdItem item, AdViewHolder h, HashMap<Integer, Integer> m)
    {
        if (m != null) {
            ActionPayload p = new ActionPayload();

            p.counts = m;
            p.item = item;
            p.holder = h;

            Message msg = new Message();

            msg.obj = p;
            msg.what = 0;

            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Rotation is absolute (180 expanded, 0 collapsed), so repeated calls with the same flag don't
     * accumulate.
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
     * Non-static because the constructor reads host for the theme, resources and flag.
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

            // The selectable ripple background from the theme is applied only when this flag is
            // set.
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
