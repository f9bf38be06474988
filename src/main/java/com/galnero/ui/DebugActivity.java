/*
 * Asks at runtime for the storage and phone permission groups when the screen opens, and again on
 * every tap of the doget button after a "click" toast. A grant shows a toast. A denial shows a
 * toast, and if some permission was denied for good it also opens the app's permission settings
 * screen.
 */
package com.galnero.ui;

import android.os.Bundle;
import android.view.View;

import cn.trinea.android.common.util.ToastUtils;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class DebugActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_activity);

		requestPermission();

		findViewById(R.id.doget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(DebugActivity.this, "click");
				requestPermission();
			}
		});

	}

	private void requestPermission() {
		PermissionRequest permissions = AndPermission.with(this)
				.runtime()
				.permission(new String[][]{Permission.Group.STORAGE, Permission.Group.PHONE});
		// The rationale hook calls execute() straight away, so the request goes on without showing
		// any explanation first.
		permissions.rationale((context, data, executor) -> executor.execute());
		permissions.onGranted(data -> {
			ToastUtils.show(DebugActivity.this, "用户给权限啦");
		});
		permissions.onDenied(data -> {
			if (AndPermission.hasAlwaysDeniedPermission(DebugActivity.this, data)) {
				ToastUtils.show(DebugActivity.this, "需要权限，不然程序无法运行");
				AndPermission.with(DebugActivity.this).runtime().setting();
			} else {
				ToastUtils.show(DebugActivity.this, "需要权限，不然程序无法运行");
			}
		});
		permissions.start();
	}
}
