/*
 * Long-click handler for order rows that returns false, so the long press is not consumed.
 */
package com.evmetec.wxhfds.adapter;

import android.view.View;

class OrderItemLongClickListener implements View.OnLongClickListener {
  OrderItemLongClickListener(OrderAdapter adapter) {

  }

  @Override
  public boolean onLongClick(View v) {
    return false;
  }
}
