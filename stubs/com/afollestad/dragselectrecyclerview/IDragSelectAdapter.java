// Stand-in for drag-select-recyclerview 1.0.0's IDragSelectAdapter (com.afollestad.dragselectrecyclerview,
// afollestad/drag-select-recyclerview), whose artifact is built on the old support RecyclerView.
package com.afollestad.dragselectrecyclerview;

public interface IDragSelectAdapter {
    void setSelected(int index, boolean selected);

    boolean isIndexSelectable(int index);

    int getItemCount();
}
