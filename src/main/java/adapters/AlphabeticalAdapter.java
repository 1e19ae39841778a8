/*
 * Binds LetterEntry items to rows of the entrylist layout. Each row shows the entry's text and,
 * above the first entry for each starting letter, that letter as a heading. A row passed in by the
 * list is reused, and each row is tagged with its entry so a click handler can read it back.
 */
package adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;

import model.LetterEntry;

public class AlphabeticalAdapter extends BaseAdapter {

	public final Context context;
	public final ArrayList<LetterEntry> items;
	public final int textSize;

	public AlphabeticalAdapter(Context context, ArrayList<LetterEntry> items, int textSize) {
		this.context = context;
		this.items = items;
		this.textSize = textSize;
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
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.entrylist, null);
		}

		TextView index = (TextView) view.findViewById(R.id.index);
		TextView slash = (TextView) view.findViewById(R.id.slash);
		TextView title = (TextView) view.findViewById(R.id.title);

		// The letter heading shows only where the first character differs from the previous row's,
		// so items must already be sorted. For Adam, Ali, Bakr, row 0 shows A, row 1 hides its
		// heading and row 2 shows B. Every text must be non-empty, or charAt(0) throws.
		if (position == 0) {
			index.setText(items.get(position).getText().charAt(0) + "");
			index.setVisibility(View.VISIBLE);
			slash.setVisibility(View.VISIBLE);
		} else if (items.get(position).getText().charAt(0) != items.get(position - 1).getText().charAt(0)) {
			index.setText(items.get(position).getText().charAt(0) + "");
			index.setVisibility(View.VISIBLE);
			slash.setVisibility(View.VISIBLE);
		} else {
			index.setVisibility(View.GONE);
			slash.setVisibility(View.GONE);
		}

		// This is integer arithmetic, so a textSize of 18 gives 90 / 4 = 22 sp for the heading.
		index.setTextSize(TypedValue.COMPLEX_UNIT_SP, 5 * textSize / 4);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		title.setText(items.get(position).getText());
		view.setTag(items.get(position));

		return view;
	}
}
