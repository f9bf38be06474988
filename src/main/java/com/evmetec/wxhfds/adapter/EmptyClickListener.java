/*
 * Click handler for an order row's delete view; clicks do nothing.
 */
package com.evmetec.wxhfds.adapter;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

  EmptyClickListener(OrderAdapter adapter) {

  }

  @Override
  public void onClick(View v) {
  }
}
