/*
 * Runs the social feed screen and its post dialog. startLoading appends a "loading" marker and
 * runs fetchPosts on a background thread; fetchPosts calls SocialApi and posts its list edits back
 * through handler. The scroll listener keeps requesting pages until a short page sets endReached.
 * The my-posts menu item or isPlusVersion resets the paging state and rebuilds the adapter. The
 * add button first fetches user info, then opens a dialog for posting a prayer or requesting
 * suggestions. Suggestion credits live in prefs as earned minus used and are topped up by rewarded
 * ads or, without ads, by a daily grant.
 */
package com.draverio.ezanvakti.social;

import app.prayer.ApiClient;
import app.prayer.AppSetup;
import app.prayer.SettingsFragment;
import app.data.UserManager;
import ads.AdConsent;
import ads.AdListener2;
import ads.BannerAd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.draverio.ezanvakti.LoginActivity;
import com.draverio.ezanvakti.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;

/**
 * Feed of social posts with paging, a my-posts filter and a credit-limited suggestion dialog.
 * posts holds SocialPost items mixed with the String markers "loading" and "reklam", hence the
 * Object element type. Background work reports back through handler with codes 0 (posts loaded), 1
 * (post result), 2 (suggestions), 3 (suggestion failure), 4 (post failure) and 5 (user info).
 */
public class SocialFragment extends SettingsFragment {

    public SocialApi api;
    public UserManager session;
    public RecyclerView recyclerView;
    public CommentAdapter adapter;
    public UserInfo2 userInfo;
    public FloatingActionButton fab;
    public ArrayList<Object> posts;
    public int page = 0;
    public String language;
    public Dialog dialog;
    public boolean loading = false;
    public int lastIndex = 0;
    public boolean endReached = false;
    public boolean myPostsOnly = false;
    public BannerAd rewardAd;
    public View rootView;

