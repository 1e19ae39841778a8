package com.draverio.ezanvakti;

import app.prayer.ConfigItem;
import app.cards.MenuAdapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Interface defining navigation operations.
 */
public interface MainNavigator {

    void showHome();

    /**
     * Initialize the navigator with the activity reference.
     */
    void attachActivity(Activity activity);

    /**
     * Set up navigation UI components.
     */
    void setupNavigation(ConfigItem configItem, MenuAdapter menuAdapter);

    /**
     * Get the fragment at the specified index.
     * @param position The fragment index
     */
    Fragment getFragmentAt(int position);

    /**
     * Handle back button press.
     */
    void onBackPressed();

    /**
     * Restore the navigator state.
     */
    void restoreState();

    /**
     * Select a tab/fragment.
     */
    void selectTab(int position);

    /**
     * Hide the navigation menu/bar.
     */
    void hideMenu();

    /**
     * Replace the current fragment with a new one.
     */
    void replaceFragment(Fragment fragment, int enterAnim, int exitAnim);

    /**
     * Clear the back stack.
     */
    void clearBackStack();

    /**
     * Show the banner ad.
     */
    void showBanner();
}
