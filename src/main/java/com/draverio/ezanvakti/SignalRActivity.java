package com.draverio.ezanvakti;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.BasePlusActivity;

import g9.J_2;
import g9.L_2;
import g9.x0_2;

public class SignalRActivity extends BasePlusActivity {

    public TextView statusText;
    public g9.J_2 hubConnection;
    public RelativeLayout container;
    public final void showStatus(String status) {
        runOnUiThread(new StatusRunnable(this, status));
    }
    public final void showMessage(String user, String message) {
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
        if(hubConnection != null){
            hubConnection.S1();

        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        String url;
        url = "http://service.hub.example:8080/masjid";
        hubConnection = L_2.a(url).b(x0_2.ALL).a();
        hubConnection.K1("onconnected", () -> SignalRActivity.this.onConnected());
        hubConnection.I1("OnApproved", (masjidId) -> {
            showMasjidId(masjidId);
        }, String.class);
        hubConnection.I1("pullRequestOpened", (status) -> {
            showStatus(status);
        }, String.class);
        hubConnection.J1("ReceiveMessage", (user, message) -> {
            showMessage(user,message);
        }, String.class, String.class);


        new SendMessageTask().execute(hubConnection);

    }

    public class SendMessageTask extends AsyncTask<g9.J_2, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(g9.J_2... hubConnections) {
            g9.J_2 hub = hubConnections[0];

            try {
                hub.Q1().e();
                hub.M1("SendMessage", "JavaClient", "Merhaba SignalR! ben=" + hub.Q0());
            } catch (Exception e) {
                Log.e("error",e.getMessage());
            }
            return null;
        }



    }
}
