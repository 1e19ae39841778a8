/*
 * Appends the masjid id received from the hub as a new line of the SignalR activity's status text.
 * showMasjidId posts it to the UI thread.
 */
package com.draverio.ezanvakti;

public class MasjidIdRunnable implements Runnable {
    public final SignalRActivity activity;
    public final String masjidId;

    public MasjidIdRunnable(SignalRActivity activity, String masjidId) {
        this.activity = activity;
        this.masjidId = masjidId;
    }

    @Override
    public void run() {
        SignalRActivity signalRActivity = this.activity;
        signalRActivity.statusText.setText(signalRActivity.statusText.getText() + "\nMescit Id:" + this.masjidId);
    }
}
