/*
 * Passes the end of PrayerTimesLoader's background load back to the fragment: success and failure
 * both post message 3, which opens the main screen.
 */
package app.setup;

import app.prayer.Callback2;

class SetupCallback implements Callback2 {
    private final LocationSetupFragment fragment;

    SetupCallback(LocationSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        LocationSetupFragment.getHandler(fragment).sendEmptyMessage(3);
    }

    @Override
    public void onFailure() {
        LocationSetupFragment.getHandler(fragment).sendEmptyMessage(3);
    }
}
