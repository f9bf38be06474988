package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

class LoginActionClickListener implements View.OnClickListener {
	
	final Activity_Login activity;

	LoginActionClickListener(Activity_Login activity) {
		this.activity = activity;
}

    @Override
    public void onClick(View it) {
        // Delegates the tap to Activity_Login.requestVerifyCode with the owning activity.
        Activity_Login.requestVerifyCode(this.activity);
    }
}
