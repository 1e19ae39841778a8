/*
 * Shows the user's reserved khatm portions as checkable rows and turns taps into either opening a
 * portion or changing the selection. The checked state is stored on each AdRecord in the list the
 * host passed in, not in the adapter, so the host sees the same checks. While at least one row is
 * checked, a tap toggles that row instead of opening it, and each toggle shows or hides the host's
 * selection bar. selectAll and deselectAll change every item and redraw, but leave the bar's
 * visibility as it was.
 */
package fenmevio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.ezanvakti.R;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * The "my sections" tab of the khatm groups: one row per portion the user has taken (its type,
 * number and khatm). A tap opens the portion in the reader; a long press checks the row and shows
 * the selection bar, whose buttons check or clear every row.
 */
public class FenmevioSelectionAdapter extends RecyclerView.Adapter<FenmevioSelectionAdapter.SectionHolder> {

    /**
     * Supplies openSection for plain taps and the selectionBar whose visibility toggle keeps in
     * step with the checks.
     */
    private final FenmevioFragment host;
    /**
     * The caller's list itself, so checks made here stay on the caller's AdRecord objects.
     */
    private final ArrayList<AdRecord> items;
    private final BabLoader repository;

    public FenmevioSelectionAdapter(FenmevioFragment host, ArrayList<AdRecord> items, BabLoader repository) {
        this.host = host;
        this.items = items;
        this.repository = repository;
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        SectionHolder(View itemView) {
            super(itemView);
            // The page_checked_item layout must hold a CheckedTextView with id text1, or this
            // cast-by-assignment fails at bind time.
            text = itemView.findViewById(android.R.id.text1);
        }
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_checked_item, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        AdRecord item = items.get(position);
        // Builds the row text; for example display name "X", count 12 and khatm title "T" give "X
        // 12 - T", with the short local start date on a second line when one is set.
        StringBuilder label = new StringBuilder();
        label.append(item.getDisplayName()).append(' ').append(item.getCount());
        if (item.getAd() != null && item.getAd().getTitle() != null) {
            label.append(" - ").append(item.getAd().getTitle());
        }
        if (item.getStartDate() != null) {
            label.append('\n').append(DateFormat.getDateInstance(DateFormat.SHORT).format(item.getStartDate()));
        }
        holder.text.setText(label);
        holder.text.setChecked(item.isChecked());
        // The position is read when the click happens, because the bound position can be stale
        // after rows change.
        holder.itemView.setOnClickListener(v -> {
            if (anyChecked()) {
                toggle(holder.getAdapterPosition());
            } else {
                host.openSection(item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            toggle(holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view rather than an exception here.
        return items == null ? 0 : items.size();
    }

    /**
     * Scans the whole list on every tap, so its cost grows with the number of rows.
     */
    private boolean anyChecked() {
        for (AdRecord item : items) {
            if (item.isChecked()) return true;
        }
        return false;
    }

    private void toggle(int position) {
        // Ignores NO_POSITION (-1) and indexes past the end, which occur when a row is tapped
        // while being removed.
        if (position < 0 || position >= items.size()) return;
        items.get(position).setChecked(!items.get(position).isChecked());
        // Recomputed after every toggle: unchecking the last checked row hides the bar, and
        // checking the first shows it.
        host.selectionBar.setVisibility(anyChecked() ? View.VISIBLE : View.GONE);
        notifyItemChanged(position);
    }

    public void selectAll() {
        for (AdRecord item : items) {
            item.setChecked(true);
        }
        // Every row's check mark changes, so the whole list is redrawn rather than single items.
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (AdRecord item : items) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }
}
