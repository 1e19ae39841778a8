/*
 * Replaces the SignalR activity's status text with a connection notice; onConnected posts it to
 * the UI thread.
 */
package com.draverio.ezanvakti;

public class ConnectedRunnable implements Runnable {
    public final SignalRActivity activity;

    public ConnectedRunnable(SignalRActivity signalRActivity) {
        this.activity = signalRActivity;
    }

    @Override
    public void run() {
        this.activity.statusText.setText("\nSignalR bağlantısı kuruldu.");
    }
}
