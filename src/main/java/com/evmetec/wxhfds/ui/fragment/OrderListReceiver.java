/*
 * Broadcast receiver that reloads the orders of its FragmentOrderList on every intent it receives.
 * It ignores the intent's action and extras.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderListReceiver extends BroadcastReceiver {

    final FragmentOrderList fragment;

    OrderListReceiver(FragmentOrderList fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.loadOrders();
    }
}
