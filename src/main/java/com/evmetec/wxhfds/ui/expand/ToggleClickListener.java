/*
 * Click handler for a row's arrow button that toggles the holder's expandable layout; the open or
 * close callbacks that follow, in RowExpandListener, update the arrow and the stored state.
 */
package com.evmetec.wxhfds.ui.expand;

import android.view.View;

class ToggleClickListener implements View.OnClickListener{
    final RecyclerViewRecyclerAdapter adapter;
    final RecyclerViewRecyclerAdapter.ViewHolder holder;

    ToggleClickListener(RecyclerViewRecyclerAdapter adapter, RecyclerViewRecyclerAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.expandableLayout.toggle();
    }
}
