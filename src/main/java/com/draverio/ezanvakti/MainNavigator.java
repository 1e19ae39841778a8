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
     * Reloads the prayer times and re-schedules the alarms after a setting changed.
     */
    void attachActivity(Activity activity);

    /**
     * Opens a menu item: its activity or fragment, or the action for its order.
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
     * Replace the current fragment with a new one; code is the screen code, color its colour.
     */
    void replaceFragment(Fragment fragment, int code, int color);

    /**
     * Clear the back stack.
     */
    void clearBackStack();

    /**
     * Show the banner ad.
     */
    void showBanner();

    /**
     * Hide the banner ad.
     */
    void hideBanner();

    /**
     * Stop what the home screen started (location updates) when it pauses.
     */
    void release();

    /**
     * Apply the background style (colour or gray) chosen in the menu editor.
     */
    void refreshStyle();

    /**
     * Set the background dimming, 0..10.
     */
    void setOpacity(int opacity);

    /**
     * Drop the custom background picture.
     */
    void resetBackground();

    /**
     * Load the custom background picture again.
     */
    void reloadWallpaper();
}
