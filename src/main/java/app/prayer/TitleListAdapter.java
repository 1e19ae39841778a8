/*
 * Shows each ConfigItem's tag in a single inflated text view. Each item's id is its index at
 * construction time, kept in a map keyed by the item, so an item keeps its id if the list is later
 * reordered.
 */
package app.prayer;

import android.content.Context;

import com.draverio.ezanvakti.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TitleListAdapter extends ArrayAdapter<ConfigItem> {
	public Context context;
	public HashMap<ConfigItem, Integer> positions = new HashMap<>();
	public ArrayList<ConfigItem> items;

	public TitleListAdapter(Context paramContext, ArrayList<ConfigItem> paramArrayList) {
		super(paramContext, 0, paramArrayList);
		this.context = paramContext;
		this.items = paramArrayList;
		// Items that are equal by equals and hashCode share one map entry, holding the index of
		// the last of them.
		for(int i=0;i<paramArrayList.size();i++)
			this.positions.put(paramArrayList.get(i), i);
	}

	public ArrayList<ConfigItem> getItems() {
		return this.items;
	}

	public long getItemId(int paramInt) {
		// Positions outside the map's size get -1.
		if ((paramInt >= 0) && (paramInt < this.positions.size())) {
			ConfigItem item = this.getItem(paramInt);
			return this.positions.get(item);
		}
		return -1L;
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getView(int paramInt, View paramview, ViewGroup paramViewGroup) {
		// A fresh view is inflated on every call, and its root must be a TextView for the cast
		// below to work.
		View localview =((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.single_title_list_item, null);
		((TextView)localview).setText(this.items.get(paramInt).tag);
		return localview;
	}
}
