/*
 * Shows a status text view and, while resumed, holds a SignalR hub connection whose server
 * callbacks write to that view. Each onResume builds a new connection, registers four handlers and
 * starts it on a background AsyncTask; onPause stops it. Callbacks may arrive off the UI thread,
 * so each show method posts one of the runnable classes through runOnUiThread. statusText must
 * already exist by then, which onCreate ensures before any resume.
 */
package com.draverio.ezanvakti;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.BasePlusActivity;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.TransportEnum;

public class SignalRActivity extends BasePlusActivity {

    public TextView statusText;
    public HubConnection hubConnection;
    public RelativeLayout container;
    public final void showStatus(String status) {
        runOnUiThread(new StatusRunnable(this, status));
    }
    public final void showMessage(String user, String message) {
        // Every received message is also logged at error level under the signalr tag.
        Log.e("signalr", user + " " + message);
        runOnUiThread(new MessageRunnable(this, message));
    }

    public final void onConnected() {
        runOnUiThread(new ConnectedRunnable(this));
    }

    public final void showMasjidId(String masjidId) {
        runOnUiThread(new MasjidIdRunnable(this, masjidId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signalr);
        container = (RelativeLayout) findViewById(R.id.container);
        statusText = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        statusText.setLayoutParams(layoutParams);
        statusText.setText("Basladı.");
        container.addView(statusText);

    }
    @Override
    public void onPause() {
        // Stops the connection built in this resume; the next onResume builds a fresh one.
        if(hubConnection != null){
            hubConnection.stop();

        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        String url;
        url = "http://service.hub.example:8080/masjid";
        // A new connection is built on each resume. Handlers are registered before it starts, so
        // no early call is missed.
        hubConnection = HubConnectionBuilder.create(url).withTransport(TransportEnum.ALL).build();
        hubConnection.on("onconnected", () -> SignalRActivity.this.onConnected());
        hubConnection.on("OnApproved", (masjidId) -> {
            showMasjidId(masjidId);
        }, String.class);
        hubConnection.on("pullRequestOpened", (status) -> {
            showStatus(status);
        }, String.class);
        hubConnection.on("ReceiveMessage", (user, message) -> {
            showMessage(user,message);
        }, String.class, String.class);


        // Starting the connection blocks, so it runs off the main thread.
        new SendMessageTask().execute(hubConnection);

    }

    public class SendMessageTask extends AsyncTask<HubConnection, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(HubConnection... hubConnections) {
            HubConnection hub = hubConnections[0];

            try {
                // blockingAwait waits until the connection is up, so the send below runs only once
                // connected. Any failure is logged and swallowed.
                hub.start().blockingAwait();
                hub.send("SendMessage", "JavaClient", "Merhaba SignalR! ben=" + hub.getConnectionId());
            } catch (Exception e) {
                Log.e("error", String.valueOf(e.getMessage()), e);
            }
            return null;
        }



    }
}
