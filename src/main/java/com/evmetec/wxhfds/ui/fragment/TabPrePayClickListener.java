/*
 * Click listener that has its FragmentOrderListTab start ActivityPrePay by passing that class's
 * name to startActivityByName.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

import com.galnero.ui.ActivityPrePay;

class TabPrePayClickListener implements View.OnClickListener {

	final FragmentOrderListTab fragment;

	TabPrePayClickListener(FragmentOrderListTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
 		this.fragment.startActivityByName(ActivityPrePay.class.getName());
	}
}
