// Stand-in for androidx.appcompat.widget.SearchView (AndroidX appcompat): a text field whose
// changes and submit (IME action) go to the OnQueryTextListener.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText queryText;
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        queryText = new EditText(context);
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(queryText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener((v, actionId, event) -> {
            // Submits even an empty or blank query; the library's SearchView calls
            // onQueryTextSubmit only for text that is non-blank after trimming.
            if (listener != null) return listener.onQueryTextSubmit(queryText.getText().toString());
            return false;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public CharSequence getQuery() {
        return queryText.getText();
    }

    public void setQueryHint(CharSequence hint) {
        queryText.setHint(hint);
    }

    /**
     * Only focuses the field; the library's version also leaves iconified mode and shows the
     * keyboard.
     */
    public void onActionViewExpanded() {
        queryText.requestFocus();
    }
}
