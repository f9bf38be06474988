/*
 * Implements OrderAdapter.OrderItemClickListener for a FragmentOrderList. The constructor keeps no
 * reference, and onItemClick has an empty body.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

import com.evmetec.wxhfds.adapter.OrderAdapter;

class OrderAdapterItemListener implements OrderAdapter.OrderItemClickListener {


    OrderAdapterItemListener(FragmentOrderList fragment) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
