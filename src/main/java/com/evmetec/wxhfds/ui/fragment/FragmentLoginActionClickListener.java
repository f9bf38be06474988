package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

class FragmentLoginActionClickListener implements View.OnClickListener {

    final FragmentLogin fragment;

    FragmentLoginActionClickListener(FragmentLogin fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View it) {
        // Delegates the tap to FragmentLogin.requestVerifyCode with the owning fragment.
        FragmentLogin.requestVerifyCode(this.fragment);
    }
}
