/*
 * A thin Runnable so the phone import can be handed to a thread.
 */
package com.galnero.ui;

import com.bravoza.lib.wechat.helper.WechatToolSdk;

/**
 * Imports the phone backup with progress on the screen, then shows the restore log.
 */
class HuaweiRestoreRunnable implements Runnable {
    final Activity_RestoreResult restore;

    HuaweiRestoreRunnable(Activity_RestoreResult restore) {
        this.restore = restore;
    }

    @Override
    public void run() {
        // Progress and the end of the import arrive through a RestoreProgressCallback bound to
        // this screen.
        WechatToolSdk.getInstance().getDataFromMobile(new RestoreProgressCallback(this.restore));
    }
}
