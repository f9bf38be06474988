/*
 * Handles the login tap for FragmentLogin. It reads the mobile and code fields from the fragment's
 * rootView, serializes them with Gson into a JSON body, and posts it to bindMobile. The request
 * and FragmentLoginMapper run on the io scheduler. The result or error is then handed back on the
 * main thread to the fragment's onLoginResponse or onLoginError.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Submits the mobile number and code to bindMobile for FragmentLogin. It only does so once
 * agreeCheckBox is checked.
 */
class FragmentLoginSubmitClickListener implements View.OnClickListener {

    final FragmentLogin fragment;

    FragmentLoginSubmitClickListener(FragmentLogin fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View it) {
        if(! this.fragment.agreeCheckBox.isChecked() ){
            // When the box is unchecked, only the toast is shown; no request is built and the
            // button stays enabled.
            this.fragment.showToast("请同意条款后再操作");
        }else {
            VOMobileResponse.VOMobile mobile = new VOMobileResponse.VOMobile();
            mobile.mobile = ((EditText)this.fragment.rootView.findViewById(R.id.mobile)).getText().toString();
            // The text of the password field is sent as ver_code, so this field carries the
            // verification code.
            mobile.ver_code = ((EditText)this.fragment.rootView.findViewById(R.id.password)).getText().toString();
            String json = new Gson().toJson(mobile);
            MediaType JSON
                    = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, json);

            // The button is disabled before subscribing, so further taps do not start a second
            // bind while this one runs. This class never re-enables it.
            this.fragment.loginButton.setEnabled(false);
            ((com.uber.autodispose.ObservableSubscribeProxy) ApiClient.getRetrofit()
                    .create(ApiService.class)
                    .bindMobile(body)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(FragmentLoginMapper.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.fragment.bindToLifecycle()))
                    .subscribe((Consumer<VOMobileResponse>) response -> {
                        // Runs on the main thread because of the observeOn that precedes the
                        // lifecycle binding.
                        this.fragment.onLoginResponse(response);
                    }, (Consumer<Throwable>) throwable -> {

                        // Network failures and exceptions thrown by FragmentLoginMapper both
                        // arrive here.
                        this.fragment.onLoginError(throwable);
                    });
        }

    }
}
