/*
 * Splash screen that fetches a user token and then moves to ActivityMain. It skips this when it
 * closes as a repeat launch or stops for lack of network. The token request runs inside the
 * callback given to AgreementUrls.showIfNeeded. Its response passes through saveUserResponse on an
 * io thread and then reaches the main thread, where an error code of "200" starts ActivityMain and
 * finishes this screen.
 */
package com.galnero.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.api.NetworkUtils;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.utils.FileReaderUtils;
import com.bravoza.lib.mvp.util.ThreadHelper;
import com.bravoza.lib.wechat.helper.DataUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WelcomeActivity extends BaseActivity {
	private FrameLayout splashContainer;

	/**
	 * Map step for the token stream: logs the response and, only when error is "200", stores the
	 * token, phone model and creation time with DataUtil. The response is returned unchanged
	 * either way.
	 */
	static VOUserResponse saveUserResponse(VOUserResponse response) throws Exception {
		Log.w("result", response.toString());
		if (!"200".equals(response.error)) return response;
		DataUtil.saveKey("user.token", response.data.token);
		DataUtil.saveKey("user.brand", response.data.mobile_model);
		DataUtil.saveKey("create_time", response.data.userInfo.create_time);
		return response;
	}

	/**
	 * Map step for the statistics call that only logs the response.
	 */
	static VOUserResponse logUserResponse(VOUserResponse response) throws Exception {
		Log.w("result", response.toString());
		return response;
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The full-screen flags are set before super.onCreate and setContentView, so the window is
		// configured before the layout is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(bundle);
		setContentView(R.layout.activity_welcom);
		splashContainer = findViewById(R.id.splash_container);
		// 不是任务栈根且由桌面图标再次启动时，直接关闭本页

		Intent intent =getIntent();
		if(!isTaskRoot()&&intent!=null){
			if(intent.hasCategory(Intent.CATEGORY_LAUNCHER)){
				if(intent.getAction()!=null&&intent.getAction().equals(Intent.ACTION_MAIN)){
					finish();
					return;
				}
			}
		}
		boolean network = NetworkUtils.isNetworkAvailable(WelcomeActivity.this);
		// Without network the screen only shows a toast and stays put; no token request is made.
		if (!network) {
			showToast("请连接网络");
			return;
		}

		// About one second later, creates the wechathelper/apps folder on a ThreadHelper thread.
		// mkdir creates only the last level, so wechathelper must already exist for it to succeed.
		ThreadHelper.executeDelayed(new Runnable() {
					@Override
					public void run() {
						File file = new File(FileReaderUtils.getExternalStoragePath() + "/wechathelper/apps");
						if (!file.exists()) {
							file.mkdir();
						}
					}
				}
				, 1000);
		AgreementUrls.showIfNeeded(this, () -> {
			VOUserResponse.VOUser user = new VOUserResponse.VOUser();
			String json = new Gson().toJson(user);
			// The request body is the JSON of a freshly built VOUser.
			RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
			ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
			apiService
					.getToken(body)
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.schedulers.Schedulers.io())
					.map(WelcomeActivity::saveUserResponse)
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.as(bindToLifecycle())
					.subscribe(response -> {
								if (response.error.equals("200")) {

									// The statistics request is sent without waiting: its result
									// and errors are ignored, and ActivityMain starts right away.
									ApiService apiService2 = ApiClient.getRetrofit().create(ApiService.class);
									apiService2.getStatisticsStart()
											.subscribeOn(io.reactivex.schedulers.Schedulers.io())
											.observeOn(io.reactivex.schedulers.Schedulers.io())
											.map(WelcomeActivity::logUserResponse)
											.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
											.as(bindToLifecycle())
											.subscribe(response2 -> {
											}, e -> {
											})
									;
									startActivity(new Intent(WelcomeActivity.this, ActivityMain.class));
									finish();
								} else
									showToast("数据异常");
							},
							e -> {
								// A failed request shows its message in a toast and leaves the
								// user on this screen.
								e.printStackTrace();
								showToast("数据异常:" + e.getLocalizedMessage());
							});

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the case where the layout has no splash_container view.
		if (this.splashContainer != null) {
			splashContainer.removeAllViews();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}


}
