/*
 * Login screen based on a mobile number and a verification code. onCreate finds the buttons and
 * gives each one a listener object that holds this activity. requestVerifyCode posts the number as
 * JSON, disables the code button, and passes the reply to onCodeResponse or onCodeError on the
 * main thread. After a successful reply, a 60-second CodeCountDownTimer counts down on the button.
 * onLoginResponse and onLoginError handle a login reply and turn the login button back on.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;
import com.bravoza.lib.wechat.helper.DataUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Activity_Login extends BaseActivity {
    CheckBox agreeCheckBox;
    AppCompatButton loginButton;
    AppCompatButton getCodeButton;
    AppCompatButton userAgreementButton;
    AppCompatButton privacyPolicyButton;
    CodeCountDownTimer countDownTimer;

    // Requests a verification code for the entered mobile number
    static void requestVerifyCode(Activity_Login login) {
        VOMobileResponse.VOMobile mobile = new VOMobileResponse.VOMobile();
        mobile.mobile = ((EditText) login.findViewById(R.id.mobile)).getText().toString();
        mobile.scene = "bindmobile";
        String json = new Gson().toJson(mobile);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // Disabled before the call so the button cannot start a second request while this one is
        // pending; both reply handlers enable it again.
        login.getCodeButton.setEnabled(false);
        // The request and the logging map run on the IO scheduler, and only the final callbacks
        // move to the main thread, because they change views.
        ApiClient.getRetrofit().create(ApiService.class).getMobileCode(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).map(Activity_Login::logCodeResponse)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(login.bindToLifecycle())
                .subscribe(response -> login.onCodeResponse(response),
                throwable -> login.onCodeError(throwable));
    }

    static VOMobileResponse logCodeResponse(VOMobileResponse response) throws Exception {
        Log.w("result", response.toString());
        return response;
    }

    public void onCodeResponse(VOMobileResponse response) throws Exception {
        // Success is the string "200" in error; any other value shows the server's msg instead.
        if (response.error.equals("200")) {
            showToast("获取验证码成功！");
            // Any running countdown is cancelled first so two timers never write to the button;
            // the new one runs 60000 ms with a tick every 1000 ms.
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
            countDownTimer.start();
        } else {
            showToast(response.msg);
        }
        // Enabled on both branches; during a countdown, onTick still keeps the button unclickable.
        getCodeButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);

        TextView textView = ((TextView) findViewById(R.id.title));
        textView.setText("登录");
        View goBack = findViewById(com.hemai.wxhfds.R.id.return_index);
        goBack.setOnClickListener(new LoginFinishClickListener(this));

        agreeCheckBox = findViewById(com.sobot.chat.R.id.checkbox);
        loginButton = ((AppCompatButton) findViewById(R.id.login));
        loginButton.setOnClickListener(new LoginSubmitClickListener(this));
        getCodeButton = ((AppCompatButton) findViewById(R.id.button_getcode));
        getCodeButton.setOnClickListener(new LoginActionClickListener(this));
        userAgreementButton = ((AppCompatButton) findViewById(R.id.button1));
        userAgreementButton.setOnClickListener(new UserAgreementClickListener(this));
        privacyPolicyButton = ((AppCompatButton) findViewById(R.id.button2));
        privacyPolicyButton.setOnClickListener(new PrivacyPolicyClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the button once the activity is
        // gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session opened in onResume, under the same page name.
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
            finish();
            // finish() only schedules closing, so the saved flag and the app-wide "login"
            // broadcast still happen in this call.
            DataUtil.saveKey("user.exit", "0");
            BaseApplication.instance.sendAppBroadcast("login");
        } else {
            showToast(response.msg);
        }
        loginButton.setEnabled(true);
    }

    public void onLoginError(Throwable throwable) throws Exception {
        showToast(throwable.getLocalizedMessage());
        loginButton.setEnabled(true);
    }

    /**
     * Passes the response through unchanged.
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
            // Replaces the seconds with a fixed label and lets the button take taps again.
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            // Shows whole seconds left by integer division; for example 59990 ms shows "59" and
            // 999 ms shows "0".
            getCodeButton.setText(millisUntilFinished / 1000 + "");
        }
    }
}
