/*
 * Deletes the phone backup on the executing thread, ignoring failures, then passes the UI update
 * to DeleteFilesResultRunnable.
 */
package com.galnero.ui;

import com.bravoza.lib.wechat.helper.WechatToolSdk;

import org.apache.commons.io.FileUtils;

import java.io.File;

/** Deletes the phone backup, then updates the screen. */
class HuaweiDeleteBackupRunnable implements Runnable {
    final Activity_RestoreResult restore;

    HuaweiDeleteBackupRunnable(Activity_RestoreResult restore) {
        this.restore = restore;
    }

    @Override
    public void run() {
        FileUtils.deleteQuietly(new File(WechatToolSdk.getInstance().getMobileBackupPath()));
        // run() is called directly, on this same thread, and it posts its UI work itself.
        new DeleteFilesResultRunnable(this.restore).run();
    }
}
