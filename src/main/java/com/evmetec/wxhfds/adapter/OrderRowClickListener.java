/*
 * Keeps the adapter and the row holder it was made for and, on a click, passes the holder's row
 * layout and current position to the adapter's itemClickListener.
 */
package com.evmetec.wxhfds.adapter;

import android.view.View;

/**
 * Forwards a tap on an order row to the adapter's item listener.
 */
class OrderRowClickListener implements View.OnClickListener {
  final OrderAdapter.OrderViewHolder holder;

  final OrderAdapter adapter;

  OrderRowClickListener(OrderAdapter adapter, OrderAdapter.OrderViewHolder holder) {

    this.adapter = adapter;
    this.holder = holder;
  }


  @Override
  public void onClick(View view) {
    // The position is read when tapped, so a row moved since binding reports its current place.
    int pos = holder.getLayoutPosition();
    // itemClickListener is read at tap time, so it has to be set before any row is tapped.
    adapter.itemClickListener.onItemClick(holder.rowLayout, pos);
  }
}
