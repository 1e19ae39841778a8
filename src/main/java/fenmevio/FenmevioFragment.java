/*
 * Drives a screen of three pager tabs: a Quran list (scope 1), a Cevsen list (scope 2) and a
 * section list, plus a join panel that slides down over them and a dialog for reserving and
 * releasing pages. Loads run on CompletableFuture or on the AsyncTask thread pool, write their
 * results into fields of the fragment, then post a message code to mainHandler or taskHandler,
 * which update the views on the thread that created them. Both handlers drop every message while
 * isPaused is set. Shared fields carry state between steps: tabIndex and isCevsen pick the list,
 * mode and param set by openMode feed loadPages and SavePageTask, selectedPageItem is captured by
 * the page tasks, and responseText and joinResult carry server replies to the handler.
 */
package fenmevio;

import app.prayer.ApiClient;
import app.prayer.SettingsFragment;

import app.data.UserManager;

import anim.ViewAnimator;

import android.animation.Animator;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.draverio.ezanvakti.CevsenOkuyanActivity;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.LoginActivity;
import com.draverio.ezanvakti.MainNavigator;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.CepMainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Overrides onEmpty, which ends selection mode or slides the join panel away, and isPlusVersion,
 * which returns true when it closed the panel or moved back to the first tab and false when there
 * was nothing to undo.
 */
public class FenmevioFragment extends SettingsFragment {
    View rootView;
    Toolbar toolbar;
    TabLayout tabLayout;
    SwipeRefreshLayout swipeRefreshCurrent;
    SwipeRefreshLayout swipeRefreshAll;
    ViewPager viewPager;
    private RecyclerView recyclerView;

    /**
     * Read together with tabIndex to decide which tab holds the section list; it starts true and
     * no code here reassigns it.
     */
    boolean twoTabs = true;
    /**
     * Set in onActivityCreated when the UI mode reports a television.
     */
    boolean isTelevision;
    FloatingActionButton shareButton;
    LinearLayout joinPanel;
    LinearLayout listPanel;
    LinearLayout progressPanel;
    LinearLayout joinButtonPanel;
    LinearLayout selectionBar;
    DisplayMetrics displayMetrics;
    UserManager session;
    TextInputEditText nameInput;
    TextInputEditText codeInput;
    TextView codeText;
    Button copyCodeButton;
    Button joinButton;
    Button deselectAllButton;
    Button selectAllButton;

    private Dialog pickerDialog;
    /**
     * Last array returned by fetchPageNumbers; loadPages builds one picker option per entry, in
     * the same order.
     */
    private int[] pageNumbers;
    PageListAdapter pageListAdapter;
    private MainNavigator navigator;

    /**
     * Each load swaps in a new list instead of clearing this one, so a list already handed to an
     * adapter is not changed under it.
     */
    private ArrayList<AdItem> fenmevioItems = new ArrayList<>();
    /**
     * Scope of the most recent list request; a background result for any other scope is dropped,
     * so only the newest request reaches the screen.
     */
    private volatile int loadScope;
    /**
     * Replaced by reloadSections before each fetch, so a failed fetch leaves it empty and
     * mainHandler case 3 then shows nothing.
     */
    private ArrayList<AdRecord> sectionItems = new ArrayList<>();
    /**
     * Options of the picker dialog; each option's getTotal() holds its reservation state, which
     * the tasks change and PageListAdapter draws.
     */
    private ArrayList<OptionItem> pageItems = new ArrayList<>();

