// Stand-in for the multi-column list library: builds one row per adapter item (no recycling),
// scrolls vertically by touch and reports scroll states.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private ListAdapter adapter;
    private OnScrollListener onScrollListener;
    private final int touchSlop;
    private float downY, lastY;
    private boolean dragging;
    /** Height of the laid-out rows, paddings included. */
    protected int contentHeight;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public PLA_AbsListView(Context context) {
        this(context, null);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        scrollTo(0, 0);
        rebuild();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View row = adapter.getView(i, null, this);
            LayoutParams lp = row.getLayoutParams();
            addView(row, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(row, position, adapter.getItemId(position));
                }
            });
        }
        requestLayout();
        invalidate();
    }

    /** Scrolls to y, kept between the top and the end of the content. */
    protected void scrollClamped(int y) {
        int max = Math.max(0, contentHeight - getHeight());
        y = Math.max(0, Math.min(max, y));
        if (y != getScrollY()) scrollTo(0, y);
        reportScroll();
    }

    protected void reportScroll() {
        if (onScrollListener == null) return;
        int first = getFirstVisiblePosition(), last = getLastVisiblePosition();
        onScrollListener.onScroll(this, first, last < 0 ? 0 : last - first + 1, getCount());
    }

    private void setDragging(boolean drag) {
        if (dragging == drag) return;
        dragging = drag;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this,
                    drag ? OnScrollListener.SCROLL_STATE_TOUCH_SCROLL : OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /** Follows a move to y; starts the drag once the finger has gone past the touch slop. */
    private void move(float y) {
        if (!dragging && Math.abs(y - downY) > touchSlop) {
            setDragging(true);
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragging) {
            scrollClamped(getScrollY() + (int) (lastY - y));
            lastY = y;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                move(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger stops the scroll at once and reports idle, so
                // SCROLL_STATE_FLING is never sent and the list never keeps moving with the
                // finger's speed as the library's list does.
                setDragging(false);
                break;
        }
        return true;
    }
}
