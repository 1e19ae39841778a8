package com.zennenix.sdk.core.zz;

import androidx.appcompat.widget.SearchView;

import com.draverio.ezanvakti.wizard.DiyanetSecActivity;

/**
 * Runs once the new list step is laid out: takes the focus off the search box so the keyboard does
 * not cover the list until the user taps the box.
 */
public class SearchFocusTask implements Runnable {

    public final DiyanetSecActivity activity;
    public final SearchView searchView;

    public SearchFocusTask(DiyanetSecActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            searchView.clearFocus();
        }
    }
}
