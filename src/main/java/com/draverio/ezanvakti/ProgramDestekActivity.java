/*
 * Shows a support screen with clickable rows. The info row opens a one-button message dialog, and
 * the share row sends a plain-text ACTION_SEND intent built from string resources. The play row is
 * hidden, although its click handler opens a store page. Preferences come from the application
 * object and fall back to the "AYARLAR" file. The info row is visible only when preference "local"
 * is 1.
 */
package com.draverio.ezanvakti;

import android.view.Window;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.draverio.ezanvaktiproplus.BasePlusActivity;

public class ProgramDestekActivity extends BasePlusActivity {
    public SharedPreferences preferences;

    public static void dismissDialog(DialogInterface dialog, int which) {
        // Dismissal failures are swallowed, so the OK button cannot crash the screen.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void onInfoClick(View v) {
        showMessageDialog(getString(R.string.default_rating_alert_message));
    }

    private void onShareClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        // The share_message resource is formatted with app_name as its argument.
        shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.share_message, getString(R.string.app_name)));
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    private void onPlayStoreClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/com.draverio.ezanvakti")));
    }

    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        // requestWindowFeature must be called before show, because the window's content is created
        // on first show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(R.string.defaultOk), (dialog1, id) -> dismissDialog(dialog1, id));
        // A failed show, for instance while the activity window is gone, is swallowed.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the cast or the field read throws, the same-named private preferences file is
            // opened directly.
            this.preferences = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception e) {
            this.preferences = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        setContentView(R.layout.d_app);
        LinearLayout v_action_bar = (LinearLayout) findViewById(R.id.action_bar);
        // Any "local" value other than 1 hides the action_bar row. The listener is still attached
        // but cannot be clicked.
        if (this.preferences.getInt("local", 1) != 1) {
            v_action_bar.setVisibility(View.GONE);
        }
        v_action_bar.setOnClickListener(v -> onInfoClick(v));
        ((LinearLayout) findViewById(R.id.action_share)).setOnClickListener(v -> onShareClick(v));
        LinearLayout playLayout = (LinearLayout) findViewById(R.id.action_play);
        // The play row is hidden, but its listener is still set, so making the row visible is
        // enough to open the store link.
        playLayout.setVisibility(View.GONE);
        playLayout.setOnClickListener(v -> onPlayStoreClick(v));
    }
}
