/*
 * Handles the login tap for Activity_Login. It reads the mobile and code fields from the activity,
 * turns them into a Gson JSON body, and posts it to bindMobile. The request and LoginMapper run on
 * the io scheduler. The result or error is passed back on the main thread to the activity's
 * onLoginResponse or onLoginError.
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
 * Submits the mobile number and code to bindMobile for Activity_Login. It only does so once
 * agreeCheckBox is checked.
 */
class LoginSubmitClickListener implements View.OnClickListener {
	
	final Activity_Login activity;
	
	LoginSubmitClickListener(Activity_Login activity) {
		this.activity = activity;
}

    @Override
    public void onClick(View it) {
        if(! this.activity.agreeCheckBox.isChecked() ){
            // An unchecked box only shows this toast; nothing is sent and the button stays
            // enabled.
            this.activity.showToast("请同意条款后再操作");
        }else {
            VOMobileResponse.VOMobile mobile = new VOMobileResponse.VOMobile();
            mobile.mobile = ((EditText)this.activity.findViewById(R.id.mobile)).getText().toString();
            // The password field's text is sent as ver_code, the verification code for the bind.
            mobile.ver_code = ((EditText)this.activity.findViewById(R.id.password)).getText().toString();
            String json = new Gson().toJson(mobile);
            MediaType JSON
                    = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, json);

            // The button is disabled before subscribing, so repeated taps cannot start parallel
            // binds. This class never turns it back on.
            this.activity.loginButton.setEnabled(false);
            ((com.uber.autodispose.ObservableSubscribeProxy) ApiClient.getRetrofit()
                    .create(ApiService.class)
                    .bindMobile(body)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(LoginMapper.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.activity.bindToLifecycle()))
                    .subscribe((Consumer<VOMobileResponse>) response -> {
                        // Delivered on the main thread because of the observeOn that precedes the
                        // lifecycle binding.
                        this.activity.onLoginResponse(response);
                    }, (Consumer<Throwable>) throwable -> {

                        // Receives both network failures and exceptions thrown inside LoginMapper.
                        this.activity.onLoginError(throwable);
                    });
        }

    }
}
