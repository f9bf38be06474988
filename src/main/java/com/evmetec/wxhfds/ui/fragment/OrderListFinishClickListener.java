/*
 * Click listener that finishes the activity hosting its FragmentOrderList, closing the whole
 * screen rather than only the fragment.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

class OrderListFinishClickListener implements View.OnClickListener {

    final FragmentOrderList fragment;

    OrderListFinishClickListener(FragmentOrderList fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
