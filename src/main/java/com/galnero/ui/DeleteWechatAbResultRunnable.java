/*
 * Removes the PC backup file on the executing thread and ignores a missing file or a failed
 * delete.
 */
package com.galnero.ui;

import org.apache.commons.io.FileUtils;

import java.io.File;

/** Deletes the PC backup file. */
class DeleteWechatAbResultRunnable implements Runnable {
    final Activity_RestoreResult restore;

    DeleteWechatAbResultRunnable(Activity_RestoreResult restore) {
        this.restore = restore;
    }

    @Override
    public void run() {
        // This is the file whose size and time fill the PC card in RefreshBackupInfoRunnable.
        FileUtils.deleteQuietly(new File(OaidHelper.rootPath + "/wechat.ab"));
    }
}
