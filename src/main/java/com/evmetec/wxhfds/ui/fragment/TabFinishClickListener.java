/*
 * Click listener that finishes the activity hosting its FragmentOrderListTab, so the whole screen
 * closes rather than just the tab.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

class TabFinishClickListener implements View.OnClickListener {

    final FragmentOrderListTab fragment;

    TabFinishClickListener(FragmentOrderListTab fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