    /**
     * Taken from the "coupon" argument and cleared in onPause and when the join panel closes;
     * onResume opens the join panel whenever it is still non-empty.
     */
    private String couponCode;
    private String nameText;
    /**
     * Written on a background thread by FetchTextTask with quotes removed, then read by
     * taskHandler case 3.
     */
    private String responseText;
    /**
     * Written by JoinFenmevioTask; only the exact text "true" counts as a successful join, and any
     * other reply goes to ApiClient.parseErrorMessage.
     */
    private String joinResult;
    /**
     * Base time for the one-second minimum that taskHandler cases 0 and 1 keep before ending the
     * progress display.
     */
    private long lastRequestTime;
    /**
     * Set by openMode together with mode; SavePageTask sends both with each reservation.
     */
    int param;
    /**
     * Chooses how loadPages labels options (1, 2, 3, 4 or 5) and is sent with each reservation;
     * mode 5 also suppresses the snackbar in onPickerConfirm.
     */
    int mode;
    /**
     * Page the user last tapped in the picker; the page tasks copy it when they are constructed.
     */
    private OptionItem selectedPageItem;
    private boolean isCevsen = false;
    /**
     * Set in onPause and cleared in onResume; both handlers, onEmpty and showJoinPanelView do
     * nothing while it is set.
     */
    private boolean isPaused = false;
    /**
     * Position of the selected pager page, updated in onPageSelected; 0 and 1 are the list tabs
     * and 2 is the section tab.
     */
    private int tabIndex = 0;
    SharedPreferences preferences;
    /**
     * Read from the "local" preference with a default of 1; onPickerConfirm shows its snackbar
     * only for the values 1 and 15.
     */
    int localSetting;
    /**
     * True from showJoinPanelView until onEmpty starts the slide-out; the end-of-animation
     * listener checks it again before hiding the panel.
     */
    private boolean isJoinPanelShown = false;
    /**
     * Cleared by onEmpty, which also unchecks every section; no code here sets it.
     */
    private boolean isSelectionMode = false;
    /**
     * Single loader that performs every fetch, create, join, reserve and release call; adapters
     * receive the same instance.
     */
    private final BabLoader repository = new BabLoader();
    /**
     * Message codes: 1 means the list for loadScope has arrived, 2 means picker options are ready,
     * 3 means sections are ready, 41 rebuilds the session and 43 polls every 100 ms until the
     * first pager page exists. A message arriving while paused is dropped.
     */
    private final Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (FenmevioFragment.this.isPaused) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    FenmevioFragment.this.swipeRefreshAll.setRefreshing(false);
                    FenmevioFragment.this.pausePlusActivity();
                    // loadFenmevioItemsInBackground swallows errors and loadFenmevioItems has
                    // already set an empty list, so a failed fetch and an empty reply both end in
                    // this toast.
                    if (FenmevioFragment.this.getFenmevioItems() == null || FenmevioFragment.this.getFenmevioItems().size() == 0) {
                        Toast.makeText(FenmevioFragment.this.getHostActivity(), "Server error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only tabs 0 and 1 show fenmevio lists; tab 2 holds the section list, which this
                    // result must not overwrite.
                    if (FenmevioFragment.this.tabIndex > 1)
                        return;
                    // Each pager page is a RecyclerView whose id equals its position (set in
                    // FenmevioPagerAdapter), so the current tab's list is found by looking up the tab
                    // index as a view id.
                    FenmevioFragment.this.recyclerView = (RecyclerView) FenmevioFragment.this.viewPager.findViewById(FenmevioFragment.this.tabIndex);
                    // The adapter is told 2 for the Cevsen list and 1 for the Quran list, matching
                    // the scope passed to loadFenmevioItems.
                    FenmevioFragment.this.recyclerView.setAdapter(new AdListAdapter(FenmevioFragment.this, FenmevioFragment.this.getFenmevioItems(), getRepository(), FenmevioFragment.this.isCevsen ? 2 : 1, FenmevioFragment.this.session));
                    break;
                }
                case 2: {
                    // Checked for null because this layout is only touched when it has been set.
                    SwipeRefreshLayout swipeRefreshLayout = FenmevioFragment.this.swipeRefreshCurrent;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    FenmevioFragment.this.pausePlusActivity();
                    // With at least one option the dialog opens; with none, for example when the
                    // server returns no numbers, the centred error toast appears.
                    if (FenmevioFragment.this.getPageItems().size() > 0) {
                        FenmevioFragment.this.showPickerDialog();
                        break;
                    } else {
                        // Any failure here skips the toast and is only logged.
                        try {
                            Toast toast = Toast.makeText(FenmevioFragment.this.getHostActivity(), FenmevioFragment.this.getString(R.string.server_error) + "!", Toast.LENGTH_SHORT);
                            // A toast may have no view of its own; the text is centred and
                            // enlarged only when a view exists.
                            if (toast.getView() != null) {
                                ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);
                                ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                            }
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                case 3:
                    FenmevioFragment.this.swipeRefreshAll.setRefreshing(false);
                    FenmevioFragment.this.pausePlusActivity();
                    // Sections are applied only when the section tab is current: with twoTabs that
                    // is index 2, otherwise any index from 1 up. Sections that arrive after the
                    // user has moved back to tab 0 are dropped.
                    if (FenmevioFragment.this.getSectionItems() == null)
                        return;
                    if (FenmevioFragment.this.getSectionItems().size() == 0)
                        return;
                    if (FenmevioFragment.this.twoTabs && FenmevioFragment.this.tabIndex < 2 || !FenmevioFragment.this.twoTabs && FenmevioFragment.this.tabIndex < 1)
                        return;
                    // recyclerView was set to the section page in onPageSelected before
                    // reloadSections ran.
                    FenmevioFragment.this.recyclerView.setAdapter(new FenmevioSelectionAdapter(FenmevioFragment.this, FenmevioFragment.this.getSectionItems(), FenmevioFragment.this.getRepository()));
                    break;
                case 41: {
                    // Builds a new session so login state changed elsewhere is picked up.
                    FenmevioFragment.this.session = new UserManager(FenmevioFragment.this.getHostActivity());
                    break;
                }
                case 43: {
                    // Looks up the page whose id is 0 and posts itself again 100 ms later until
                    // the pager has created that page.
                    FenmevioFragment.this.recyclerView = (RecyclerView) FenmevioFragment.this.viewPager.findViewById(0);
                    if (FenmevioFragment.this.getRecyclerView() == null) {
                        FenmevioFragment.this.getMainHandler().sendEmptyMessageDelayed(43, 100L);
                    }
                    break;
                }
            }
        }
    };

