/*
 * Implements OrderAdapter.OrderItemClickListener for FragmentOrderListTab. It stores no fragment,
 * and onItemClick has an empty body.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

import com.evmetec.wxhfds.adapter.OrderAdapter;

class TabItemClickListener implements OrderAdapter.OrderItemClickListener {


    TabItemClickListener(FragmentOrderListTab fragment) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
