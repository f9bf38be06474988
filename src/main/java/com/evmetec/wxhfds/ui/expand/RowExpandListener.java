/*
 * Keeps a row's arrow and the adapter's stored state in step with its expandable layout: just
 * before the layout closes or opens, it starts a rotation to 0 or to 180 degrees and records false
 * or true for the position captured at bind time.
 */
package com.evmetec.wxhfds.ui.expand;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;

class RowExpandListener extends ExpandableLayoutListenerAdapter {
    final RecyclerViewRecyclerAdapter adapter;
    final RecyclerViewRecyclerAdapter.ViewHolder holder;
    final int position;

    RowExpandListener(RecyclerViewRecyclerAdapter adapter, RecyclerViewRecyclerAdapter.ViewHolder holder, final int position) {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onPreClose() {
        adapter.createRotationAnimator(holder.expandButton, 180f, 0f).start();
        adapter.expandedStates.put(position, false);
    }

    @Override
    public void onPreOpen() {
        adapter.createRotationAnimator(holder.expandButton, 0f, 180f).start();
        adapter.expandedStates.put(position, true);
    }
}
