// Stand-in for androidx.viewpager2.widget.ViewPager2 (AndroidX viewpager2): shows one page of its
// RecyclerView.Adapter at a time. The adapter's view holder for the current page is created, bound
// and put into the inner page frame (child 0); changing the page binds the new one, runs the page
// transformer and tells the page-change callbacks.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Unlike AndroidX, which scrolls an inner RecyclerView, this stub builds only the current page and
 * handles no touch, so swiping never changes the page.
 */
public final class ViewPager2 extends ViewGroup {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    private final FrameLayout pageFrame;
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder holder;
    private PageTransformer transformer;
    private int orientation = ORIENTATION_HORIZONTAL;
    private int offscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;
    private int currentItem = 0;
    private int shownItem = -1;
    private boolean userInputEnabled = true;

    /**
     * Only whole-set and range changes are handled here. Insertions, removals and moves do not
     * refresh the page, unlike AndroidX.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            shownItem = -1;
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (currentItem >= count) currentItem = Math.max(0, count - 1);
            showPage();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (currentItem >= positionStart && currentItem < positionStart + itemCount) {
                shownItem = -1;
                showPage();
            }
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageFrame = new FrameLayout(context);
        addView(pageFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(pageFrame, widthMeasureSpec, heightMeasureSpec);
        int w = Math.max(pageFrame.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int h = Math.max(pageFrame.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        pageFrame.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
            dropHolder();
        }
        adapter = newAdapter;
        currentItem = 0;
        shownItem = -1;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            // This passes null where AndroidX passes its inner RecyclerView.
            adapter.onAttachedToRecyclerView(null);
            showPage();
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored in this stub, and the one-argument form never animates, while in
     * AndroidX it animates by default.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getItemCount() <= 0) return;
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == currentItem && shownItem == item) return;
        currentItem = item;
        showPage();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @SuppressWarnings("unchecked")
    private void showPage() {
        if (adapter == null || adapter.getItemCount() == 0) {
            dropHolder();
            return;
        }
        if (shownItem == currentItem) return;
        dropHolder();
        int type = adapter.getItemViewType(currentItem);
        holder = adapter.onCreateViewHolder(pageFrame, type);
        pageFrame.addView(holder.itemView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter.onBindViewHolder(holder, currentItem, new ArrayList<>());
        shownItem = currentItem;
        // The transformer runs once, at position 0, on the one page. AndroidX calls it on every
        // attached page as the pager scrolls.
        if (transformer != null) transformer.transformPage(holder.itemView, 0f);
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) {
            c.onPageSelected(currentItem);
            c.onPageScrolled(currentItem, 0f, 0);
            c.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    @SuppressWarnings("unchecked")
    private void dropHolder() {
        if (holder != null) {
            adapter.onViewRecycled(holder);
            pageFrame.removeView(holder.itemView);
            holder = null;
        }
        shownItem = -1;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    public void setPageTransformer(PageTransformer transformer) {
        this.transformer = transformer;
        if (transformer != null && holder != null) transformer.transformPage(holder.itemView, 0f);
    }

    public void setOrientation(int orientation) {
        // The value is only stored in this stub, so pages do not change direction as they do in
        // AndroidX.
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1 && limit != OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        // The limit is only stored, since pages beside the current one are never built here.
        offscreenPageLimit = limit;
    }
}
