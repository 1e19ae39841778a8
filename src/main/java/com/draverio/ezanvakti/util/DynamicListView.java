package com.draverio.ezanvakti.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows can be reordered by dragging: a long press picks a row up, moving the finger
 * over another row moves the picked item to that place in the adapter's list, lifting the finger
 * drops it. The adapter must be an ArrayAdapter; its list is reordered in place.
 */
public class DynamicListView extends ListView {

    public int draggedPosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener((parent, view, position, id) -> {
            draggedPosition = position;
            return true;
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        draggedPosition = INVALID_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggedPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != draggedPosition) {
                    moveItem(draggedPosition, target);
                    draggedPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedPosition = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    /** Moves the item at from to the place to, shifting the ones between. */
    @SuppressWarnings("unchecked")
    public void moveItem(int from, int to) {
        if (!(getAdapter() instanceof ArrayAdapter)) {
            return;
        }
        ArrayAdapter<Object> adapter = (ArrayAdapter<Object>) getAdapter();
        if (from < 0 || to < 0 || from >= adapter.getCount() || to >= adapter.getCount()) {
            return;
        }
        Object item = adapter.getItem(from);
        adapter.setNotifyOnChange(false);
        adapter.remove(item);
        adapter.insert(item, to);
        adapter.notifyDataSetChanged();
    }
}