    private Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Tapping an option records it and then starts a reservation or a release for it.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FenmevioFragment.this.selectedPageItem = FenmevioFragment.this.getPageItems().get(position);
            // SavePageTask and ClearPageTask keep selectedPageItem when they are created, so it
            // must be set before the task starts.
            // Page state lives in getTotal(): 0 is free, 1 is a reservation that failed (shown
            // with a retry error), 2 is reserved by this user. Free or failed pages are reserved
            // again; a reserved page is released.
            if (FenmevioFragment.this.getPageItems().get(position).getTotal() < 2) {
                FenmevioFragment.this.savePageAsync();
            } else if (FenmevioFragment.this.getPageItems().get(position).getTotal() == 2) {
                FenmevioFragment.this.clearPageAsync();
            }
        }
    };

    /**
     * Message codes: 0 means a page task succeeded, 1 means it failed, 2 ends the progress
     * display, 3 delivers the create reply, 5 delivers the join reply and 11 opens the join panel.
     */
    private Handler taskHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (FenmevioFragment.this.isPaused) {
                return;
            }
            long delay = 0L;
            switch (msg.what) {
                case 0:
                    FenmevioFragment.this.getPageListAdapter().notifyDataSetChanged();
                    // Keeps the progress display up for at least one second after lastRequestTime:
                    // with 300 ms already passed, message 2 waits 700 ms; with 1500 ms passed it
                    // is sent at once.
                    delay = new Date().getTime() - FenmevioFragment.this.lastRequestTime;
                    if (delay < 1000L)
                        delay = 1000L - delay;
                    else
                        delay = 0L;
                    FenmevioFragment.this.getTaskHandler().sendEmptyMessageDelayed(2, delay);
                    break;
                case 1:
                    try {
                        Toast.makeText(FenmevioFragment.this.getHostActivity(), FenmevioFragment.this.getString(R.string.error_reading_data), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The list is redrawn on failure too, because SavePageTask has marked the page
                    // with state 1, which PageListAdapter shows with a retry error.
                    FenmevioFragment.this.getPageListAdapter().notifyDataSetChanged();
                    delay = (new Date()).getTime() - FenmevioFragment.this.lastRequestTime;
                    if (delay < 1000L)
                        delay = 1000L - delay;
                    else
                        delay = 0L;
                    FenmevioFragment.this.getTaskHandler().sendEmptyMessageDelayed(2, delay);
                    break;
                case 2:
                    FenmevioFragment.this.pausePlusActivity();
                    break;
                case 3:
                    FenmevioFragment.this.pausePlusActivity();
                    // The create call reports failure in its text. Any reply containing "ERROR:"
                    // is shown as an error; any other reply is taken as the new fenmevio code.
                    if (FenmevioFragment.this.responseText.contains("ERROR:")) {
                        try {
                            Toast.makeText(FenmevioFragment.this.getHostActivity(), FenmevioFragment.this.getString(R.string.error_reading_data) + " \n" + FenmevioFragment.this.responseText, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // On success the reply is the new code; it is shown in codeText and the panel
                    // switches from the input view to the view holding the code.
                    FenmevioFragment.this.codeText.setText(FenmevioFragment.this.responseText);
                    FenmevioFragment.this.listPanel.setVisibility(View.GONE);
                    FenmevioFragment.this.progressPanel.setVisibility(View.VISIBLE);
                    // After a fenmevio is created, the list of the current tab is reloaded so the new
                    // fenmevio appears.
                    if (FenmevioFragment.this.tabIndex == 0) {
                        FenmevioFragment.this.loadFenmevioItems(1);
                        break;
                    } else if (FenmevioFragment.this.tabIndex == 1) {
                        FenmevioFragment.this.loadFenmevioItems(2);
                    }
                    break;
                case 5:
                    try {
                        FenmevioFragment.this.pausePlusActivity();

                        // A null reply makes equals throw; the catch below logs it and onEmpty is
                        // then skipped.
                        if (FenmevioFragment.this.joinResult.equals("true")) {
                            if (FenmevioFragment.this.tabIndex == 0) {
                                FenmevioFragment.this.loadFenmevioItems(1);
                            } else if (FenmevioFragment.this.tabIndex == 1) {
                                FenmevioFragment.this.loadFenmevioItems(2);
                            }
                            FenmevioFragment.this.isPaused = false;
                        } else {
                            Toast.makeText(FenmevioFragment.this.getHostActivity(), ApiClient.parseErrorMessage(FenmevioFragment.this.joinResult), Toast.LENGTH_SHORT).show();
                        }
                        // The panel is closed after a successful join and after a refused one
                        // alike.
                        FenmevioFragment.this.onEmpty();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    FenmevioFragment.this.showJoinPanelView();
                    break;
            }
        }
    };

    private Handler getTaskHandler() {
        return this.taskHandler;
    }

    private PageListAdapter getPageListAdapter() {
        return this.pageListAdapter;
    }

    /**
     * Shows progress before the task starts; the response arrives through taskHandler case 0 or 1.
     */
    private void savePageAsync() {
        showProgress();
        // The task runs on the shared thread pool, so several reservations can be in flight at
        // once; each one keeps the page that was tapped when it started.
        new SavePageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    /**
     * Runs a release for the tapped page, with the same progress and reply messages as a
     * reservation.
     */
    private void clearPageAsync() {
        showProgress();
        new ClearPageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    /**
     * Clears the section adapter and list first so old sections are not shown while the new ones
     * load; any exception here, such as recyclerView still being null, is ignored.
     */
    public void reloadSections() {
        try {
            showProgress();
            this.recyclerView.setAdapter(null);
            this.sectionItems = new ArrayList<>();
            FenmevioFragment host = this;
            // thenAccept can run on a pool thread, so the result reaches the views only through
            // mainHandler message 3.
            CompletableFuture.runAsync(host::loadSections)
                    .thenAccept(aVoid -> host.onSectionsLoaded(aVoid));
        } catch (Exception ignored) {
        }
    }

    private void loadSections() {
        try {
            // Sends user id 0 when nobody is logged in. On failure the empty list set by
            // reloadSections is kept.
            this.sectionItems = this.getRepository().fetchSections(getContext(), session.isLoggedIn() ? session.getUser().userId : 0);
        } catch (Exception exception) {
        }
    }

    private void onSectionsLoaded(Void unused) {
        this.getMainHandler().sendEmptyMessage(3);
    }

    /**
     * Scope and the empty list are reset together under the lock. Example: a tap on tab 0 requests
     * scope 1 and a quick swipe requests scope 2; the scope-1 result that comes back later fails
     * both the check in the background step and the one here, so it neither replaces the list nor
     * posts message 1.
     */
    public void loadFenmevioItems(int k) {
        showProgress();
        synchronized (this) {
            this.loadScope = k;
            this.fenmevioItems = new ArrayList<>();
        }
        FenmevioFragment host = this;
        CompletableFuture.runAsync(() -> host.loadFenmevioItemsInBackground(k))
                .thenAccept(unused -> {
                    if (k == host.loadScope) host.onFenmevioItemsLoaded(unused);
                });
    }

    private void loadFenmevioItemsInBackground(int scope) {
        try {
            // Sends user id 0 for a guest; the fetch runs outside the lock so a slow reply does
            // not block a newer request.
            ArrayList<AdItem> items = this.getRepository().fetchHatims(session.isLoggedIn() ? session.getUser().userId : 0, scope);
            synchronized (this) {
                if (scope == this.loadScope) this.fenmevioItems = items;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Hands the result to the view thread; mainHandler case 1 reads getFenmevioItems() there.
     */
    private void onFenmevioItemsLoaded(Void unused) {
        this.getMainHandler().sendEmptyMessage(1);
    }

    @Override
    public void onEmpty() {
        if (this.isPaused) {
            return;
        }
        if (this.isSelectionMode) {
            // Unchecks every section before the adapter is told to redraw, so no check marks
            // remain.
            for (AdRecord item : this.sectionItems) {
                item.setChecked(false);
            }
            this.isSelectionMode = false;
            try {
                Objects.requireNonNull(this.recyclerView.getAdapter()).notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            this.selectionBar.setVisibility(View.GONE);
        } else if (this.isJoinPanelShown) {
            this.isJoinPanelShown = false;
            // Slides the panel up by the full screen height over 300 ms; the share button comes
            // back only once the panel is hidden.
            this.joinPanel.animate().translationY(-this.displayMetrics.heightPixels).setDuration(300L).setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    // The panel may have been reopened during the 300 ms, in which case it must
                    // stay visible.
                    if (!FenmevioFragment.this.isJoinPanelShown) {
                        FenmevioFragment.this.joinPanel.setVisibility(View.GONE);
                        if (!FenmevioFragment.this.isPaused) {
                            ViewAnimator.with(FenmevioFragment.this.shareButton).duration(300L).animateIn(FenmevioFragment.this.toolbar);
                        }
                    }
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                }
            }).start();
            // Cleared so the next panel opening starts with an empty name field and onResume does
            // not reopen it.
            this.couponCode = "";
        }
    }

    @Override
    public boolean isPlusVersion() {
        // Closing the join panel takes priority over leaving a later tab; on tab 0 with the panel
        // closed, false is returned.
        if (this.isJoinPanelShown) {
            this.onEmpty();
            return true;
        } else if (this.tabIndex > 0) {
            this.viewPager.setCurrentItem(0);
            return true;
        } else return false;
    }

    /**
     * Chooses the reader from the section's display name; names other than the five listed do
     * nothing. For "Sure" the count is lowered by 1 here and raised by 1 in openSureRecitation, so
     * count 36 is sent as param 36.
     */
    public void openSection(AdRecord item) {
        String type = item.getDisplayName();
        switch (type) {
            case "Cuz":
                this.openCuzPage(item.getCount());
                break;
            case "Ayet":
                this.openFenmevioRecitation(item.getCount());
                break;
            case "Bab":
                this.openCevsenChapter(item.getCount());
                break;
            case "Sayfa":
                this.openPageRecitation(item.getCount());
                break;
            case "Sure":
                this.openSureRecitation(item.getCount() - 1);
                break;
        }
    }

    /**
     * Each opener starts a reader with the MOD code that matches the type chosen in openSection,
     * the count as "param" and the online flag set.
     */
    void openPageRecitation(int page) {
        Intent intent = new Intent(this.getHostActivity(), CepMainActivity.class);
        intent.putExtra("MOD", 1);
        intent.putExtra("param", page);
        intent.putExtra("onlinehatim", true);
        this.startActivity(intent);
    }

    /**
     * Starts the Cevsen reader at the given chapter, flagged as opened from this screen.
     */
    void openCevsenChapter(int chapter) {
        Intent intent = new Intent(this.getHostActivity(), CevsenOkuyanActivity.class);
        intent.putExtra("BAB", chapter);
        intent.putExtra("fenmevio", true);
        this.startActivity(intent);
    }

    void openFenmevioRecitation(int juz) {
        Intent intent = new Intent(this.getHostActivity(), CepMainActivity.class);
        intent.putExtra("MOD", 3);
        intent.putExtra("onlinehatim", true);
        intent.putExtra("param", juz);
        this.startActivity(intent);
    }

    void openCuzPage(int juz) {
        Intent intent = new Intent(this.getHostActivity(), CepMainActivity.class);
        intent.putExtra("MOD", 2);
        intent.putExtra("param", juz);
        intent.putExtra("onlinehatim", true);
        this.startActivity(intent);
    }

    void openSureRecitation(int surahIndex) {
        Intent intent = new Intent(this.getHostActivity(), CepMainActivity.class);
        intent.putExtra("MOD", 0);
        intent.putExtra("param", surahIndex + 1);
        intent.putExtra("onlinehatim", true);
        this.startActivity(intent);
    }

    /**
     * Guests are sent to login instead. The code is upper-cased from nameInput; if it cannot be
     * read, couponCode keeps its earlier value, and JoinFenmevioTask uses whatever couponCode
     * holds.
     */
    private void joinFenmevio() {
        if (!this.session.isLoggedIn()) {
            this.openLogin();
        } else {
            showProgress();
            try {
                this.couponCode = this.nameInput.getText().toString().toUpperCase();
            } catch (Exception exception) {
            }
            new JoinFenmevioTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        }
    }

    public void shareInvite(String name, String inviteCode) {
        // The invite text is formatted with the code, the name and a join link that carries the
        // code.
        String inviteText = this.getString(R.string.join_invite_question, inviteCode, name, "http://www.prayerapp.example/fenmevio/join.html?code=" + inviteCode);
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.TEXT", inviteText);
        sendIntent.putExtra("android.intent.extra.SUBJECT", this.getString(R.string.join_to) + " " + this.getString(R.string.complete_a_khatm));
        // The chooser lets the user pick any app that accepts plain-text sends.
        this.startActivity(Intent.createChooser(sendIntent, this.getString(R.string.share_with)));
    }

    private void openLogin() {
        Intent loginIntent = new Intent(this.getHostActivity(), LoginActivity.class);
        this.startActivity(loginIntent);
    }

    /**
     * mode and param are stored before the login check, so loadPages and any later SavePageTask
     * use the values of this call.
     */
    public void openMode(int mode, int parameter) {
        this.mode = mode;
        this.param = parameter;
        if (!this.session.isLoggedIn()) {
            this.openLogin();
            // Guests get the login screen plus a long toast; no pages are loaded for them.
            Toast.makeText(this.getHostActivity(), this.getString(R.string.join_ifshare), Toast.LENGTH_LONG).show();
        } else {
            showProgress();
            FenmevioFragment host = this;
            CompletableFuture.runAsync(() -> host.loadPages(parameter))
                    .thenAccept(unused -> host.onPagesLoaded(unused));
        }
    }

    private void loadPages(int parameter) {
        try {
            // If this fetch throws, pageItems is not replaced, so the dialog would show the
            // previous options.
            this.pageNumbers = this.getRepository().fetchPageNumbers(parameter, this.mode);
            this.pageItems = new ArrayList<>();
            try {
                for (int page : this.pageNumbers) {
                    OptionItem item = new OptionItem();
                    switch (this.mode) {
                        case 1:
                            // Modes 1, 3 and 5 label an option with its number and a unit word;
                            // mode 2 uses the number as a 1-based index into the surah names.
                            item.setLabel(String.format("%d", page) + ". " + this.getString(R.string.scdrtype_page));
                            break;
                        case 3:
                            item.setLabel(String.format("%d", page) + ". " + this.getString(R.string.scdrtype_juz));
                            break;
                        case 5:
                            item.setLabel(String.format("%d", page) + ". " + this.getString(R.string.prayertype_nafile));
                            break;
                        case 2:
                            item.setLabel(this.getResources().getStringArray(R.array.ezanvakti_surahs)[page - 1] + " " + this.getString(R.string.scdrtype_juzpage));
                            break;
                        case 4:
                            // surah number followed by a three-digit ayah number
                            String tmp = "" + page;
                            // Example: 36007 splits into surah 36 and ayah 7. A number of three
                            // digits or fewer leaves an empty surah part, so parseInt throws and
                            // the inner catch keeps only the options built so far.
                            int surah = Integer.parseInt(tmp.substring(0, tmp.length() - 3));
                            int ayah = Integer.parseInt(tmp.substring(tmp.length() - 3));
                            item.setLabel(this.getResources().getStringArray(R.array.ezanvakti_surahs)[surah - 1] + " " + String.format("%d", ayah) + "." + this.getString(R.string.scdrtype_ayah));
                            break;
                    }
                    item.setIndex(page);
                    // Every option starts in state 0, free and unchecked.
                    item.setTotal(0);
                    this.pageItems.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception exception) {
        }
    }

    private void onPagesLoaded(Void unused) {
        this.getMainHandler().sendEmptyMessage(2);
    }

    private void showPickerDialog() {
        // An older dialog is dismissed first so only one picker is open at a time.
        if (this.pickerDialog != null && this.pickerDialog.isShowing()) {
            try {
                this.pickerDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        this.pickerDialog = null;
        this.pickerDialog = new Dialog(this.getHostActivity());
        // The title is removed; this must be requested before setContentView.
        this.pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.pickerDialog.setContentView(R.layout.pickerdialog_layout);
        this.pickerDialog.show();
        FenmevioFragment host = this;
        ((Button) this.pickerDialog.findViewById(R.id.btn_ok_py)).setOnClickListener(view -> host.onPickerConfirm(view));
        ListView listView = this.pickerDialog.findViewById(R.id.list);
        // The adapter is built over the same pageItems list the tasks change, so
        // notifyDataSetChanged in taskHandler shows their new states.
        this.pageListAdapter = new PageListAdapter(this.getHostActivity(), R.layout.pageitem_layout, this.pageItems);
        listView.setAdapter(this.pageListAdapter);
        listView.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * Closes the dialog and, if any option ended in state 2 (reserved), moves to the section tab,
     * whose selection triggers reloadSections.
     */
    private void onPickerConfirm(View view) {
        try {
            this.pickerDialog.dismiss();
        } catch (Exception ignored) {
        }

        boolean hasDetail = false;
        if (this.getPageItems().size() > 0) {
            for (int i = 0; i < this.getPageItems().size(); i++) {
                if (this.getPageItems().get(i).getTotal() == 2) {
                    hasDetail = true;
                }
            }
        }
        if (hasDetail) {
            this.viewPager.setCurrentItem(2);
        }

        // The 10-second snackbar appears only for localSetting 1 or 15, when something was
        // reserved and the mode is not 5.
        if ((this.localSetting == 1 || this.localSetting == 15) && hasDetail && this.mode != 5) {
            Snackbar.make(this.rootView.findViewById(R.id.lyt_myhatim), "*Lütfen seçtiğiniz görevleri yerine getirirken Kuran Okuma Adabı ve Kurallarına uyarak okuyalım. \n\n*Fenmevio Sayfa seçimlerinde seçtiğiniz sayfayı program haricinde bir yerden okuyacaksanız, aynı sayfa olmasına dikkat ediniz.", 10000)
                    .setAction("TAMAM", FenmevioFragment::ignoreClick)
                    .show();
        }
    }

    /**
     * No-op action; tapping the snackbar's action dismisses it.
     */
    static void ignoreClick(View view) {
    }

    /**
     * The floating button only opens the panel; a second tap while it is open does nothing.
     */
    private void onFabClick(View view) {
        if (!this.isJoinPanelShown) {
            this.showJoinPanelView();
        }
    }

    /**
     * Clears both inputs, prefills the name with any couponCode and shows the input view rather
     * than the code view. The panel is placed one screen height above and slides in after a 500 ms
     * delay, the same length as the share button's exit animation.
     */
    private void showJoinPanelView() {
        if (this.isPaused) {
            return;
        }
        if (this.isCevsen) {
            this.toolbar.setTitle((CharSequence) (this.getString(R.string.fenmevio_coupon) + ": " + this.getString(R.string.scdrtype_cevshen)));
        } else {
            this.toolbar.setTitle((CharSequence) (this.getString(R.string.fenmevio_coupon) + ": " + this.getString(R.string.scdrtype_quran)));
        }
        this.joinPanel.setAnimation(null);
        this.nameInput.setText((CharSequence) "");
        this.codeInput.setText((CharSequence) "");
        this.listPanel.setVisibility(View.VISIBLE);
        this.progressPanel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(this.couponCode)) {
            this.nameInput.setText((CharSequence) (this.couponCode + ""));
        }

        ViewAnimator.with(this.shareButton).duration(500L).animateOut(this.toolbar);
        this.joinPanel.setTranslationY(-this.displayMetrics.heightPixels);
        this.joinPanel.setVisibility(View.VISIBLE);
        this.joinPanel.animate()
                .translationY(0.0f)
                .setDuration(300L)
                .setStartDelay(500L)
                .start();
        this.isJoinPanelShown = true;
    }

    /**
     * Pull to refresh reloads whatever the current tab shows: tab 0 scope 1, tab 1 scope 2, tab 2
     * the sections.
     */
    private void onRefresh() {
        if (this.tabIndex == 0) {
            this.loadFenmevioItems(1);
        } else if (this.tabIndex == 1 && this.twoTabs) {
            this.loadFenmevioItems(2);
        } else if (this.tabIndex == 2 || !this.twoTabs) {
            this.reloadSections();
        }
    }

    /**
     * The selection bar's buttons expect the section adapter on recyclerView; any other adapter
     * makes the cast throw.
     */
    private void selectAll(View view) {
        ((FenmevioSelectionAdapter) Objects.requireNonNull(this.recyclerView.getAdapter())).selectAll();
    }

    private void deselectAll(View view) {
        ((FenmevioSelectionAdapter) Objects.requireNonNull(this.recyclerView.getAdapter())).deselectAll();
    }

    private void applyCoupon(View view) {
        // Joins with the code shown in codeText, the one returned when a fenmevio was created.
        this.couponCode = this.codeText.getText().toString();
        // Also shown in nameInput because joinFenmevio reads the code from there, upper-cased.
        this.nameInput.setText((CharSequence) this.couponCode);
        this.joinFenmevio();
    }

    private void onJoinClick(View view) {
        if (!this.session.isLoggedIn()) {
            this.openLogin();
        } else {
            // codeInput holds the name of the new fenmevio; the literal text "null" in any case is
            // treated as no name.
            this.nameText = this.codeInput.getText().toString();
            if (this.nameText.equalsIgnoreCase("null"))
                this.nameText = "";
            // The create request reads nameText and isCevsen in the background; its reply reaches
            // taskHandler case 3.
            this.fetchText();
        }
    }

    /**
     * Shares with the name typed in codeInput and the code shown in codeText.
     */
    private void onShareClick(View view) {
        this.shareInvite(this.codeInput.getText().toString(), this.codeText.getText().toString());
    }

    /**
     * Must run after onCreateView set rootView. The pager adapter is set before setupWithViewPager
     * so tabs 0 to 2 exist when their titles are set; a missing tab makes requireNonNull throw.
     */
    private void setupViews() {
        this.tabLayout = this.rootView.findViewById(R.id.tabs);
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        this.swipeRefreshAll = this.rootView.findViewById(R.id.hatimfrag_swipe_refresh_layout);
        this.viewPager = this.rootView.findViewById(R.id.hatimfrag_viewpager);
        this.viewPager.setAdapter(new FenmevioPagerAdapter());
        this.tabLayout.setupWithViewPager(this.viewPager);
        Objects.requireNonNull(this.tabLayout.getTabAt(0)).setText(R.string.scdrtype_quran);
        Objects.requireNonNull(this.tabLayout.getTabAt(1)).setText(R.string.scdrtype_cevshen);

        Objects.requireNonNull(this.tabLayout.getTabAt(2)).setText(R.string.casdas);
        this.toolbar = this.rootView.findViewById(R.id.toolbar_hatimfrag);
        this.toolbar.setTitle((CharSequence) this.getString(R.string.hatimler));
        // -1 is the colour int for opaque white.
        this.toolbar.setTitleTextColor(-1);
        this.joinPanel = this.rootView.findViewById(R.id.join_panel);
        // Consuming every touch keeps taps on the open panel from reaching the list beneath it.
        this.joinPanel.setOnTouchListener(FenmevioFragment::consumeTouch);

        this.nameInput = this.joinPanel.findViewById(R.id.name_input);
        this.codeInput = this.joinPanel.findViewById(R.id.code_input);
        this.shareButton = this.rootView.findViewById(R.id.share_myhatim_button);
        this.shareButton.setOnClickListener(this::onFabClick);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                FenmevioFragment.this.tabIndex = i;
                // Pages carry their position as view id, so the new page's list is found by id and
                // emptied until its data arrives.
                FenmevioFragment.this.recyclerView = FenmevioFragment.this.viewPager.findViewById(i);
                try {
                    FenmevioFragment.this.recyclerView.setAdapter(null);
                } catch (Exception ignored) {
                }
                if (FenmevioFragment.this.tabIndex == 0) {
                    FenmevioFragment.this.shareButton.show();
                    FenmevioFragment.this.isCevsen = false;
                    FenmevioFragment.this.loadFenmevioItems(1);
                } else if (FenmevioFragment.this.tabIndex == 1 && FenmevioFragment.this.twoTabs) {
                    FenmevioFragment.this.shareButton.show();
                    FenmevioFragment.this.isCevsen = true;
                    FenmevioFragment.this.loadFenmevioItems(2);
                } else if (FenmevioFragment.this.tabIndex == 2 && FenmevioFragment.this.twoTabs || FenmevioFragment.this.tabIndex == 1) {
                    FenmevioFragment.this.shareButton.hide();
                    FenmevioFragment.this.isCevsen = false;
                    FenmevioFragment.this.reloadSections();
                }
                // Moving to either list tab ends any selection left on the section tab.
                if (FenmevioFragment.this.tabIndex < 2 && FenmevioFragment.this.isSelectionMode) {
                    FenmevioFragment.this.onEmpty();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Pull to refresh is allowed only while the pager is idle (state 0), so a
                // horizontal swipe does not start a refresh.
                FenmevioFragment.this.swipeRefreshAll.setEnabled(i == 0);
            }
        });
        // Keeps the tab indicator in step with pager swipes.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FenmevioFragment.this.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override

            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    // Dims the unselected tab's custom view; a tab without one throws here and is
                    // ignored.
                    Objects.requireNonNull(tab.getCustomView()).setAlpha(0.2f);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        this.swipeRefreshAll.setOnRefreshListener(this::onRefresh);
        this.selectionBar = this.rootView.findViewById(R.id.hatimfrag_selection_bar);
        this.selectAllButton = this.selectionBar.findViewById(R.id.select_button);
        this.deselectAllButton = this.selectionBar.findViewById(R.id.deselect_button);
        this.selectAllButton.setOnClickListener(this::selectAll);
        this.deselectAllButton.setOnClickListener(this::deselectAll);
        this.selectionBar.animate().translationY(this.selectionBar.getHeight()).start();
        this.copyCodeButton = this.joinPanel.findViewById(R.id.halk_hatimlerim_katil_btn_katil);
        // This button joins using the code shown after a create.
        this.copyCodeButton.setOnClickListener(this::applyCoupon);
        this.joinButton = this.joinPanel.findViewById(R.id.halk_hatimlerim_katil_btn_katil_code);
        this.joinButton.setOnClickListener(this::onJoinClick);
        this.listPanel = this.joinPanel.findViewById(R.id.join_panel_list_layout);
        this.progressPanel = this.joinPanel.findViewById(R.id.join_panel_progress_layout);
        this.joinButtonPanel = this.joinPanel.findViewById(R.id.btn_ok_py);
        this.codeText = this.joinPanel.findViewById(R.id.please_wait_text);
        // Clicking this view shares the invite built from the entered name and the shown code.
        this.joinButtonPanel.setOnClickListener(this::onShareClick);
    }

    /**
     * Runs the create request; progress stays until taskHandler case 3 handles the reply.
     */
    private void fetchText() {
        showProgress();
        new FetchTextTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    ArrayList<AdItem> getFenmevioItems() {
        return this.fenmevioItems;
    }

    ArrayList<OptionItem> getPageItems() {
        return this.pageItems;
    }

    ArrayList<AdRecord> getSectionItems() {
        return this.sectionItems;
    }

    BabLoader getRepository() {
        return this.repository;
    }

    /**
     * The host activity must implement MainNavigator. displayMetrics is filled before setupViews,
     * because the panel animations use heightPixels.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.navigator = (MainNavigator) this.getHostActivity();
        UiModeManager uiModeManager = (UiModeManager) this.getHostActivity().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            this.isTelevision = true;
        }
        try {
            this.preferences = ((EzanVaktiApplication) this.getHostActivity().getApplication()).preferences;
        } catch (Exception e) {
            // Falls back to the private "AYARLAR" preferences when the application object does not
            // supply them.
            this.preferences = this.getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        this.localSetting = this.preferences.getInt("local", 1);
        this.displayMetrics = new DisplayMetrics();
        try {
            // With no arguments the call throws, the catch leaves couponCode null, and
            // TextUtils.isEmpty treats null as empty.
            this.couponCode = this.getArguments().getString("coupon", "");
        } catch (Exception exception) {
        }
        this.getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.setupViews();
        // Pan mode keeps a focused input of the join panel visible when the keyboard opens.
        this.getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.hatimfrag_layout, container, false);
        return this.rootView;
    }

    public void onPause() {
        super.onPause();
        // Clearing the code here means the "coupon" argument opens the join panel only on the
        // first resume after creation.
        this.couponCode = "";
        this.isPaused = true;
    }

    public static boolean consumeTouch(View unusedView, MotionEvent motionEvent) {
        return true;
    }

    public void onResume() {
        super.onResume();
        this.isPaused = false;
        // A fresh session on each resume picks up a login made in LoginActivity.
        this.session = new UserManager(this.getHostActivity());
        if (!TextUtils.isEmpty(this.couponCode)) {
            // The 500 ms delay gives setupViews' views time to settle before the panel slides in.
            this.taskHandler.sendEmptyMessageDelayed(11, 500L);
        }

        // Every resume reloads the current tab's list: Cevsen (scope 2), otherwise Quran (scope 1).
        this.loadFenmevioItems(this.isCevsen ? 2 : 1);
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Reads items by position from getPageItems(), which matches the adapter's own list as long as
     * pageItems has not been replaced since the dialog was built.
     */
    class PageListAdapter extends ArrayAdapter<OptionItem> {
        public PageListAdapter(Context context, int textViewResId,
                               ArrayList<OptionItem> pageItems) {
            super(context, textViewResId, pageItems);
        }

        public View getView(int position, View view, ViewGroup parent) {
            View itemView = view;
            if (itemView == null) {
                LayoutInflater inflater = (LayoutInflater) FenmevioFragment.this.getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.page_checked_item, null);
            }
            OptionItem item = FenmevioFragment.this.getPageItems().get(position);
            if (item != null) {
                CheckedTextView checkedTextView = (CheckedTextView) itemView.findViewById(android.R.id.text1);
                checkedTextView.setText(item.getLabel());
                checkedTextView.setClickable(false);
                checkedTextView.setError(null);
                // State 0 draws unchecked, 1 draws unchecked with a retry error, 2 draws checked,
                // and any other value draws unchecked.
                if (item.getTotal() == 0) {
                    checkedTextView.setChecked(false);
                } else if (item.getTotal() == 1) {
                    checkedTextView.setChecked(false);
                    checkedTextView.setError(FenmevioFragment.this.getString(R.string.retry));
                } else {
                    checkedTextView.setChecked(item.getTotal() == 2);
                }
            }
            return itemView;
        }
    }

    /**
     * Creates three pages, each a RecyclerView whose id is its position; the fragment finds them
     * with viewPager.findViewById(position). saveState returns null, so nothing is restored.
     */
    private class FenmevioPagerAdapter extends PagerAdapter {
        private FenmevioPagerAdapter() {
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            RecyclerView listView = new RecyclerView(FenmevioFragment.this.getHostActivity());
            listView.setId(position);
            listView.setVerticalScrollBarEnabled(true);
            listView.setId(position);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listView.setLayoutManager(new LinearLayoutManager(FenmevioFragment.this.getHostActivity()));
            ((SimpleItemAnimator) Objects.requireNonNull(listView.getItemAnimator())).setSupportsChangeAnimations(false);
            listView.setHasFixedSize(true);
            ((ViewPager) container).addView(listView);
            return listView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    class FetchTextTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        protected void onProgressUpdate(Void ... progress) {
        }

        /**
         * The type sent is "cevsen" or "kuran" from isCevsen; the reply is stored in responseText
         * with quotes removed rather than returned.
         */
        protected String doInBackground(String ... params) {
            if (FenmevioFragment.this.isCevsen) {
                FenmevioFragment.this.responseText = FenmevioFragment.this.getRepository().createFenmevio(FenmevioFragment.this.session.getUser().userId, FenmevioFragment.this.nameText, "cevsen").replace("\"", "");
            } else {
                FenmevioFragment.this.responseText = FenmevioFragment.this.getRepository().createFenmevio(FenmevioFragment.this.session.getUser().userId, FenmevioFragment.this.nameText, "kuran").replace("\"", "");
            }
            return null;
        }

        protected void onPostExecute(String result) {
            FenmevioFragment.this.getTaskHandler().sendEmptyMessage(3);
        }
    }

    /**
     * Joins using couponCode and stores the raw reply in joinResult for taskHandler case 5.
     */
    class JoinFenmevioTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        protected void onProgressUpdate(Void ... progress) {
        }

        protected String doInBackground(String ... params) {
            // couponCode was set in joinFenmevio or applyCoupon before this task started.
            FenmevioFragment.this.joinResult = FenmevioFragment.this.getRepository().joinFenmevio(FenmevioFragment.this.session.getUser().userId, FenmevioFragment.this.couponCode);
            return null;
        }

        protected void onPostExecute(String result) {
            FenmevioFragment.this.getTaskHandler().sendEmptyMessage(5);
        }
    }

    /**
     * Copies selectedPageItem on construction, so later taps do not change which page this task
     * releases.
     */
    class ClearPageTask extends AsyncTask<String, Void, String> {
        boolean success = false;
        final OptionItem item = FenmevioFragment.this.selectedPageItem;

        ClearPageTask() {
        }

        protected void onPreExecute() {
        }

        protected void onProgressUpdate(Void ... progress) {
        }

        protected String doInBackground(String ... params) {
            // Releases using the id stored in hint by SavePageTask. parseBoolean accepts only
            // "true" in any case, so null and any other reply count as failure and leave the page
            // in state 2.
            this.success = Boolean.parseBoolean(FenmevioFragment.this.getRepository().releasePage(this.item.hint));
            if (this.success) {
                this.item.setTotal(0);
            }
            return null;
        }

        protected void onPostExecute(String result) {
            if (this.success) {
                FenmevioFragment.this.getTaskHandler().sendEmptyMessage(0);
            } else {
                FenmevioFragment.this.getTaskHandler().sendEmptyMessage(1);
            }
        }
    }

    /**
     * Copies selectedPageItem on construction and reserves that page using the current param, mode
     * and user id.
     */
    class SavePageTask extends AsyncTask<String, Void, String> {
        boolean success = false;
        final OptionItem item = FenmevioFragment.this.selectedPageItem;

        SavePageTask() {
        }

        protected void onPreExecute() {
        }

        protected void onProgressUpdate(Void ... progress) {
        }

        protected String doInBackground(String ... params) {
            String response = FenmevioFragment.this.getRepository().reservePage(FenmevioFragment.this.param, FenmevioFragment.this.session.getUser().userId, FenmevioFragment.this.mode, this.item.getIndex());
            // A reply containing "error" or "detail" marks the page with state 1; any other reply,
            // with quotes removed, becomes the id that ClearPageTask later sends to release it.
            if (response.contains("error") || response.contains("detail")) {
                this.item.setTotal(1);
                this.success = false;
            } else {
                this.success = true;
                this.item.hint = response.replace("\"", "");
                this.item.setTotal(2);
            }
            return null;
        }

        protected void onPostExecute(String result) {
            if (this.success) {
                FenmevioFragment.this.getTaskHandler().sendEmptyMessage(0);
            } else {
                FenmevioFragment.this.getTaskHandler().sendEmptyMessage(1);
            }
        }
    }
}
