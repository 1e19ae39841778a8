/*
 * Appends a received message and the hub connection's current id as a new line of the status text.
 * showMessage posts it to the UI thread, after onResume has set hubConnection.
 */
package com.draverio.ezanvakti;

public class MessageRunnable implements Runnable {
    public final SignalRActivity activity;
    public final String message;

    public MessageRunnable(SignalRActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        SignalRActivity signalRActivity = this.activity;
        signalRActivity.statusText.setText(signalRActivity.statusText.getText() + "\nMessage received: " + this.message + " mId=" + signalRActivity.hubConnection.getConnectionId());
    }
}
