/*
 * On click, saves the text of the notes field in the fragment's mainDialog under the key
 * "amelsoru", then dismisses that dialog.
 */
package app.amel;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;

public class SaveQuestionListener implements View.OnClickListener {
    public final AmelDefteriFragment fragment;

    public SaveQuestionListener(AmelDefteriFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences preferences;
        try {
            // Uses the preferences object held by EzanVaktiApplication; if the cast or lookup
            // throws, it falls back to the Constants.PREF_NAME file opened with mode 0
            // (MODE_PRIVATE).
            preferences = ((EzanVaktiApplication) this.fragment.getHostActivity().getApplication()).preferences;
        } catch (Exception e) {
            preferences = this.fragment.getHostActivity().getSharedPreferences(Constants.PREF_NAME, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        EditText editText = (EditText) this.fragment.mainDialog.findViewById(R.id.dialogamelduzen_notlar_edittext);
        // apply writes to disk in the background; errors from the dismiss below are ignored.
        editor.putString("amelsoru", editText.getText().toString()).apply();
        try {
            this.fragment.mainDialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
