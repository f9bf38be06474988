/*
 * Click listener that closes the screen by finishing the activity hosting its FragmentLogin,
 * rather than removing only the fragment.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

class FragmentLoginFinishClickListener implements View.OnClickListener {

    final FragmentLogin fragment;

    FragmentLoginFinishClickListener(FragmentLogin fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View it) {
        this.fragment.getActivity().finish();
    }
}
