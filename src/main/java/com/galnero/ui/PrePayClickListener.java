/*
 * Click handler that maps a fixed action number to a selection call on ActivityPrePay. target must
 * be an ActivityPrePay, or the cast fails at click time.
 */
package com.galnero.ui;

import android.view.View;

/**
 * One listener for several buttons: actions 0–1 pick goods card 0–1, and 2–5 pick pay types 1–4 on
 * the ActivityPrePay held in target.
 */
public final class PrePayClickListener implements View.OnClickListener {
	public final int action;
	public final Object target;

	public PrePayClickListener(int action, Object target) {
	 this.action = action;
	 this.target = target;
	}

	@Override
	public final void onClick(View view) {
	 switch(this.action) {
		case 0:
		 ActivityPrePay.selectGoods((ActivityPrePay)this.target, 0);
		 return;
		case 1:
		 ActivityPrePay.selectGoods((ActivityPrePay)this.target, 1);
		 return;
		case 2:
		 ActivityPrePay.selectPayType((ActivityPrePay)this.target, 1);
		 return;
		case 3:
		 ActivityPrePay.selectPayType((ActivityPrePay)this.target, 2);
		 return;
		case 4:
		 ActivityPrePay.selectPayType((ActivityPrePay)this.target, 3);
		 return;
		case 5:
		 ActivityPrePay.selectPayType((ActivityPrePay)this.target, 4);
		 return;
		// Only actions 0–5 are valid; throw null raises a NullPointerException for any other
		// value.
		default:
		 throw null;
	 }
	}
}
