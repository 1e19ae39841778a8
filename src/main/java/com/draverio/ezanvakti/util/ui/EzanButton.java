/*
 * Button whose long press can open a dialog for suggesting a new wording of its own label and
 * sending it by email. A long press runs showTranslateDialog only while longClickEnabled is true,
 * and the constructors attach the listener only if that flag is already true at that point. The
 * dialog shows the label and pre-fills an edit field with it. On send it builds a mail body from
 * the label, the display locale, the app version and the view's tag, then opens a mail chooser.
 */
package com.draverio.ezanvakti.util.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.draverio.ezanvakti.R;

import java.net.URLEncoder;

public class EzanButton extends AppCompatButton {


    /**
     * Read both when the constructors decide whether to attach the listener and inside the
     * listener on each long press, so clearing it later turns off the dialog without detaching
     * anything.
     */
    public boolean longClickEnabled = false;

    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            if (longClickEnabled)
                EzanButton.this.showTranslateDialog();

            // Returning false reports the long press as not consumed.
            return false;
        }
    };

    public EzanButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skipped in layout editor previews.
        if (!isInEditMode()) {

            attachLongClickListener();

        }
    }


    public EzanButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            attachLongClickListener();

        }
    }


    public EzanButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            attachLongClickListener();
        }
    }


    /**
     * Called only from the constructors; setting longClickEnabled after construction does not run
     * this again.
     */
    private void attachLongClickListener() {

        try {
            if (longClickEnabled) {
                setOnLongClickListener(longClickListener);
            }
        } catch (Exception e) {
        }
    }


    public final void showTranslateDialog() {

        // Yeni bir Dialog yaratiyoruz
        final Dialog dialog = new Dialog(this.getContext());

        // Hazirladigimiz XML'i Dialog'a taniticaz
        dialog.setContentView(R.layout.dialog_translate);

        // Dialog disariya tiklaninca kapansin
        dialog.setCancelable(true);

        // Gonder buttonu
        final Button Button_Gonder = dialog.findViewById(R.id.Button_Gonder);
        final TextView TextView_OriginalString = dialog.findViewById(R.id.TextView_OriginalString);

        final String OriginalString = this.getText().toString();
        // Human-readable name of the current configuration locale, sent as the target language.
        final String locale = this.getResources().getConfiguration().locale.getDisplayName();

        EditText EditText_OriginalString = dialog.findViewById(R.id.EditText_TranslatedString);
        EditText_OriginalString.setText(OriginalString);


        String versionName;

        // Looks up this app's own package; if the name is not found, the body carries a fixed
        // fallback text instead of the version.
        try {
            PackageInfo pInfo = this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0);
            versionName = " Version: " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "Bilgi Yok";
        }

        TextView_OriginalString.setText(this.getText());


        // The tag identifies which string the suggestion is for; an untagged button sends "--".
        String tag = this.getTag() != null ? this.getTag().toString() : "--";

        // Final copies so the anonymous click listener can capture them.
        final String finalTag = tag;

        final String finalVersionName = versionName;
        Button_Gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final EditText EditText_OriginalString = dialog.findViewById(R.id.EditText_TranslatedString);
                String body = "";

                // Input of zero or one character does nothing: no mail is built and the dialog
                // stays open.
                if (EditText_OriginalString.getText().toString().length() > 1) {

                    body += "\nOrginal String: " + OriginalString;
                    body += "\nTarget Language: " + locale;
                    body += "\nOS Type: " + "Android" + " " + finalVersionName;
                    body += "\nTarget Key: " + finalTag;
                    body += "\n----------------------------";
                    body += "\n\nNew String: " + EditText_OriginalString.getText().toString();

                    // Subject and body are percent-encoded so the newlines and spaces in the body
                    // survive inside the mailto URI.
                    Uri uri = Uri.parse("mailto:translations@app.example" +
                            "?subject=" + URLEncoder.encode("Android-Translate") +
                            "&body=" + Uri.encode(body));

                    // Mail gonder
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    // If no activity can handle the chooser, the exception is swallowed and the
                    // dialog is still dismissed below.
                    try {
                        getContext().startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (ActivityNotFoundException ignored) {
                    }

                    // Dialogu kapat
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }

                }
            }
        });

        // Any exception from show is swallowed, so a failure leaves no dialog and no crash.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }
}
