/*
 * Reuses the whole backup screen of Activity_RestoreResult and adds a confirm dialog at startup.
 * The dialog's buttons hand off to RestoreStartListener and RestoreDismissListener.
 */
package com.galnero.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * The backups screen (Activity_RestoreResult, same "id": 1 chats, 2 contacts) opened from the home
 * tiles, which first offers the restore of its "restore_type" ("PC" or "MOBILE").
 */
public class Activity_Restore extends Activity_RestoreResult {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("restore_type");
        // Without the extra, restoreType keeps the value it already holds.
        if (type != null) {
            restoreType = type;
        }
        // This dialog is shown on every onCreate, including after a recreation. The cancel button
        // only closes it.
        new AlertDialog.Builder(this)
                .setTitle("微信恢复")
                .setMessage("PC".equals(restoreType) ? "是否从电脑备份恢复微信数据？" : "是否从手机备份恢复微信数据？")
                .setPositiveButton("开始恢复", new RestoreStartListener(this))
                .setNeutralButton("查看记录", new RestoreDismissListener(this))
                .setNegativeButton("取消", null)
                .show();
    }

    /** Opens the chats (id 1) or contacts (id 2) of the restored data. */
    static void showRestoreLog(Activity_RestoreResult restore) {
        // resultType 2 opens ContactActivity; any other value, such as 1, opens WechatActivity.
        // The same id and restore type are passed on.
        Intent intent = new Intent(restore, restore.resultType == 2 ? ContactActivity.class : WechatActivity.class);
        intent.putExtra("id", restore.resultType);
        intent.putExtra("restore_type", restore.restoreType);
        restore.startActivity(intent);
    }
}
