/*
 * Fragment version of the mobile-code login screen. onCreateView inflates the layout once, then on
 * each call looks up the buttons and attaches listener objects that hold this fragment.
 * requestVerifyCode reads the number from rootView, posts it as JSON with the scene "bindmobile",
 * and passes the reply to onCodeResponse or onCodeError on the main thread. A successful reply
 * starts a 60-second countdown shown on the code button. A successful login reply finishes the
 * host activity and sends an app broadcast.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FragmentLogin extends BaseFragment {
    View rootView;
    CheckBox agreeCheckBox;
    AppCompatButton loginButton;
    AppCompatButton getCodeButton;
    AppCompatButton userAgreementButton;
    AppCompatButton privacyPolicyButton;
    FragmentLogin.CodeCountDownTimer countDownTimer;

    // Requests a verification code for the entered mobile number
    static void requestVerifyCode(FragmentLogin login) {
        VOMobileResponse.VOMobile mobile = new VOMobileResponse.VOMobile();
        // Reads from rootView, so this must only run after onCreateView has inflated it.
        mobile.mobile = ((EditText) login.rootView.findViewById(R.id.mobile)).getText().toString();
        mobile.scene = "bindmobile";
        String json = new Gson().toJson(mobile);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // Turned off until a reply or error arrives, so a pending request cannot be doubled by
        // more taps.
        login.getCodeButton.setEnabled(false);
        // The network call and logCodeResponse run on the IO scheduler; the reply handlers run on
        // the main thread because they touch the button and show toasts.
        ApiClient.getRetrofit().create(ApiService.class).getMobileCode(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).map(FragmentLogin::logCodeResponse)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(login.bindToLifecycle())
                .subscribe(response -> login.onCodeResponse(response),
                throwable -> login.onCodeError(throwable));
    }

    static VOMobileResponse logCodeResponse(VOMobileResponse response) throws Exception {
        Log.w("result", response.toString());
        return response;
    }

    public void onCodeResponse(VOMobileResponse response) throws Exception {
        // A reply counts as success only when error equals "200"; otherwise msg from the server is
        // shown.
        if (response.error.equals("200")) {
            showToast("获取验证码成功！");
            // The old timer is cancelled before a new one is made, so only one countdown drives
            // the button; 60 * 1000 ms with 1000 ms ticks gives about 60 ticks.
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = new FragmentLogin.CodeCountDownTimer(60 * 1000, 1000);
            countDownTimer.start();
        } else {
            showToast(response.msg);
        }
        // Re-enabled either way; while the countdown runs, onTick separately sets the button
        // unclickable.
        getCodeButton.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only the first time and then reused, while the lookups and
        // listeners below are set again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        }
        TextView textView = ((TextView) rootView.findViewById(R.id.title));
        textView.setText("登录");
        View goBack = rootView.findViewById(com.hemai.wxhfds.R.id.return_index);
        goBack.setOnClickListener(new FragmentLoginFinishClickListener(this));

        agreeCheckBox = rootView.findViewById(com.sobot.chat.R.id.checkbox);
        loginButton = ((AppCompatButton) rootView.findViewById(R.id.login));
        loginButton.setOnClickListener(new FragmentLoginSubmitClickListener(this));
        getCodeButton = ((AppCompatButton) rootView.findViewById(R.id.button_getcode));
        getCodeButton.setOnClickListener(new FragmentLoginActionClickListener(this));
        userAgreementButton = ((AppCompatButton) rootView.findViewById(R.id.button1));
        userAgreementButton.setOnClickListener(new FragmentUserAgreementClickListener(this));
        privacyPolicyButton = ((AppCompatButton) rootView.findViewById(R.id.button2));
        privacyPolicyButton.setOnClickListener(new FragmentPrivacyPolicyClickListener(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops writing to the button after the fragment is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session started in onResume with the same page name.
        MobclickAgent.onPageEnd("Image_Fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Image_Fragment");
    }

    public void onCodeError(Throwable throwable) throws Exception {
        showToast(throwable.getLocalizedMessage());
        getCodeButton.setEnabled(true);
    }

    public void onLoginResponse(VOMobileResponse response) throws Exception {
        if (response.error.equals("200")) {
            // On success the host activity is closed and the app broadcasts "login"; no key is
            // saved here.
            getActivity().finish();
            BaseApplication.instance.sendAppBroadcast("login");

        } else {
            showToast(response.msg);
        }
        // Always re-enabled after a reply, whether or not it succeeded.
        loginButton.setEnabled(true);
    }

    public void onLoginError(Throwable throwable) throws Exception {
        showToast(throwable.getLocalizedMessage());
        loginButton.setEnabled(true);
    }

    /**
     * Returns the response as it came.
     */
    static VOMobileResponse mapLoginResponse(VOMobileResponse response) throws Exception {
        return response;
    }

    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the end of the countdown a fixed label replaces the number and taps are accepted
            // again.
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            // Integer division gives whole seconds left; for example 30500 ms shows "30".
            getCodeButton.setText(millisUntilFinished / 1000 + "");
        }
    }
}
