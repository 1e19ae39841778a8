/*
 * Spinner adapter that always reports one row over an empty list and draws it with the
 * spinner_item layout, binding no data.
 */
package app.prayer;

import android.content.Context;

import com.draverio.ezanvakti.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class PlaceholderAdapter extends ArrayAdapter<String> {

    public final Context context;

    public PlaceholderAdapter(Context context) {
        super(context, 0, new ArrayList<String>());
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is returned untouched; a new one is inflated with no parent, so its root
        // layout parameters are not applied.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.spinner_item, null);
        }
        return convertView;
    }
}
