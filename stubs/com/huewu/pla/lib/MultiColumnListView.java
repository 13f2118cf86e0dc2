// Stand-in for the multi-column list library: a two-column vertical list, even positions on the
// left, odd positions on the right.
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class MultiColumnListView extends PLA_AbsListView {

    public MultiColumnListView(Context context) {
        super(context);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int columnWidth(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int colSpec = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY);
        int[] colHeights = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getLayoutParams().height;
            child.measure(colSpec, h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Items alternate between two fixed columns by position, whatever their heights; the
            // library can use another number of columns and puts each item in the shortest one.
            colHeights[i % 2] += child.getMeasuredHeight();
        }
        int content = Math.max(colHeights[0], colHeights[1]) + getPaddingTop() + getPaddingBottom();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int colWidth = columnWidth(r - l);
        int[] y = {getPaddingTop(), getPaddingTop()};
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int col = i % 2;
            int left = getPaddingLeft() + col * colWidth;
            child.layout(left, y[col], left + colWidth, y[col] + child.getMeasuredHeight());
            y[col] += child.getMeasuredHeight();
        }
        contentHeight = Math.max(y[0], y[1]) + getPaddingBottom();
        scrollClamped(getScrollY());
    }
}
