/*
 * Shows the item_loading layout at every position, ignoring the string there and any row passed in
 * for reuse. The list given to the constructor only sets how many loading rows appear.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;

public class LoadingAdapter extends ArrayAdapter<String> {

	public Context context;

	public LoadingAdapter(Context context, int rowViewResourceId, ArrayList<String> prgmNameList) {
		super(context, rowViewResourceId, prgmNameList);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_loading, null);
		return view;
	}
}
