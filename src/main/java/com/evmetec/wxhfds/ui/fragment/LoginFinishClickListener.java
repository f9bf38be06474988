/*
 * Click listener that finishes the Activity_Login it was constructed with, closing that screen.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

class LoginFinishClickListener implements View.OnClickListener {
	
	final Activity_Login activity;
	
	LoginFinishClickListener(Activity_Login activity) {
		this.activity = activity;
}

    @Override
    public void onClick(View it) {
        this.activity.finish();
    }
}
