/*
 * Keeps everything Activity_RestoreStep1_Mobile sets up and only replaces the title and the
 * button's action.
 */
package com.galnero.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;

/**
 * Guide for phones with the newer Huawei backup app: the same step cards, and the button opens
 * that app's restore screen.
 */
public class Activity_RestoreHornor extends Activity_RestoreStep1_Mobile {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("华为备份恢复");
        findViewById(com.hemai.wxhfds.R.id.button).setOnClickListener(v -> {
            try {
                // startActivity throws when that activity does not exist, which leads to the catch
                // below.
                OaidHelper.launchActivity("com.huawei.KoBackup", "com.huawei.KoBackup.InitializeActivity");
                // The guide closes only after the launch succeeded.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                showToast("启动备份应用失败");
            }
        });
    }
}
