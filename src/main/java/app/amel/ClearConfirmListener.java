/*
 * Handles the clear button by showing a non-cancelable confirmation dialog. Confirming swaps the
 * fragment's list to a PlaceholderAdapter, starts a ClearAllTask on a new thread and dismisses the
 * dialog; cancelling only dismisses it.
 */
package app.amel;

import app.prayer.PlaceholderAdapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.draverio.ezanvakti.R;

public class ClearConfirmListener implements View.OnClickListener {
    public final AmelDefteriFragment fragment;

    public ClearConfirmListener(AmelDefteriFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = new AlertDialog.Builder(this.fragment.getHostActivity()).setMessage(this.fragment.getString(R.string.amel_silme_ihtar)).setCancelable(false).setPositiveButton(this.fragment.getString(R.string.sil), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                ClearConfirmListener.this.confirmClear(dialogInterface, which);
            }
        }).setNegativeButton(this.fragment.getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                ClearConfirmListener.dismissQuietly(dialogInterface, which);
            }
        }).create();
        try {
            // The dialog is shown only while the fragment's paused flag is false, and any
            // exception from show is ignored, so in those cases the click does nothing.
            if (!this.fragment.paused) {
                dialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    public static void dismissQuietly(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    public final void confirmClear(DialogInterface dialog, int which) {
        // The placeholder adapter is set before the thread starts, so the list stops showing the
        // old items while ClearAllTask deletes them.
        this.fragment.listView.setAdapter(new PlaceholderAdapter(this.fragment.getHostActivity()));
        new Thread(new ClearAllTask(this)).start();
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
