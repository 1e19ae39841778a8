/*
 * Adds equal spacing to the left, right and bottom of each RecyclerView item, and to the top only
 * for the item at adapter position 0, so the gaps between items are not doubled.
 */
package ui.esma;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	public final int spacing;

	public SpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view,
			RecyclerView parent, RecyclerView.State state) {
		outRect.left = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;

		if (parent.getChildAdapterPosition(view) == 0) {
			outRect.top = spacing;
		}
	}
}
