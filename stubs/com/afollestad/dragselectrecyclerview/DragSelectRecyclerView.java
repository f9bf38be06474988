// Stand-in for drag-select-recyclerview 1.0.0's DragSelectRecyclerView (com.afollestad.dragselectrecyclerview,
// afollestad/drag-select-recyclerview), whose artifact extends the old support RecyclerView. Here an androidx
// RecyclerView; the app never switches drag selection on, so no drag-select members are carried.
package com.afollestad.dragselectrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class DragSelectRecyclerView extends RecyclerView {
    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
