/*
 * Lists names as numbered entries in the indexlist layout, pairing each name with the surah
 * string. The word order is chosen once, from the locale, when the adapter is constructed.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;

public class NumberedListAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<String> names;
	public boolean indonesianLocale;

	public NumberedListAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;

		// Matches only when the whole locale string is "in", ignoring case. In that case rows read
		// as the surah string followed by the name; otherwise they read as the name, a dot, then
		// the surah string.
		if (context.getResources().getConfiguration().locale.toString().equalsIgnoreCase("in")) {
			indonesianLocale = true;
		}
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is never reused. If no inflater is
		// available, the method returns null.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = null;

		if (inflater != null) {
			view = inflater.inflate(R.layout.indexlist, null);

			TextView index = (TextView) view.findViewById(R.id.index);
			TextView slash = (TextView) view.findViewById(R.id.slash);

			if (indonesianLocale) {
				index.setText(context.getString(R.string.surah) + " " + names.get(position));
			} else {
				index.setText(names.get(position) + ". " + context.getString(R.string.surah));
			}

			index.setVisibility(View.VISIBLE);
			slash.setVisibility(View.GONE);
		}

		return view;
	}
}
