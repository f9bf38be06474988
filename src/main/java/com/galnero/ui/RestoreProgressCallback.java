package com.galnero.ui;

import com.bravoza.lib.wechat.helper.WechatProgressCallback;

/**
 * Sends import events to the restore screen's progress dialog and toasts; on error the dialog
 * is dismissed and the message shown.
 */
class RestoreProgressCallback implements WechatProgressCallback {
    final Activity_RestoreResult restore;

    RestoreProgressCallback(Activity_RestoreResult restore) {
        this.restore = restore;
    }

    @Override
    public void Error(Exception e) {
        this.restore.dismissLoadingDialog();
        this.restore.showToast(e.getLocalizedMessage());
    }

    @Override
    public void end() {
        this.restore.showProgressDialogNow("处理完成", 100);
        this.restore.dismissLoadingDialog();
        this.restore.showToast("解析完成！");
        Activity_Restore.showRestoreLog(this.restore);
    }

    /**
     * For p = 50 the dialog shows 45%, and p = 100 shows 90%; only end() reaches 100.
     */
    @Override
    public void progress(int p)
    {
        // 解析进度按 90% 折算显示，余下部分留给收尾
        this.restore.showProgressDialogNow("正在处理：" + (int)(p * 0.9D) + "%", (int)(p * 0.9D));
    }

    @Override
    public void start() {
        this.restore.showProgressDialogNow("正在处理：0%", 0);
    }
}
