/*
 * Click listener that opens H5Activity with the privacy policy address from AgreementUrls, put
 * into the "url" extra. The activity class is looked up by its own name with Class.forName.
 * Because that class is already referenced here, the ClassNotFoundException branch only prints a
 * stack trace and nothing is opened.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnero.ui.AgreementUrls;
import com.galnero.ui.H5Activity;

class FragmentPrivacyPolicyClickListener implements View.OnClickListener {

    final FragmentLogin fragment;

    FragmentPrivacyPolicyClickListener(FragmentLogin fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View it) {

        String url = AgreementUrls.privacyPolicyUrl;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        try {
            // The fragment's getContext() is the intent's source context, so the fragment must be
            // attached when tapped.
            intent.setClass(this.fragment.getContext(), Class.forName(H5Activity.class.getName()));
            this.fragment.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
