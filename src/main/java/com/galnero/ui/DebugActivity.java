package com.galnero.ui;

import android.os.Bundle;
import android.view.View;

import cn.trinea.android.common.util.ToastUtils;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.c_2;
import com.yanzhenjie.permission.runtime.f_2;
import com.yanzhenjie.permission.runtime.g;
import com.yanzhenjie.permission.runtime.h;

public class DebugActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_activity);

		// Permissions are requested once on creation; the button repeats the same request, so a
		// denial can be retried without reopening the screen.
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
		g permissions = ((h) ((c_2) b_2.a(this))
				.a())
				.a(new String[][]{f_2.b, f_2.a});
		// This handler always calls executor.execute() without any prompt, so the request goes on
		// at once.
		permissions.a((context, data, executor) -> executor.execute());
		permissions.a(data -> {
			ToastUtils.show(DebugActivity.this, "用户给权限啦");
		});
		permissions.b(data -> {
			// Both branches show the same message; only the first also runs a further call chain
			// before returning.
			if (b_2.a(DebugActivity.this, data)) {
				ToastUtils.show(DebugActivity.this, "需要权限，不然程序无法运行");
				((h) ((c_2) b_2.a(DebugActivity.this)).a()).a();
			} else {
				ToastUtils.show(DebugActivity.this, "需要权限，不然程序无法运行");
			}
		});
		permissions.start();
	}
}
