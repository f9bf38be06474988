/*
 * Click listener that opens H5Activity from Activity_Login with the user agreement address from
 * AgreementUrls in the "url" extra. The activity class is looked up by name with Class.forName. If
 * that fails, the stack trace is printed and no screen is opened.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnero.ui.AgreementUrls;
import com.galnero.ui.H5Activity;

class UserAgreementClickListener implements View.OnClickListener {
	
	final Activity_Login activity;
	
	UserAgreementClickListener(Activity_Login activity) {
		this.activity = activity;
}

    @Override
    public void onClick(View it) {

        String url = AgreementUrls.userAgreementUrl;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        try {
            // The activity serves as the source context, so this works whenever the activity is
            // alive.
            intent.setClass(this.activity, Class.forName(H5Activity.class.getName()));
            this.activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
