package com.draverio.ezanvakti;

public class StatusRunnable implements Runnable {
    public final SignalRActivity activity;
    public final String status;

    public StatusRunnable(SignalRActivity signalRActivity, String str) {
        this.activity = signalRActivity;
        this.status = str;
    }

    @Override
    public void run() {
        this.activity.statusText.setText(this.status);
    }
}