    /**
     * In landscape, view types above 90 span both columns; every other type takes one column. The
     * lookup is attached only to the two-column manager.
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Get the view type
            int type = adapter.getItemViewType(position);

            // Check orientation and determine span size based on type
            return (type > 90) // Check if the type is greater than 90
                    && getHostActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? 2 : 1;
        }
    };


    /**
     * While the my-posts filter is on, switches back to the full feed from page 0 and returns
     * true; otherwise returns false and changes nothing.
     */
    @Override
    public boolean isPlusVersion() {

        if (myPostsOnly)
        {
            myPostsOnly = false;
            posts = new ArrayList<>();
            page = 0;
            // Clearing the adapter makes startLoading bind a fresh adapter over the new list and
            // show the fab again.
            adapter = null;
            endReached = false;
            startLoading();
            return true;
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayoutManager();
    }

    /**
     * Uses one column in portrait and two columns with spanSizeLookup in landscape; any other
     * orientation keeps the current manager. GridLayoutManager extends LinearLayoutManager, which
     * the scroll listener's cast in onActivityCreated needs.
     */
    public final void updateLayoutManager() {

        if(this.getHostActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getHostActivity(), 1);
            this.recyclerView.setLayoutManager(gridLayoutManager);
        }
        else  if(this.getHostActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getHostActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
            this.recyclerView.setLayoutManager(gridLayoutManager);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept so that onActivityCreated can look up views after inflation.
        rootView = inflater.inflate(R.layout.social_fragment, container, false);

        return rootView;
    }

    /**
     * updateLayoutManager must run before the scroll listener is built, because the listener is
     * handed the current layout manager.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.api = new SocialApi();

        this.session = new UserManager(this.getHostActivity());
        this.language = AppSetup.languageForIndex(localeId);

        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        // With no item animator, the frequent range-change notifications redraw rows in place
        // without change animations.
        this.recyclerView.setItemAnimator(null);
        this.fab = rootView.findViewById(R.id.fab_post);
        updateLayoutManager();

        // This single instance is shared by openPostDialog, onSubmitClick and onAdRewardClick.
        rewardAd = new  BannerAd(this.getHostActivity());

        // isLastPage and isLoading expose endReached and loading to the listener, and
        // loadMoreItems starts the next page.
        recyclerView.addOnScrollListener(new PaginationScrollListener((LinearLayoutManager) this.recyclerView.getLayoutManager()) {
            @Override
            public boolean isLastPage() {
                return endReached;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }


            @Override
            public void loadMoreItems() {
                startLoading();
            }
        });


        // Logged-out users are sent to login. Otherwise the fab is disabled and shows a loading
        // icon while user info loads off the UI thread. Handler case 5 restores the fab and
        // decides whether the dialog opens.
        this.fab.setOnClickListener(view -> {

            if (session.isLoggedIn() == false)
            {
                Toast.makeText(getHostActivity(), localeId == 1 ? "Lütfen oturum açın" : "Please login first", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getHostActivity(), LoginActivity.class));
                return;
            }

            fab.setEnabled(false);
            fab.setImageResource(R.drawable.ic_fab_x_loading);

            // runAsync completes with a null Void, which onUserInfoLoaded ignores; it only signals
            // the handler.
            CompletableFuture.runAsync(()->{

                loadUserInfo();

            }).thenAccept((r) ->{

                onUserInfoLoaded(r);
            });


        });

        Toolbar mToolbar = rootView.findViewById(R.id.toolbar);

        // Menu item ids 0 and 1 are the ones matched in the click listener below.
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.login));
        mToolbar.getMenu().add(0, 1, 0, getString(R.string.prayer_my_posts));

        mToolbar.setOnMenuItemClickListener(item -> {

            if (item.getItemId() == 0)
            {
                startActivity(new Intent(getHostActivity(), LoginActivity.class));
            }else if (item.getItemId() == 1)
            {
                // Same reset as isPlusVersion, but it turns the filter on. The null adapter makes
                // startLoading bind a new adapter and hide the fab.
                myPostsOnly = true;
                posts = new ArrayList<>();
                page = 0;
                adapter = null;
                endReached = false;
                startLoading();
            }

            return true;
        });

    }

    public final void onUserInfoLoaded(Void r) {

        handler.sendEmptyMessage(5);
    }

    /**
     * Any exception leaves userInfo unchanged. Handler case 5 stops early only while userInfo is
     * still null.
     */
    private void loadUserInfo() {

        try {
            userInfo = api.fetchUserInfo(session.getUserId() +"");
        }catch (Exception ex)
        {

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // posts is null only before the first load, so coming back to the fragment does not reload
        // or duplicate the list.
        if (this.posts == null)
        {
            this.posts = new ArrayList<>();

            this.startLoading();

        }

    }



    /**
     * Needs userInfo to be loaded, because the score label and the daily grant read it; handler
     * case 5 calls this only after checking it is non-null.
     */
    private void openPostDialog() {

        dialog = new Dialog(this.getHostActivity(), R.style.DialogPost3);
        dialog.setContentView(R.layout.dialog_pray_add);

        TextInputEditText edittxt = dialog.findViewById(R.id.edittxt_prayer);
        EditText edittxt2 = dialog.findViewById(R.id.edittxt_suggestion);
        Button button = dialog.findViewById(R.id.button);
        Button button2 = dialog.findViewById(R.id.button2);
        TextInputLayout textInputLayout = dialog.findViewById(R.id.person_name_layout);
        TextView lblCredits = dialog.findViewById(R.id.lbl_credits);
        TextView lblInfo2 = dialog.findViewById(R.id.lblInfo2);

        lblInfo2.setText(getString(R.string.social_score_label, String.format("%.2f", userInfo.getSocialScore())));

        // Daily grant for ad-free users: with fewer than 2 credits left and more than 86,400,000
        // ms between the server day start and the stored last-use day, 3 credits are added. The
        // stored day defaults to 0, so a user who has never spent a credit qualifies at once.
        // Example: earned 3 and used 2 leaves 1; after the grant, earned is 6 and 4 remain.
        if (remainingCredits() < 2 && AdConsent.canShowAds(this.getHostActivity()) == false && userInfo.getServerDayStart() - prefs.getLong("ai_sonkullanim", 0) > (1000 * 60 * 60 * 24)) {
            addEarnedCredits(3);
        }

        dialog.findViewById(R.id.btn_pray).setOnClickListener(view -> onPostClick(edittxt, view));

        edittxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The hint shows a running count, for example 120/500.
                textInputLayout.setHint(charSequence.length() + "/500");

                // Text longer than 500 is cut back to 500. The resulting setText fires this
                // watcher once more at length 500, which does not cut again.
                if (charSequence.length() > 500) {
                    String fullText = charSequence.toString();
                    edittxt.setText(fullText.substring(0, 500));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        button.setOnClickListener(view -> onSubmitClick(edittxt2, button, lblCredits, button2, view));

        // The submit button is usable only while at least one credit remains.
        button.setEnabled(remainingCredits() < 1 ? false : true);
        button.setTextColor(remainingCredits() < 1 ? Color.GRAY : this.getResources().getColor(R.color.colorTextGreen));

        lblCredits.setText(this.getString(R.string.special_credits, remainingCredits() + ""));

        // When credits are out and ads are allowed, a rewarded ad is loaded and button2 appears
        // only once the ad is ready. Without ad consent, the label explains the daily grant
        // instead.
        if (remainingCredits() < 1 && AdConsent.canShowAds(this.getHostActivity())) {
            rewardAd.load(this.getFlagF(), this.getFlagG(), new AdListener2() {
                @Override
                public void onAdLoaded() {
                    button2.setVisibility(View.VISIBLE);
                    button.setTextColor(getResources().getColor(R.color.colorTextGreen));
                }
            });

            button2.setOnClickListener(view -> onAdRewardClick(button, lblCredits, button2, view));


        } else if (remainingCredits() < 1 && AdConsent.canShowAds(this.getHostActivity()) == false) {
            lblCredits.setText(lblCredits.getText() + (localeId == 1 ? " Reklamsiz kullanıcılara günlük 3 hak otomatik tanımlanır." : " Ad free users get daily 3 usage."));
            button2.setVisibility(View.GONE);
        } else {
            button2.setVisibility(View.GONE);
        }

        dialog.show();

    }

    /**
     * Each reward adds 1 earned credit, so 0 remaining becomes 1 and the submit button is enabled
     * again. button2 stays hidden until another ad is loaded.
     */
    public final void onAdRewardClick(Button button, TextView lblCredits, Button button2, View view) {
        rewardAd.show(new AdListener2() {
            @Override
            public void onRewarded() {
                addEarnedCredits(1);
                button.setEnabled(remainingCredits() < 1 ? false : true);

                lblCredits.setText(getString(R.string.special_credits, remainingCredits() + ""));
                button.setEnabled(remainingCredits() < 1 ? false : true);
                button2.setVisibility(View.GONE);
                button.setTextColor(getResources().getColor(R.color.colorTextGreen));
            }
        });
    }

    /**
     * Suggestion text needs at least 5 characters. A credit is spent before the request. If the
     * request fails, fetchSuggestions returns null and handler case 3 hides progress and returns it.
     */
    public final void onSubmitClick(EditText edittxt2, Button button, TextView lblCredits, Button button2, View view) {
        if (edittxt2.getText() == null || edittxt2.getText().toString().length() < 5)
            return;

        // The use is recorded first so the label and button update at once, and recordUsage also
        // stamps the last-use day. Handler case 3 takes the use back if the request fails.
        recordUsage();
        button.setEnabled(remainingCredits() < 1 ? false : true);

        lblCredits.setText(this.getString(R.string.special_credits, remainingCredits() + ""));
        button.setEnabled(remainingCredits() < 1 ? false : true);

        // With credits left, no ad is offered; at 0, a new rewarded ad is loaded if ads are
        // allowed.
        if (remainingCredits() > 0)
            button2.setVisibility(View.GONE);
        else {

            if (AdConsent.canShowAds(this.getHostActivity())) {
                rewardAd.load(this.getFlagF(), this.getFlagG(), new AdListener2() {
                    @Override
                    public void onAdLoaded() {
                        button2.setVisibility(View.VISIBLE);
                    }
                });
            }

        }

        this.showProgress();

        // The request runs off the UI thread, and postSuggestions routes the result to handler
        // case 2 or 3.
        CompletableFuture.supplyAsync(() -> {

            return fetchSuggestions(edittxt2);

        }).thenAccept((result) -> postSuggestions(result));
    }

    /** Ad unit of the rewarded ad that earns a suggestion credit. */
    public final String getFlagF() {
        return getString(R.string.reward_ad_unit_id);
    }

    /** Test-device key sent with the rewarded-ad request. */
    public final String getFlagG() {
        return getString(R.string.test_device_id);
    }

    public final void postSuggestions(String result) {

        if (result != null) {
            Message message = new Message();
            message.what = 2;
            message.obj = result;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    public final String fetchSuggestions(EditText edittxt2) {

        try {
            return api.suggestPrayer(session.getUserId(), edittxt2.getText().toString(), language);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Earned credits count as 3 while the key is unset, so a first grant of 1 stores 4.
     */
    public final void addEarnedCredits(int credits) {
        prefs.edit().putInt("ai_kazanilan", prefs.getInt("ai_kazanilan", 3) + credits).apply();
    }

    /**
     * Increments the used count and stores the current GMT day, with hour, minute and second
     * zeroed, as the last-use day that openPostDialog compares against.
     */
    public final void recordUsage() {
        prefs.edit().putInt("ai_kullanilan", prefs.getInt("ai_kullanilan", 0) + 1).apply();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        prefs.edit().putLong("ai_sonkullanim", calendar.getTime().getTime()).apply();
    }

    /**
     * Prayer text needs at least 20 characters: 19 is rejected and 20 accepted. The button stays
     * disabled during the request. Handler case 1 re-enables it on a failure reply, and if the
     * request throws, handler case 4 re-enables it.
     */
    public final void onPostClick(TextInputEditText edittxt, View view) {

        // A disabled view means a submit is already in flight, so repeated taps are ignored.
        if (view.isEnabled() == false || edittxt.getText() == null)
            return;

        if (edittxt.getText().toString().length() < 20) {
            Toast.makeText(this.getHostActivity(), "Please enter more than 20 chars", Toast.LENGTH_LONG).show();
            view.setEnabled(true);
            return;
        } else {
            view.setEnabled(false);
        }

        this.showProgress();

        // postSubmitResult routes the outcome to handler case 1 on a reply and to case 4 when
        // submitPrayer returned null.
        CompletableFuture.supplyAsync(() -> {
            return submitPrayer(edittxt);

        }).thenAccept((result) -> postSubmitResult(result));
    }

    /**
     * Returns null only when reading the text or addPrayPost throws.
     */
    public final String submitPrayer(TextInputEditText edittxt) {

        try {
            return api.addPrayPost(session.getUserId(), edittxt.getText().toString(), language);
        } catch (Exception ex) {
            return null;
        }
    }

    public final void postSubmitResult(String result) {

        if (result != null) {
            Message message = new Message();
            message.what = 1;
            message.obj = result;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Earned (default 3) minus used (default 0). Example: earned 4 and used 2 gives 2, and a fresh
     * install gives 3.
     */
    public final int remainingCredits() {
        return prefs.getInt("ai_kazanilan", 3) - prefs.getInt("ai_kullanilan", 0);
    }

    /**
     * Runs on a background thread: the network call happens here, while list edits are posted to
     * handler. lastIndex is the slot of the "loading" marker, where the new rows begin, so case 0
     * can notify just that range.
     */
    public final void fetchPosts() {
        try {
            loading = true;
            lastIndex = posts.size() - 1;

            java.util.ArrayList<SocialPost> responce =  myPostsOnly ? api.fetchUserPosts(session.getUserId(), true) : api.fetchPostList(session.getUserId(), this.language, page);

            // A result of fewer than 30 posts marks the end, so the scroll listener stops asking
            // for more.
            if (responce.size() < 30)
                endReached = true;

            handler.post(() -> {
            for (SocialPost item : responce) {
                if (posts.contains(item) == false)
                    posts.add(item);
            }

            // Add ad to the list
            if (AdConsent.canShowAds(this.getHostActivity())) {
                // Ad markers go in from lastIndex onward at every index divisible by 5 except 0.
                // Each insert shifts later items, and the loop bound grows with the list. Example:
                // "loading" plus 12 posts (size 13) with lastIndex 0 gets markers at 5 and 10,
                // ending at size 15.
                for (int i = lastIndex; i < posts.size(); i++) {
                    try {
                        int frequency = 5;

                        if (i != 0 && i % frequency == 0) {
                            posts.add(i, "reklam");
                        }

                    } catch (ArrayIndexOutOfBoundsException ex) {

                    }
                }
            }

            // remove(Object) drops the first element equal to "loading", not an index, which
            // shifts the ad markers down by one.
            posts.remove("loading");
            // page advances only after a successful fetch, so a failed load retries the same page.
            page++;
            });

        } catch (Exception ex) {
            // On failure, only the marker is removed; page and endReached stay unchanged, and
            // onPostsLoaded still runs because the exception is caught here.
            handler.post(() -> posts.remove("loading"));
        }
    }

    /**
     * Both calls queue behind the list edits that fetchPosts posted, so loading clears and case 0
     * notifies only after the rows are in place.
     */
    public final void onPostsLoaded(Void r) {
        handler.post(() -> loading = false);
        handler.sendEmptyMessage(0);
    }


    /**
     * Must be called on the UI thread with posts non-null. The marker is appended and shown
     * through a one-item range change before the fetch starts.
     */
    public final void startLoading() {


        loading = true;
        posts.add("loading");

        // A null adapter means a fresh list, from the first load or a filter switch. The new
        // adapter is bound, and the fab is hidden for my-posts and shown for the feed.
        if (adapter == null) {
            adapter = new CommentAdapter(this.getHostActivity(), posts, api, session, myPostsOnly);
            recyclerView.setAdapter(adapter);

            if (myPostsOnly && this.fab.isShown())
            {
                this.fab.hide();
            }
            else if (myPostsOnly == false && this.fab.isShown()== false){
                this.fab.show();
            }
        }

        adapter.notifyItemRangeChanged(posts.size() - 1, 1);

        CompletableFuture.runAsync(()->{

            fetchPosts();

        }).thenAccept((result) ->{

            onPostsLoaded(result);
        });
    }



    /**
     * Bound to the looper of the thread that creates the fragment, so background callbacks post
     * here for UI work. Messages are dropped while paused is set, and any exception inside is
     * swallowed.
     */
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (paused)
                return;

            try {


                switch (msg.what) {

                    case 0:

                        // Notifies from lastIndex to the end, which covers the new posts, the
                        // inserted ad markers and the former loading slot.
                        if (posts.size() > 0)
                            adapter.notifyItemRangeChanged(lastIndex, posts.size() - lastIndex);
                        else
                            adapter.notifyDataSetChanged();


                        break;

                    case 1:

                        pausePlusActivity();

                        String result = (String) msg.obj;
                        // parseBoolean is true only for "true", ignoring case, so any other reply
                        // counts as failure and is shown through ApiClient.parseErrorMessage.
                        boolean isSuccess = Boolean.parseBoolean(result);

                        if (isSuccess == false) {
                            Toast.makeText(getHostActivity(), ApiClient.parseErrorMessage(result), Toast.LENGTH_SHORT).show();
                            dialog.findViewById(R.id.btn_pray).setEnabled(true);
                        } else {
                            Toast.makeText(getHostActivity(), getString(R.string.prayer_added), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        break;
                    case 2:

                        pausePlusActivity();

                        String jsonStr = (String) msg.obj;
                        JSONArray responceList = new JSONArray(jsonStr);
                        ArrayList<String> items = new ArrayList<>();

                        for (int i = 0; i < responceList.length(); i++) {
                            items.add(responceList.getString(i));
                        }

                        // A single suggestion is written straight into the prayer field; several
                        // are offered in a list dialog.
                        if (items.size() == 1) {
                            TextInputEditText edittxt = dialog.findViewById(R.id.edittxt_prayer);
                            edittxt.setText(items.get(0));
                        } else {
                            // Create an AlertDialog to display the options
                            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());

                            builder.setTitle(getString(R.string.prayer_dark_title));
                            builder.setIcon(R.drawable.ic_info_icon);
                            // Set the items as list choices
                            builder.setAdapter(new SuggestionAdapter(getHostActivity(), 0, items), (dialogInterface, i) -> {
                                // Handle click for the item that was clicked
                                EditText edittxt = dialog.findViewById(R.id.edittxt_suggestion);
                                edittxt.setText("");

                                TextInputEditText edittxt1 = dialog.findViewById(R.id.edittxt_prayer);

                                // The chosen text is shown in colorTextBlack first and switched to
                                // textColor 300 ms later.
                                edittxt1.setTextColor(getResources().getColor(R.color.colorTextBlack));
                                edittxt1.setText(items.get(i));

                                dialog.findViewById(R.id.edittxt_prayer).postDelayed(() -> {
                                    TextInputEditText edittxt2 = dialog.findViewById(R.id.edittxt_prayer);
                                    edittxt2.setTextColor(getResources().getColor(R.color.textColor));
                                }, 300);

                                dialogInterface.dismiss();
                                TextInputEditText edittxt5 = dialog.findViewById(R.id.edittxt_prayer);
                                edittxt5.setText(items.get(i));
                                dialogInterface.dismiss();
                            });

                            builder.show();
                        }

                        // The button and label are refreshed because the credit was already spent
                        // in onSubmitClick.
                        dialog.findViewById(R.id.button).setEnabled(remainingCredits() < 1 ? false : true);
                        TextView lblCredits = dialog.findViewById(R.id.lbl_credits);
                        lblCredits.setText(getString(R.string.special_credits, remainingCredits() + ""));
                        break;

                    case 3:

                        pausePlusActivity();

                        // Takes back the use recorded in onSubmitClick, for example used 3 back to
                        // 2; the stored last-use day is left as it was.
                        prefs.edit().putInt("ai_kullanilan", prefs.getInt("ai_kullanilan", 0) - 1).apply();
                        dialog.findViewById(R.id.button).setEnabled(remainingCredits() < 1 ? false : true);
                        TextView lblCredits3 = dialog.findViewById(R.id.lbl_credits);
                        lblCredits3.setText(getString(R.string.special_credits, remainingCredits() + ""));
                        break;

                    case 4:

                        pausePlusActivity();

                        dialog.findViewById(R.id.btn_pray).setEnabled(true);
                        break;

                    case 5:

                        // The fab is restored on every case 5, before any early return.
                        fab.setEnabled(true);
                        fab.setImageResource(R.drawable.ic_fab_add_24);

                        if (userInfo == null) {
                            return;
                        }

                        // Check if user login
                        if (session.isLoggedIn() == false) {
                            startActivity(new Intent(getHostActivity(), LoginActivity.class));

                            try {
                                Toast.makeText(getHostActivity(), getString(R.string.please_login), Toast.LENGTH_LONG).show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            return;
                        }

                        // At least 10 actions are needed to open the dialog; a count of 9 shows
                        // the requirement toast.
                        if (userInfo.getActionCount() < 10) {
                            Toast.makeText(getHostActivity(), getString(R.string.prayer_action_require), Toast.LENGTH_SHORT).show();
                        }
                        else
                            openPostDialog();


                        break;
                }

            } catch (Exception ex) {

            }
        }
    };

    /**
     * An inner class, so getView can call the fragment's getString. Each row shows the suggestion
     * in lbl_credits and a numbered title starting at 1 in lblNumber, hides imageView and clears
     * lblDate.
     */
    public class SuggestionAdapter extends ArrayAdapter<String> {

        public ArrayList<String> items;
        public LayoutInflater inflater;

        public SuggestionAdapter(@NonNull Context context, int resource, ArrayList<String> items) {
            // The resource passed here is 0, and getView inflates ai_suggestion_item itself.
            super(context, resource, items);
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                // A recycled row is reused as is, and every field is overwritten below.
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.ai_suggestion_item, null);

                TextView edittxt = convertView.findViewById(R.id.lbl_credits);
                edittxt.setText(items.get(position));

                View imageView = convertView.findViewById(R.id.imageView);
                imageView.setVisibility(View.GONE);

                TextView title = convertView.findViewById(R.id.lblNumber);
                title.setText(getString(R.string.prayer_dark_title) + " " + (position + 1));

                TextView prize = convertView.findViewById(R.id.lblDate);
                prize.setText("");

            } catch (Exception ex) {

            }


            return convertView;
        }

    }

}
