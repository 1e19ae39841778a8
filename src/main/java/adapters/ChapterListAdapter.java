/*
 * Fills indexlist rows with one chapter each. The index text holds the chapter's number, name and
 * verse count, and the slash text holds a type label taken from a string array.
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

import model.ChapterInfo;

public class ChapterListAdapter extends BaseAdapter {

	public Context context;

	public ArrayList<ChapterInfo> items;

	public ChapterListAdapter(Context context, ArrayList<ChapterInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.indexlist, null);
		}

		TextView index = (TextView) view.findViewById(R.id.index);
		TextView slash = (TextView) view.findViewById(R.id.slash);

		// The number is the position plus one, so a seven-verse chapter in the first row reads "1.
		// Name (7 " followed by the ayet string and ")".
		index.setText((position + 1) + ". " + items.get(position).getName() + " (" + items.get(position).getVerseCount() + " " + context.getString(R.string.ayet) + ")");
		// The row's tag is the surah's first page, where a tap on it jumps.
		view.setTag("" + items.get(position).getPage());
		index.setVisibility(View.VISIBLE);
		slash.setVisibility(View.VISIBLE);
		// getType() is one-based: type 1 picks element 0 of quran_verse_types, and a type of 0 or
		// one above the array length throws.
		slash.setText("" + context.getResources().getStringArray(R.array.quran_verse_types)[items.get(position).getType() - 1]);

		return view;
	}
}
