// Stands in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView library): a list
// that really creates and binds a view holder for each of its adapter's items and lays them out as
// its layout manager says (linear, vertical or horizontal, or a grid of spans) inside a scrolling
// container. It keeps every item bound (no recycling); a change notice rebinds, or rebuilds when the
// item count or a changed item's view type differs.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();
        private boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return hasStableIds;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewRecycled(VH holder) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemChanged(int position, Object payload) {
            // The payload is dropped, and bind always passes an empty payload list, whereas
            // AndroidX hands the payload to onBindViewHolder.
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            // Rebuilds every item, while AndroidX reports a one-item removal so only that item is
            // taken out.
            notifyDataSetChanged();
        }

    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        long itemId = NO_ID;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }

        public final long getItemId() {
            return itemId;
        }

    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int orientation() {
            return VERTICAL;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }

        public boolean canScrollVertically() {
            return orientation() == VERTICAL;
        }

        public boolean canScrollHorizontally() {
            return orientation() == HORIZONTAL;
        }

        public int getItemCount() {
            return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }

        public int getChildCount() {
            // Counts every bound holder, not only the children laid out on screen as in AndroidX.
            return recyclerView == null ? 0 : recyclerView.holders.size();
        }

        public View findViewByPosition(int position) {
            ViewHolder h = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        }

        public void scrollToPosition(int position) {
            if (recyclerView != null) recyclerView.scrollToPosition(position);
        }

        public boolean isViewPartiallyVisible(View child, boolean completelyVisible, boolean acceptEndPointInclusion) {
            // acceptEndPointInclusion is ignored here, and the answer is false until a scrolling
            // container exists.
            return recyclerView != null && recyclerView.isVisibleInViewport(child, completelyVisible);
        }
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator = new SimpleItemAnimator() {
    };
    private ViewGroup scroller;
    private LinearLayout content;
    private int scrollState = SCROLL_STATE_IDLE;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            boolean same = adapter.getItemCount() == holders.size();
            for (int i = positionStart; same && i < positionStart + itemCount && i < holders.size(); i++)
                same = adapter.getItemViewType(i) == holders.get(i).viewType;
            if (!same) {
                rebuild();
                return;
            }
            for (int i = positionStart; i < positionStart + itemCount && i < holders.size(); i++) bind(holders.get(i), i);
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
            adapter.onDetachedFromRecyclerView(this);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) layoutManager.recyclerView = null;
        layoutManager = layout;
        if (layoutManager != null) layoutManager.recyclerView = this;
        scroller = null;
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        rebuild();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        if (position < 0 || position >= holders.size() || scroller == null) return;
        View v = holders.get(position).itemView;
        View row = (View) v.getParent() == content ? v : (View) v.getParent();
        scroller.scrollTo(vertical() ? 0 : row.getLeft(), vertical() ? row.getTop() : 0);
    }

    public void smoothScrollToPosition(int position) {
        // Jumps straight to the item with no animation, unlike AndroidX.
        scrollToPosition(position);
    }

    public void smoothScrollBy(int dx, int dy) {
        if (scroller != null) scroller.scrollBy(dx, dy);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder h : holders) if (h.itemView == child) return h;
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.position;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return scroller == null ? 0 : scroller.getScrollY();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return scroller == null ? 0 : scroller.getScrollX();
    }

    boolean isVisibleInViewport(View child, boolean completely) {
        if (scroller == null) return false;
        Rect r = new Rect();
        boolean visible = child.getLocalVisibleRect(r);
        if (!visible || !completely) return visible;
        return r.width() == child.getWidth() && r.height() == child.getHeight();
    }

    int findVisible(boolean first, boolean completely) {
        if (first) {
            for (ViewHolder h : holders) if (isVisibleInViewport(h.itemView, completely)) return h.position;
        } else {
            for (int i = holders.size() - 1; i >= 0; i--)
                if (isVisibleInViewport(holders.get(i).itemView, completely)) return holders.get(i).position;
        }
        return NO_POSITION;
    }

    private boolean vertical() {
        return layoutManager == null || layoutManager.orientation() == VERTICAL;
    }

    private void ensureContainer() {
        if (scroller != null) return;
        removeAllViews();
        if (vertical()) {
            ScrollView sv = new ScrollView(getContext());
            sv.setFillViewport(true);
            scroller = sv;
        } else {
            HorizontalScrollView hv = new HorizontalScrollView(getContext());
            hv.setFillViewport(true);
            scroller = hv;
        }
        scroller.setVerticalScrollBarEnabled(isVerticalScrollBarEnabled());
        scroller.setHorizontalScrollBarEnabled(isHorizontalScrollBarEnabled());
        scroller.setClipToPadding(getClipToPadding());
        scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, x - oldX, y - oldY);
        });
        content = new LinearLayout(getContext());
        content.setOrientation(vertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        scroller.addView(content, new ViewGroup.LayoutParams(
                vertical() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                vertical() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(scroller, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder h, int position) {
        h.position = position;
        if (adapter.hasStableIds()) h.itemId = adapter.getItemId(position);
        adapter.onBindViewHolder(h, position, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        if (layoutManager == null) return;
        ensureContainer();
        for (ViewHolder h : holders) {
            // Every holder gets onViewRecycled and is dropped on each rebuild, even when its item
            // is unchanged; AndroidX recycles only holders that leave the screen or are replaced.
            if (adapter != null) adapter.onViewRecycled(h);
            ViewGroup parent = (ViewGroup) h.itemView.getParent();
            if (parent != null) parent.removeView(h.itemView);
        }
        holders.clear();
        content.removeAllViews();
        if (adapter == null) return;
        int count = adapter.getItemCount();
        state.itemCount = count;
        int spans = Math.max(1, layoutManager.spanCount());
        LinearLayout line = null;
        int used = spans;
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = adapter.onCreateViewHolder(this, type);
            h.viewType = type;
            bind(h, i);
            holders.add(h);
            Rect offsets = new Rect();
            for (ItemDecoration d : decorations) {
                Rect r = new Rect();
                d.getItemOffsets(r, h.itemView, this, state);
                offsets.left += r.left;
                offsets.top += r.top;
                offsets.right += r.right;
                offsets.bottom += r.bottom;
            }
            ViewGroup.LayoutParams given = h.itemView.getLayoutParams();
            LinearLayout.LayoutParams lp = given instanceof ViewGroup.MarginLayoutParams
                    ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) given)
                    : given != null ? new LinearLayout.LayoutParams(given)
                    : new LinearLayout.LayoutParams(vertical() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    vertical() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin += offsets.left;
            lp.topMargin += offsets.top;
            lp.rightMargin += offsets.right;
            lp.bottomMargin += offsets.bottom;
            if (spans == 1) {
                content.addView(h.itemView, lp);
                continue;
            }
            // A span size above the span count is cut down to fit and one below 1 is raised to 1;
            // AndroidX GridLayoutManager throws IllegalArgumentException when an item needs more
            // spans than it has.
            int size = Math.min(spans, Math.max(1, layoutManager.spanSize(i)));
            if (line == null || used + size > spans) {
                line = new LinearLayout(getContext());
                line.setOrientation(vertical() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                line.setWeightSum(spans);
                content.addView(line, new LinearLayout.LayoutParams(
                        vertical() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                        vertical() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
                used = 0;
            }
            if (vertical()) lp.width = 0;
            else lp.height = 0;
            lp.weight = size;
            line.addView(h.itemView, lp);
            used += size;
        }
    }
}
