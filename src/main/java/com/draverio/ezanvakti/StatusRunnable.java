/*
 * Replaces the SignalR activity's whole status text with a status string from the hub; showStatus
 * posts it to the UI thread.
 */
package com.draverio.ezanvakti;

public class StatusRunnable implements Runnable {
    public final SignalRActivity activity;
    public final String status;

    public StatusRunnable(SignalRActivity signalRActivity, String status) {
        this.activity = signalRActivity;
        this.status = status;
    }

    @Override
    public void run() {
        this.activity.statusText.setText(this.status);
    }
}
