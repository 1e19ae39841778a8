/*
 * Binds a mixed list to a RecyclerView. Each SocialPost becomes one of three row kinds, picked by
 * which info field it carries, and the marker strings "reklam" and "loading" become a banner ad
 * row and a spinner row. The main post row draws reactions as overlapping emoji icons with a
 * trailing count label. It sends a reaction chosen in ReactionPicker, or its removal, to SocialApi
 * on a background thread, and a Handler made for each bind applies the result on the binding
 * thread. The SocialPost objects in items carry the fields localText, localLabel, hidden and
 * loaded from one bind to the next, and detailMode switches the row between a
 * grouped-count-and-status layout and a compact reaction layout.
 */
package com.draverio.ezanvakti.social;

import app.dialog.ReactionPicker;
import app.prayer.LocaleHelper;
import app.data.UserManager;
import ads.AdListener2;
import ads.BannerAd;
import anim.CleanAnimatorListener;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.ezanvakti.LoginActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.ui.NormalTextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * RecyclerView adapter whose rows are chosen in getItemViewType, built in onCreateViewHolder and
 * filled in onBindViewHolder, all using the same view-type constants.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Holds SocialPost entries and marker strings. The list is shared with the caller, and the
     * adapter changes it through set and remove using raw positions.
     */
    public ArrayList<Object> items;

    public SocialApi socialApi;
    public UserManager userManager;
    public DateFormat dateFormat;
    public DisplayMetrics displayMetrics;

    /**
     * When true, rows show grouped reaction counts, a date and a status line, and the more button
     * is hidden. When false, rows show compact overlapping icons and a reaction picker.
     */
    public boolean detailMode;
    /**
     * emojis and emojiIcons are parallel lists. Index i in emojis is paired with the drawable at
     * index i in emojiIcons, so every lookup scans emojis and reads emojiIcons at the same index.
     */
    public ArrayList<String> emojis;
    public ArrayList<Integer> emojiIcons;

    /**
     * Picks a per-bind start delay so icon animations in neighbouring rows do not all start
     * together.
     */
    public Random random = new Random();

    /**
     * getItemViewType returns these ids and both switch statements branch on them. The loading and
     * ad ids sit well apart from the post ids.
     */
    private static final int VIEWTYPE_POST = 0;
    private static final int VIEWTYPE_POST_CEYIZ = 1;
    private static final int VIEWTYPE_POST_FENMEVIO = 2;
    private static final int VIEWTYPE_POST_CAMPAIGN = 3;
    private static final int VIEWTYPE_LOADING = 98;
    private static final int VIEWTYPE_AD = 99;

    /**
     * Holder for the main post row. countText and countIcon are looked up inside likeButton, so
     * the layout must nest them there or the lookups return null.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public ImageView moreButton;
        public LinearLayout iconRow;
        public TextView authorName;

        public LinearLayout likeButton;
        public ImageView countIcon;
        public TextView countText;

        public TextView dateText;
        public TextView statusText;

        public CommentViewHolder(View itemView) {

            super(itemView);

            iconRow = itemView.findViewById(R.id.social_post_comment_iconRow);
            likeButton = itemView.findViewById(R.id.social_post_comment_like);
            authorName = itemView.findViewById(R.id.social_post_comment_author);
            rootView = itemView;
            moreButton = itemView.findViewById(R.id.social_post_comment_more);
            countText = likeButton.findViewById(R.id.social_post_comment_count);
            countIcon = likeButton.findViewById(R.id.social_post_comment_icon);
            dateText = itemView.findViewById(R.id.social_post_comment_date);
            statusText = itemView.findViewById(R.id.social_post_comment_status);

            // The row is inflated with a null parent, so it has no layout params of its own.
            // Setting RecyclerView params makes it fill the list width and wrap its height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        }
    }

    /**
     * Holder for obituary rows. The bind code fills nameText, subtitleText and titleText.
     */
    public static class ReplyViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public LinearLayout iconRow;

        public TextView titleText;
        public TextView subtitleText;

        public ImageView arrowImage;
        public ImageView avatarImage;

        public TextView nameText;
        public TextView valueText;

        public ReplyViewHolder(View itemView) {

            super(itemView);
            titleText = itemView.findViewById(R.id.social_post_comment_date);
            subtitleText = itemView.findViewById(R.id.social_post_comment_status);
            iconRow = itemView.findViewById(R.id.social_item_referendum_iconRow);
            avatarImage = itemView.findViewById(R.id.social_post_comment_avatar);
            nameText = itemView.findViewById(R.id.social_post_comment_author);
            valueText = itemView.findViewById(R.id.social_post_comment_count);
            arrowImage  = itemView.findViewById(R.id.social_post_item_more);

            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            rootView = itemView;
        }
    }

    /**
     * Holder for khatm rows. The bind code fills titleText and nameText.
     */
    public static class ReactionViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public LinearLayout iconRow;
        public LinearLayout actionRow;

        public TextView titleText;
        public TextView nameText;

        public ImageView actionIcon;

        public ReactionViewHolder(View itemView) {

            super(itemView);
            titleText = itemView.findViewById(R.id.social_post_comment_title);
            nameText = itemView.findViewById(R.id.social_post_comment_author);
            iconRow = itemView.findViewById(R.id.social_post_comment_iconRow);
            actionRow = itemView.findViewById(R.id.social_item_referendum_action_row);
            rootView = itemView;
            actionIcon = itemView.findViewById(R.id.social_post_item_more);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Holder created for VIEWTYPE_POST_CAMPAIGN rows.
     */
    public static class ExtraViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public TextView titleText;
        public TextView descText;

        public ImageView arrowImage;
        public ImageView avatarImage;

        public ExtraViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.social_post_comment_count);
            avatarImage = itemView.findViewById(R.id.social_item_referendum_iconRow);
            titleText = itemView.findViewById(R.id.social_post_item_author);
            arrowImage  = itemView.findViewById(R.id.social_post_item_more);
            rootView = itemView;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Holder for the spinner row. Nothing is bound to it, so it only needs width-filling layout
     * params.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Keeps references to the caller's list and services, then builds the emoji tables and the
     * formatting helpers that every bind reuses.
     */
    public CommentAdapter(Context context, ArrayList<Object> items, SocialApi socialApi, UserManager userManager, boolean detailMode) {

        this.context = context;
        this.items = items;
        this.socialApi = socialApi;
        this.userManager = userManager;
        this.detailMode = detailMode;

        // The order of these adds must match the order of the emojiIcons adds below, because the
        // two lists are paired by index.
        emojis = new ArrayList<>();
        emojis.add(new String(Character.toChars(0x1F932)));
        emojis.add(new String(Character.toChars(0x2764)));
        emojis.add(new String(Character.toChars(0x1F614)));
        emojis.add(new String(Character.toChars(0x1F622)));

        emojiIcons = new ArrayList<>();
        emojiIcons.add(R.drawable.ic_emoji_haha);
        emojiIcons.add(R.drawable.ic_emoji_heart);
        emojiIcons.add(R.drawable.ic_emoji_sad);
        emojiIcons.add(R.drawable.ic_emoji_whatsapp);

        // density turns dp values into pixels. With density 3, an icon is 30 * 3 = 90 px wide and
        // overlaps its neighbour by -10 * 3 = -30 px.
        displayMetrics = context.getResources().getDisplayMetrics();
        // Medium-style dates in the app's chosen locale. These are used for post creation dates
        // and for death dates.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleHelper.getLocale(context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * For a SocialPost, prayInfo is checked first, then obituaryInfo, then khatmInfo. A post that
     * has both prayInfo and khatmInfo is therefore a VIEWTYPE_POST row. A post with none of the
     * three, a string other than the two markers, or any other object also falls through to
     * VIEWTYPE_POST.
     */
    @Override
    public int getItemViewType(int position) {

        // Returns before items.get, which would otherwise throw IndexOutOfBoundsException on an
        // empty list.
        if(items.isEmpty()){
            return VIEWTYPE_POST;
        }

        if (items.get(position) instanceof SocialPost) {

            if(((SocialPost)items.get(position)).prayInfo != null){
                return VIEWTYPE_POST;
            }else if(((SocialPost)items.get(position)).obituaryInfo != null){
                return VIEWTYPE_POST_CEYIZ;
            }else if(((SocialPost)items.get(position)).khatmInfo != null){
                return VIEWTYPE_POST_FENMEVIO;
            }
        }else{

            if(items.get(position) instanceof String) {

                // The markers are compared with equals, so only exact matches pick the ad or
                // loading type.
                if(items.get(position).equals("reklam")){
                    return VIEWTYPE_AD;
                }else if(items.get(position).equals("loading")){
                    return VIEWTYPE_LOADING;
                }

            }
        }

        return VIEWTYPE_POST;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // holder.getItemViewType() is the type the holder was created for in onCreateViewHolder,
        // so each cast below matches the holder class built for that type.
        switch (holder.getItemViewType()){

            case VIEWTYPE_POST:

                final CommentViewHolder commentHolder = (CommentViewHolder) holder;
                final SocialPost post;

                // An item that is not a SocialPost throws ClassCastException here, and a null item
                // is caught by the check. Either way the row is left unbound.
                try{
                    post = (SocialPost) items.get(position);
                    if (post == null) return;
                }catch (Exception e){
                    return;
                }

                // 0: reaction sent, 1: status refreshed, 2: reaction removed
                final Handler handler = new Handler() {
                    // Runs on the looper of the thread that bound the row. It acts on the post,
                    // commentHolder and position captured at that bind.
                    @Override
                    public void handleMessage(Message msg) {

                        // Any exception inside is swallowed, so a step that throws ends the update
                        // and the later steps are skipped.
                        try {

                            // Message 0 arrives after addPostAction returns. The handler first
                            // checks whether the chosen emoji, post.localText, is already among
                            // the post's actions.
                            if(msg.what == 0){

                                boolean alreadyAdded = false;

                                // A missing ActionsInfo or actions array is treated as empty, so
                                // the scan below finds nothing.
                                String[] actionsArray = post.actionsInfo != null && post.actionsInfo.actions != null ? post.actionsInfo.actions : new String[]{};

                                for(String action : actionsArray){
                                    if(action != null && action.equals(post.localText)){
                                        alreadyAdded = true;
                                        break;
                                    }
                                }

                                // The emoji already has an icon, so no icon is added and the count
                                // goes up instead. With actions {A,B}, count 3 and a pick of A,
                                // the label becomes "  +4". loaded false tells message 2 to
                                // decrement the count later instead of removing an icon.
                                if(alreadyAdded){

                                    post.loaded = false;
                                    post.actionsInfo.count++;
                                    updateCount(commentHolder.iconRow, post);

                                }else{

                                    // A new emoji is appended, and ActionsInfo is created if it is
                                    // missing. With actions {A} and a pick of B, actions become
                                    // {A,B}, and addIcon draws B before the count label. loaded
                                    // true tells message 2 to remove that icon later.
                                    ArrayList actions = new ArrayList<>();

                                    if(post.actionsInfo != null && post.actionsInfo.actions != null && post.actionsInfo.actions.length > 0) {
                                        actions.addAll(Arrays.asList(post.actionsInfo.actions));
                                    }
                                    actions.add(post.localText);

                                    if(post.actionsInfo == null){
                                        post.actionsInfo = new ActionsInfo();
                                    }
                                    post.actionsInfo.actions = new String[actions.size()];
                                    actions.toArray(post.actionsInfo.actions);

                                    post.loaded = true;

                                    // An emoji that is not in the table matches no index, so no
                                    // icon is added for it.
                                    for(int ii = 0; ii < emojis.size(); ii++){

                                        if(emojis.get(ii).equals(post.localText)){
                                            addIcon(commentHolder.iconRow, emojiIcons.get(ii));
                                            break;
                                        }
                                    }
                                }

                                // While the reaction is active, the like button removes it. hidden
                                // is cleared, removePostAction is called with the stored
                                // localLabel off the main thread, and then message 2 is sent to
                                // this same handler.
                                commentHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        post.hidden = false;
                                        new Thread(() -> {

                                            socialApi.removePostAction(post.localLabel, userManager.getUserId());

                                            sendEmptyMessage(2);

                                        }).start();
                                    }
                                });

                                // The button now offers removal and shows the chosen emoji's icon
                                // beside its label.
                                commentHolder.countText.setText(context.getString(R.string.remove) + " ");

                                for(int ii = 0; ii < emojis.size(); ii++){
                                    if(emojis.get(ii).equals(post.localText)){
                                        commentHolder.countIcon.setImageResource(emojiIcons.get(ii));
                                        revealIcon(commentHolder.countIcon);
                                        break;
                                    }
                                }

                                // Stores the post back at the position captured at bind time.
                                items.set(position, post);

                            }else if(msg.what == 1){

                                // Message 1 follows fetchStatus and rebinds the row, so the status
                                // line shows the updated post.status.
                                notifyItemChanged(position);

                            }else if(msg.what == 2){

                                // loaded true means this reaction added its own icon, which is
                                // removed now. Otherwise it only raised the count, which is
                                // lowered again.
                                if(post.loaded){

                                    ArrayList settedActions = new ArrayList<>();

                                    boolean alreadyAdded = post.actionsInfo != null && post.actionsInfo.actions != null;

                                    if(alreadyAdded){

                                        // Drops every copy of localText and every null entry. With
                                        // {A,B,B} and localText B, the result is {A}.
                                        for(String s : post.actionsInfo.actions){
                                            if(s != null && !s.equals(post.localText)){
                                                settedActions.add(s);
                                            }
                                        }

                                        post.actionsInfo.actions = new String[settedActions.size()];
                                        settedActions.toArray(post.actionsInfo.actions);

                                        post.loaded = false;
                                    }

                                    // addIcon inserts new icons just before the count label, and
                                    // removeLastIcon removes the icon in that same slot.
                                    removeLastIcon(commentHolder.iconRow);
                                }else{

                                    if(post.actionsInfo != null){
                                        post.actionsInfo.count--;
                                    }

                                    updateCount(commentHolder.iconRow, post);
                                }

                                commentHolder.countText.setText(context.getString(R.string.like));

                                // The icon is hidden only if it is showing, so a gone view does
                                // not run the shrink animation again.
                                if(commentHolder.countIcon.getVisibility() == View.VISIBLE) {
                                    hideIcon(commentHolder.countIcon);
                                }

                                // Puts the picker back on the like button so the user can react
                                // again. The callback below repeats the compact-mode flow: set
                                // localText and hidden, send on a background thread, then message
                                // 0.
                                ReactionPicker reactionPanel = new ReactionPicker();
                                reactionPanel.show(context, commentHolder.likeButton, (view1, rootX1, rootY1, emoji) -> {

                                    if(userManager.isLoggedIn()){

                                        post.localText = emoji;
                                        post.hidden = true;

                                        new Thread(() -> {

                                            String actionId = socialApi.addPostAction(userManager.getUserId(), (SocialPost) items.get(position),
                                                    emoji, 0);

                                            // A reply without "error" is stored without its quotes
                                            // as localLabel, which removePostAction needs later.
                                            // Otherwise localLabel keeps its earlier value, but
                                            // message 0 is still sent either way.
                                            if(!actionId.contains("error")){
                                                post.localLabel = actionId.replace("\"", "");
                                            }

                                            sendEmptyMessage(0);

                                        }).start();

                                    }else{
                                        // A user who is not logged in gets a short notice and is
                                        // sent to LoginActivity, and nothing is sent.
                                        Toast.makeText(context, "Please log in to your account", Toast.LENGTH_SHORT).show();
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                    }
                                });

                                items.set(position, post);
                            }

                        } catch (Exception e) {

                        }
                    }
                };

                // In detail mode the overflow menu is hidden. Otherwise it opens the like/dislike
                // menu for this post and position.
                if(detailMode){
                    commentHolder.moreButton.setVisibility(View.GONE);
                }else{
                    commentHolder.moreButton.setOnClickListener(view -> showCommentMenu(post, position, view));
                }

                // The author line is set only when prayInfo exists.
                if(post.prayInfo != null){
                    commentHolder.authorName.setText(post.prayInfo.body);
                }

                // The creation date is shown only in detail mode. The compact row shows a fixed
                // string resource there instead.
                commentHolder.dateText.setText(detailMode ? dateFormat.format(post.creationDate) : context.getString(R.string.continue_watching));
                // Holders are recycled, so icons and labels added by an earlier bind must be
                // cleared before new ones are added.
                commentHolder.iconRow.removeAllViews();

                if(detailMode){

                    // Each grouped action whose emoji is in the table adds an icon and a padded
                    // count text, and unknown emojis are skipped. Grouped {A:3, C:1} gives icon A,
                    // "  3  ", icon C, "  1  ".
                    if(post.groupedActions != null){

                        for(GroupedAction groupedAction : post.groupedActions){

                            for(int ii = 0; ii < emojis.size(); ii++){

                                if(!emojis.get(ii).equals(groupedAction.emoji))
                                    continue;

                                ImageView iconView = new ImageView(commentHolder.authorName.getContext());
                                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                iconView.setImageResource(emojiIcons.get(ii));
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (displayMetrics.density * 30), LinearLayout.LayoutParams.WRAP_CONTENT);
                                iconView.setLayoutParams(layoutParams);
                                commentHolder.iconRow.addView(iconView);

                                NormalTextView textView  = new NormalTextView(commentHolder.authorName.getContext());
                                textView.setText("  " + groupedAction.count + "  ");
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                textView.setTextColor(context.getColor(R.color.gri7));
                                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                                commentHolder.iconRow.addView(textView);

                                break;
                            }
                        }
                    }

                    // The like button becomes a refresh control. It runs fetchStatus off the main
                    // thread, which then posts message 1 to rebind the row.
                    commentHolder.countText.setText("");
                    commentHolder.countText.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_back_swipe, null), null, null, null);

                    commentHolder.likeButton.setOnClickListener(v -> {

                        new Thread(() -> {
                            fetchStatus(post, handler);
                        }).start();
                    });

                    // Maps post.status to a label and colour. Codes 2, 5 and 8 share the monitored
                    // label, and any unlisted code leaves statusText as it was.
                    switch (post.status){
                        case 0:
                            commentHolder.statusText.setText(context.getString(R.string.status_notRemoved));
                            commentHolder.statusText.setTextColor(context.getResources().getColor(R.color.whiteColor));
                            break;
                        case 1:
                            commentHolder.statusText.setText(context.getString(R.string.status_removed));
                            commentHolder.statusText.setTextColor(Color.parseColor("#F54B64"));
                            break;
                        case 2:
                        case 5:
                        case 8:
                            commentHolder.statusText.setText(context.getString(R.string.status_monitored));
                            commentHolder.statusText.setTextColor(context.getResources().getColor(R.color.gri7));
                            break;
                        case 3:
                            commentHolder.statusText.setText(context.getString(R.string.status_waiting));
                            commentHolder.statusText.setTextColor(context.getResources().getColor(R.color.gri6));
                            break;
                        case 4:
                            commentHolder.statusText.setText(context.getString(R.string.status_reappeared));
                            commentHolder.statusText.setTextColor(Color.parseColor("#F54B64"));
                            break;
                        case 6:
                            commentHolder.statusText.setText(context.getString(R.string.status_notFound));
                            commentHolder.statusText.setTextColor(context.getResources().getColor(R.color.gri7));
                            break;
                        case 7:
                            commentHolder.statusText.setText(context.getString(R.string.status_hided));
                            commentHolder.statusText.setTextColor(Color.parseColor("#F54B64"));
                            break;
                        default:
                            break;
                    }
                }else{

                    // Draws at most one icon per drawable. addedIcons records the drawable ids
                    // already drawn. With actions {B,B,X}, where X is not in emojis, the first B
                    // draws B's icon. The second B finds B already drawn and skips. X has no match
                    // and is drawn with the first table icon, which gives two icons in total.
                    ArrayList addedIcons = new ArrayList<>();

                    // Gives a delay of 0, 50, 100, 150 or 200 ms.
                    int delay = random.nextInt(5) * 50;

                    if(post.actionsInfo != null && post.actionsInfo.actions != null){

                        for(String value : post.actionsInfo.actions){

                            int res = 0;

                            for(int ii = 0; ii < emojis.size(); ii++){

                                if (emojis.get(ii).equals(value) && !addedIcons.contains(emojiIcons.get(ii))) {
                                    res = emojiIcons.get(ii);
                                    addedIcons.add(emojiIcons.get(ii));
                                    break;
                                }
                            }

                            // unknown reactions fall back to the first icon
                            if(res == 0 && !emojis.contains(value) && !addedIcons.contains(emojiIcons.get(0))){
                                addedIcons.add(emojiIcons.get(0));
                                res = emojiIcons.get(0);
                            }

                            // res stays 0 for a repeated known emoji, or for an unknown one once
                            // the first icon has been drawn, and no view is added for it.
                            if(res != 0) {
                                ImageView iconView = new ImageView(commentHolder.authorName.getContext());
                                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                iconView.setImageResource(res);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (displayMetrics.density * 30), LinearLayout.LayoutParams.WRAP_CONTENT);
                                // addedIcons already includes this icon, so a size above 1 means
                                // it is the second or a later icon, and it overlaps the previous
                                // one by 10dp.
                                if(addedIcons.size() > 1){
                                    layoutParams.setMarginStart((int)(-10 * displayMetrics.density));
                                }
                                iconView.setLayoutParams(layoutParams);

                                commentHolder.iconRow.addView(iconView);

                                // && binds tighter than ||. Icons animate when the user has no
                                // local reaction, or when this icon is the user's freshly added
                                // one. While hidden is true the animation starts at once.
                                if(post.localText == null || post.loaded && post.localText.equals(value)) {

                                    iconView.setScaleY(0.1f);
                                    iconView.setScaleX(0.1f);
                                    iconView.setAlpha(0.3f);

                                    iconView.animate()
                                            .scaleY(1)
                                            .scaleX(1)
                                            .alpha(1)
                                            .setDuration(500)
                                            .setInterpolator(new BounceInterpolator())
                                            .setStartDelay(post.hidden ? 0 : delay);
                                }

                            }
                        }
                    }

                    // With no local reaction, the label waits until the icons finish. With delay
                    // 100, the icons end at 100 + 500 = 600 ms and the label appears at 700 ms.
                    commentHolder.iconRow.postDelayed(() -> refreshCount(commentHolder, post), post.localText != null ? 0 : delay + 600);

                    // hidden true means the user's reaction is active, so the button offers
                    // removal. Otherwise it opens the picker.
                    if(post.hidden){

                        commentHolder.likeButton.setOnClickListener(v -> {

                            post.hidden = false;

                            new Thread(() -> {

                                socialApi.removePostAction(post.localLabel, userManager.getUserId());

                                handler.sendEmptyMessage(2);

                            }).start();
                        });

                        commentHolder.countText.setText(context.getString(R.string.remove) + " ");

                        for(int ii = 0; ii < emojis.size(); ii++){
                            if(emojis.get(ii).equals(post.localText)){
                                commentHolder.countIcon.setImageResource(emojiIcons.get(ii));
                                revealIcon(commentHolder.countIcon);
                                break;
                            }
                        }

                    }else{

                        commentHolder.countText.setText(context.getString(R.string.like));
                        ReactionPicker reactionPanel = new ReactionPicker();
                        reactionPanel.show(context, commentHolder.likeButton, (view1, rootX1, rootY1, emoji) -> {

                            if(userManager.isLoggedIn()){

                                post.localText= emoji;
                                post.hidden = true;

                                new Thread(() -> {

                                    // Reads the post from items at the bind position for the
                                    // request, while the local fields are set on the captured
                                    // post.
                                    String actionId = socialApi.addPostAction(userManager.getUserId(), (SocialPost) items.get(position),
                                            emoji, 0);

                                    if(!actionId.contains("error")){
                                        post.localLabel = actionId.replace("\"", "");
                                    }

                                    handler.sendEmptyMessage(0);

                                }).start();

                            }else{
                                Toast.makeText(context, "Please log in to your account", Toast.LENGTH_SHORT).show();
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                        });

                    }
                }

                break;

            case VIEWTYPE_POST_CEYIZ:

                // Any missing field, or an item of another shape, throws here and leaves the row
                // blank. A null deathDate shows an empty title.
                try{
                    final ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
                    final DeathNotice notice = ((SocialPost) items.get(position)).obituaryInfo;
                    replyHolder.nameText.setText(notice.deceasedName);
                    replyHolder.subtitleText.setText(notice.description);
                    replyHolder.titleText.setText(notice.deathDate != null ? dateFormat.format(notice.deathDate) : "");
                }catch (Exception e){}

                break;

            case VIEWTYPE_POST_FENMEVIO:

                try{
                    final ReactionViewHolder reactionHolder = (ReactionViewHolder) holder;
                    final KhatmInfo khatm = ((SocialPost) items.get(position)).khatmInfo;
                    // section values 1 to 5 select sectionNames[section - 1]. With section 3 and
                    // value 12, the text is "12. " followed by the third string. Any other section
                    // shows only the value.
                    int[] sectionNames = {R.string.scdrtype_page, R.string.scdrtype_juzpage, R.string.scdrtype_juz, R.string.scdrtype_ayah, R.string.prayertype_nafile};
                    reactionHolder.titleText.setText(context.getString(R.string.complete_a_khatm));
                    reactionHolder.nameText.setText(khatm.section >= 1 && khatm.section <= sectionNames.length
                            ? khatm.value + ". " + context.getString(sectionNames[khatm.section - 1]) : String.valueOf(khatm.value));
                }catch (Exception e){}

                break;

            case VIEWTYPE_AD:

                try{

                    // The banner was stored as the view's tag when the holder was created.
                    final BannerAd banner = (BannerAd)holder.itemView.getTag();
                    banner.setListener(new AdListener2() {

                        @Override
                        public void onAdStateChanged() {

                            // The row is hidden whenever the banner reports a state change without
                            // a loaded ad.
                            if(!banner.isLoaded())
                                holder.itemView.setVisibility(View.GONE);
                        }
                    });

                    // A banner that is already loaded is not loaded again when the row is rebound.
                    if(!banner.isLoaded())
                        banner.load();

                }catch (Exception e){}

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType){

            case VIEWTYPE_POST:

                // Each layout is inflated with a null parent and attachToRoot false. The holder
                // constructors then set the RecyclerView layout params.
                CommentViewHolder commentViewHolder = new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.social_item_comment, null, false));
                return commentViewHolder;

            case VIEWTYPE_POST_CEYIZ:

                return new ReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.social_item_reply, null, false));

            case VIEWTYPE_POST_FENMEVIO:

                return new ReactionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.social_item_reaction, null, false));

            case VIEWTYPE_POST_CAMPAIGN:

                return new ExtraViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.social_item_extra, null, false));

            case VIEWTYPE_LOADING:

                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, null, false));

            case VIEWTYPE_AD:

                // A card with a 16dp corner radius and 1dp elevation. With density 2, that is a 32
                // px radius and 2 px elevation.
                final CardView adLayout = new CardView(context);
                adLayout.setRadius(16 * context.getResources().getDisplayMetrics().density);
                adLayout.setUseCompatPadding(true);
                adLayout.setCardElevation(context.getResources().getDisplayMetrics().density);
                adLayout.setForegroundGravity(Gravity.CENTER);

                RecyclerView.LayoutParams adLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adLayout.setLayoutParams(adLayoutParams);
                adLayout.removeAllViews();

                final BannerAd banner = new BannerAd(context, context.getString(R.string.adUnitId), context.getString(R.string.adUnitDescription), BannerAd.defaultSize());

                adLayout.addView(banner.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The tag is how onBindViewHolder finds this banner again for the recycled view.
                adLayout.setTag(banner);

                // RecyclerView.ViewHolder is abstract, so an anonymous subclass is needed to wrap
                // the ad card.
                return new RecyclerView.ViewHolder(adLayout) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };

            default:

                return new CommentViewHolder(new View(context));
        }
    }

    /**
     * Blocking network call that sends an empty emoji with type 1, where picker reactions use type
     * 0. It is called from a background thread in handleMenuItem.
     */
    private void sendLike(final SocialPost post){
        socialApi.addPostAction(userManager.getUserId(), post, "", 1);
    }

    /**
     * Same call as sendLike but with type 2, also run from a background thread.
     */
    private void sendDislike(final SocialPost post){
        socialApi.addPostAction(userManager.getUserId(), post, "", 2);
    }

    /**
     * Runs off the main thread. When the deletePost reply parses as true, ignoring case, status
     * becomes 1. Any other reply, including null, keeps the old status. Message 1 is sent in every
     * case that returns normally.
     */
    public void fetchStatus(SocialPost post, Handler handler){

        if(Boolean.parseBoolean(socialApi.deletePost(post))){
            post.status = 1;
        }

        handler.sendEmptyMessage(1);
    }

    /**
     * The action is sent only for a logged-in user, but the row is removed and the whole list
     * refreshed either way. Returning true marks the click as handled.
     */
    private boolean handleMenuItem(SocialPost post, int position, MenuItem item){

        if(userManager.isLoggedIn()) {
            if (item.getItemId() == R.id.action_like) {
                new Thread(() -> sendLike(post)).start();
            } else if (item.getItemId() == R.id.action_dislike) {
                new Thread(() -> sendDislike(post)).start();
            }
        }

        items.remove(position);
        notifyDataSetChanged();

        return true;
    }

    /**
     * Builds the popup anchored at the clicked view, using the position captured when the row was
     * bound.
     */
    private void showCommentMenu(final SocialPost post, final int position, View view){

        PopupMenu menu = new PopupMenu (view.getContext(), view, Gravity.CENTER);
        menu.setOnMenuItemClickListener(item -> handleMenuItem(post, position, item));
        menu.inflate(R.menu.comment);
        menu.show();
    }

    /**
     * Adds a reaction icon that grows from 10% scale and 30% alpha with a bounce. An empty row
     * gets the icon with no margin. A row ending in a count label gets it inserted before the
     * label. Any other row gets it appended with a -10dp overlap.
     */
    private void addIcon(LinearLayout row, int resources){

        ImageView iconView = new ImageView(row.getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setImageResource(resources);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (displayMetrics.density * 30), LinearLayout.LayoutParams.WRAP_CONTENT);
        iconView.setScaleY(0.1f);
        iconView.setScaleX(0.1f);
        iconView.setAlpha(0.3f);

        if(row.getChildCount() == 0){

            iconView.setLayoutParams(layoutParams);
            row.addView(iconView);

        }else {

            // keep the count label as the last child
            if(row.getChildAt(row.getChildCount() - 1) instanceof NormalTextView) {

                try{
                    NormalTextView textView = (NormalTextView) row.getChildAt(row.getChildCount() - 1);
                    // When the count label is the only child, the new icon is given no overlap margin.
                    layoutParams.setMarginStart(row.getChildCount() > 1 ? (int) (-10 * displayMetrics.density) : 0);
                    iconView.setLayoutParams(layoutParams);
                    // Inserting at the label's index pushes the label one slot right, so it stays
                    // last. The row [iconA, label] becomes [iconA, new, label].
                    row.addView(iconView, row.getChildCount() - 1);
                }catch (Exception e){}

            }else{
                layoutParams.setMarginStart((int) (-10 * displayMetrics.density));
                iconView.setLayoutParams(layoutParams);
                row.addView(iconView);
            }
        }

        iconView.animate()
                .scaleY(1)
                .scaleX(1)
                .alpha(1)
                .setDuration(500)
                .setInterpolator(new BounceInterpolator());
    }

    /**
     * Reuses a trailing NormalTextView as the count label, or appends a new styled one. The label
     * reads "  +N" with a 300 ms fade-in when count is above 0, and is empty otherwise. Count 4
     * gives "  +4".
     */
    private void updateCount(LinearLayout row, final SocialPost post){

        NormalTextView textView;

        // getChildAt(-1) returns null on an empty row, so the instanceof check fails and a new
        // label is created.
        if(row.getChildAt(row.getChildCount() - 1) instanceof NormalTextView){

            textView  = (NormalTextView)row.getChildAt(row.getChildCount() - 1);

        }else{

            textView  = new NormalTextView(row.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(context.getColor(R.color.gri7));
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            row.addView(textView);
        }

        if(post.actionsInfo != null) {

            if(post.actionsInfo.count > 0){
                textView.setText("  " + "+" + post.actionsInfo.count );
                textView.setAlpha(0.2f);
                textView.animate().alpha(1).setDuration(300).start();
            }else{
                textView.setText("");
            }

        }else{
            textView.setText("");
        }
    }

    /**
     * Named wrapper so the delayed count update in onBindViewHolder can pass the holder and read
     * its iconRow.
     */
    private void refreshCount(CommentViewHolder commentHolder, final SocialPost post){
        updateCount(commentHolder.iconRow, post);
    }

    /**
     * Shrinks and then removes the icon just before the trailing count label, or the last child if
     * there is no label. A row with one child or none is left as it is. The index is computed once
     * before the animation and reused when the animation ends, and a child that is not an
     * ImageView throws ClassCastException, which is caught.
     */
    private void removeLastIcon(final LinearLayout row){

        if(row.getChildCount() > 1){

            try{

                int removeIndex = row.getChildAt(row.getChildCount() - 1) instanceof NormalTextView ? row.getChildCount() - 2 : row.getChildCount() - 1;

                ImageView iconView = (ImageView)row.getChildAt(removeIndex);

                if(iconView != null){
                    iconView.animate()
                            .scaleY(0)
                            .scaleX(0)
                            .alpha(0)
                            .setDuration(500)
                            .setInterpolator(new AnticipateOvershootInterpolator())
                            .setListener(new CleanAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    row.removeViewAt(removeIndex);
                                }
                            });
                }

            }catch (Exception e){}
        }
    }

    /**
     * Shrinks the icon to nothing and sets it GONE only when the animation ends, so it keeps its
     * space while shrinking.
     */
    private void hideIcon(final ImageView iconView) {

        iconView.animate()
                .scaleY(0)
                .scaleX(0)
                .alpha(0)
                .setDuration(500)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .setListener(new CleanAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iconView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Resets the icon to small and faint, makes it visible and grows it back. Setting a new
     * listener replaces any hideIcon listener on the view's shared animator, so a GONE from an
     * earlier hide is not applied when this reveal ends.
     */
    private void revealIcon(final ImageView iconView) {

        iconView.setScaleY(0.1f);
        iconView.setScaleX(0.1f);
        iconView.setAlpha(0.3f);
        iconView.setVisibility(View.VISIBLE);

        iconView.animate()
                .scaleY(1)
                .scaleX(1)
                .alpha(1)
                .setDuration(500)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .setListener(new CleanAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iconView.setVisibility(View.VISIBLE);
                    }
                });
    }

}
