/*
 * A ListView that sizes itself to its content. Each measure pass measures every adapter item with
 * unspecified specs, takes the widest one plus left and right padding as an exact width, and gives
 * the height a very large AT_MOST bound so that all rows can be measured. getMaxChildWidth also
 * writes that width into the layout params.
 */
package com.evmetec.wxhfds.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 自适应ListView大小
 */
public class ListViewSelfAdapt extends ListView {
    public ListViewSelfAdapt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListViewSelfAdapt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewSelfAdapt(Context context) {
        super(context);
    }

    /**
     * Walks every item, measuring each unconstrained, and keeps the largest measured width.
     * Returns 0 when there is no adapter or it is empty. Needs non-null layout params, which means
     * the view must already sit in a parent.
     */
    private final int getMaxChildWidth() {
        int currentMaxWidth = 0;
        ListAdapter listAdapter = getAdapter();
        int adapterCount = listAdapter == null ? 0 : listAdapter.getCount();
        View itemView = null;
        if (adapterCount > 0) {
            for (int i = 0; i < adapterCount; i++) {
                // Passing the previous item as convertView lets the adapter reuse one view across
                // the loop instead of inflating one per row.
                itemView = listAdapter.getView(i, itemView, this);
                itemView.measure(0, 0);
                if(currentMaxWidth <= itemView.getMeasuredWidth()){
                    currentMaxWidth = itemView.getMeasuredWidth();
                }
            }
        }
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = currentMaxWidth;

        this.setLayoutParams(params);
        return currentMaxWidth;
    }

    /**
     * Adds up the unconstrained item heights plus one divider between each pair of items. For
     * example, 3 items of 40 px with 1 px dividers give 120 + 2 = 122.
     */
    private int getSelfAdapterHeight() {
        int currentHeight = 0;
        ListAdapter listAdapter = getAdapter();
        int adapterCount = listAdapter == null ? 0 : listAdapter.getCount();
        if (adapterCount > 0) {
            for (int i = 0; i < adapterCount; i++) {
                View itemView = listAdapter.getView(i, null, this);
                itemView.measure(0, 0);
                currentHeight += itemView.getMeasuredHeight();
            }
            currentHeight += this.getDividerHeight() * (adapterCount - 1);
        }
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = currentHeight;

        this.setLayoutParams(params);
        return currentHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxChildWidth = getMaxChildWidth();// 最大宽度+左右Padding
        int width = maxChildWidth + getPaddingLeft() + getPaddingRight();
        // Integer.MAX_VALUE >> 2 still fits in the 30 size bits of a MeasureSpec, so AT_MOST with
        // it leaves the height effectively unbounded. The incoming heightMeasureSpec is ignored.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The parent's width spec is discarded and replaced by widest item plus padding, made
        // EXACTLY.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
