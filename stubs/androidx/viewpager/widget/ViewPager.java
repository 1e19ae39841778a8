// Stands in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager library): a horizontal
// pager that instantiates its adapter's pages around the current item (offscreen page limit),
// lays them out side by side, scrolls to the current one and reports page changes; fake drags and
// plain swipes move between pages.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener onPageChangeListener;
    private PagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    private int pageMargin;
    private PageTransformer pageTransformer;
    private boolean fakeDragging;
    private float touchStartX;
    private int touchStartScroll;
    private boolean touchDragging;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.setViewPager(null);
            adapter.startUpdate(this);
            for (ItemInfo ii : items) adapter.destroyItem(this, ii.position, ii.object);
            adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            curItem = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.setViewPager(this);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /**
     * smoothScroll is ignored in this stub, so every change jumps straight to the page; AndroidX
     * animates when it is true and reports SCROLL_STATE_SETTLING along the way. The one-argument
     * overload also always jumps, while AndroidX animates after the first layout.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        scrollToItem();
        if (changed) dispatchSelected(item);
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    /**
     * reverseDrawingOrder is ignored here, while AndroidX uses it to set the order in which pages
     * are drawn.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        pageTransformer = transformer;
        requestLayout();
    }

    public boolean beginFakeDrag() {
        if (touchDragging) return false;
        fakeDragging = true;
        dispatchState(SCROLL_STATE_DRAGGING);
        return true;
    }

    public void fakeDragBy(float xOffset) {
        if (!fakeDragging) throw new IllegalStateException("No fake drag in progress. Call beginFakeDrag first.");
        dragTo(getScrollX() - (int) xOffset);
    }

    public void endFakeDrag() {
        if (!fakeDragging) throw new IllegalStateException("No fake drag in progress. Call beginFakeDrag first.");
        fakeDragging = false;
        settle();
    }

    void dataSetChanged() {
        if (adapter == null) return;
        int count = adapter.getCount();
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo ii = items.get(i);
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) continue;
            if (newPos == PagerAdapter.POSITION_NONE) {
                items.remove(i);
                adapter.destroyItem(this, ii.position, ii.object);
            } else {
                // The current item does not follow its page to the new position here. In AndroidX,
                // when the current page moves, the current item moves with it.
                ii.position = newPos;
            }
        }
        adapter.finishUpdate(this);
        // This clamp sends no onPageSelected, while AndroidX reports the change when the current
        // item shifts after a data change.
        if (curItem >= count) curItem = Math.max(0, count - 1);
        populate();
        requestLayout();
    }

    private void populate() {
        if (adapter == null) return;
        int count = adapter.getCount();
        int start = Math.max(0, curItem - offscreenPageLimit);
        int end = Math.min(count - 1, curItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo ii = items.get(i);
            if (ii.position < start || ii.position > end) {
                items.remove(i);
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = adapter.instantiateItem(this, pos);
                items.add(ii);
            }
        }
        ItemInfo cur = infoForPosition(curItem);
        if (cur != null) adapter.setPrimaryItem(this, curItem, cur.object);
        adapter.finishUpdate(this);
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) if (ii.position == position) return ii;
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) if (adapter.isViewFromObject(child, ii.object)) return ii;
        return null;
    }

    private int pageStride() {
        return getWidth() + pageMargin;
    }

    private void scrollToItem() {
        // No onPageScrolled is sent for this jump, while AndroidX reports the new scroll position
        // when it moves to a page without animation.
        scrollTo(curItem * pageStride(), 0);
        transformPages();
    }

    private void dragTo(int scrollX) {
        if (adapter == null) return;
        int max = Math.max(0, (adapter.getCount() - 1) * pageStride());
        scrollTo(Math.max(0, Math.min(scrollX, max)), 0);
        int stride = pageStride();
        if (stride > 0) {
            int position = getScrollX() / stride;
            int offsetPixels = getScrollX() - position * stride;
            dispatchScrolled(position, (float) offsetPixels / stride, offsetPixels);
        }
        transformPages();
    }

    private void settle() {
        int stride = pageStride();
        // The target is the nearest page by scroll position, so scrollX 1.6 strides gives page 2.
        // AndroidX also uses fling velocity and distance, then animates, so SETTLING lasts until
        // that animation ends; here IDLE follows at once.
        int target = stride > 0 ? Math.round((float) getScrollX() / stride) : curItem;
        dispatchState(SCROLL_STATE_SETTLING);
        setCurrentItem(target);
        scrollToItem();
        dispatchState(SCROLL_STATE_IDLE);
    }

    private void transformPages() {
        if (pageTransformer == null || getWidth() == 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The position is divided by the full width, padding included, while AndroidX divides
            // by the width inside the padding.
            pageTransformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / getWidth());
        }
    }

    private void dispatchSelected(int position) {
        if (onPageChangeListener != null) onPageChangeListener.onPageSelected(position);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(position);
    }

    private void dispatchScrolled(int position, float offset, int offsetPixels) {
        if (onPageChangeListener != null) onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageScrolled(position, offset, offsetPixels);
    }

    private void dispatchState(int state) {
        if (onPageChangeListener != null) onPageChangeListener.onPageScrollStateChanged(state);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageScrollStateChanged(state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
            touchStartScroll = getScrollX();
            return false;
        }
        // A fixed 24 px threshold in either direction, while AndroidX uses the system touch slop
        // and checks that the move is mostly horizontal.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - touchStartX) > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getX();
                touchStartScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!touchDragging) {
                    touchDragging = true;
                    dispatchState(SCROLL_STATE_DRAGGING);
                }
                dragTo(touchStartScroll - (int) (ev.getX() - touchStartX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchDragging) {
                    touchDragging = false;
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxChildHeight = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(),
                    heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // The height wraps the tallest child here, and with UNSPECIFIED it is that child's height.
        // AndroidX ViewPager does not wrap: with AT_MOST it takes the full given size, and with
        // UNSPECIFIED it measures 0.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : Math.min(heightMode == MeasureSpec.AT_MOST ? heightSize : Integer.MAX_VALUE,
                maxChildHeight + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = adapter == null ? null : infoForChild(child);
            int left = (ii == null ? 0 : ii.position * (width + pageMargin)) + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!fakeDragging && !touchDragging) scrollToItem();
    }
}
