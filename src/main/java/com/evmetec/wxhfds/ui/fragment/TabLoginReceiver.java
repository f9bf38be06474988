/*
 * Broadcast receiver that FragmentOrderListTab registers for the "com.hemai.wxhfds.login" action.
 * Each intent triggers loadOrders, and the intent's content is ignored.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabLoginReceiver extends BroadcastReceiver {
  final  FragmentOrderListTab fragment;

    TabLoginReceiver(FragmentOrderListTab fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.loadOrders();
    }
}
