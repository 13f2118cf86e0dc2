// Stand-in for the multi-column list library: the adapter view base with item clicks. Child i shows
// adapter position i.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) return false;
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The smallest position whose row shows in the view, 0 when none does. */
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isInView(getChildAt(i))) return i;
        }
        return 0;
    }

    /**
     * The largest position whose row starts above the view's bottom edge (a row of the shorter
     * column may already be scrolled past at the end), -1 before layout.
     */
    public int getLastVisiblePosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getHeight() > 0 && getChildAt(i).getTop() < getScrollY() + getHeight()) return i;
        }
        return -1;
    }

    private boolean isInView(View row) {
        int top = getScrollY(), bottom = top + getHeight();
        if (getHeight() <= 0) return false;
        if (row.getTop() == row.getBottom()) return row.getTop() >= top && row.getTop() <= bottom;
        return row.getBottom() > top && row.getTop() < bottom;
    }
}
