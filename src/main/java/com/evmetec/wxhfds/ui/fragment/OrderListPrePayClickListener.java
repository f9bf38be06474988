/*
 * Click listener that has its FragmentOrderList start ActivityPrePay by passing that class's name
 * to startActivityByName.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

import com.galnero.ui.ActivityPrePay;

class OrderListPrePayClickListener implements View.OnClickListener {

	 final FragmentOrderList fragment;


	OrderListPrePayClickListener(FragmentOrderList fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
 	this.fragment.startActivityByName(ActivityPrePay.class.getName());
	}
}
