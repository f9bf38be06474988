/*
 * Click listener that launches H5Activity from Activity_Login with the privacy policy address from
 * AgreementUrls in the "url" extra. The target class is resolved by name through Class.forName. A
 * failed lookup only prints a stack trace, and nothing opens.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnero.ui.AgreementUrls;
import com.galnero.ui.H5Activity;

class PrivacyPolicyClickListener implements View.OnClickListener {
	
	final Activity_Login activity;
	
	PrivacyPolicyClickListener(Activity_Login activity) {
		this.activity = activity;
}

    @Override
    public void onClick(View it) {

        String url = AgreementUrls.privacyPolicyUrl;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        try {
            // The activity itself is the source context, so no attached fragment is needed here.
            intent.setClass(this.activity, Class.forName(H5Activity.class.getName()));
            this.activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
