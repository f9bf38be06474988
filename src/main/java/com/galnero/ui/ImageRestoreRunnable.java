/*
 * Serves both detail screens, taking path and folder name at construction. Unlike
 * ImageDeleteRunnable, it leaves the screen open after copying.
 */
package com.galnero.ui;

import com.evmetec.wxhfds.base.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * Copies the one file of a detail screen into the restore folder of its directory off the main
 * thread, then tells the user whether it was copied.
 */
class ImageRestoreRunnable implements Runnable {
    final BaseActivity activity;
    final String path;
    final String directory;

    ImageRestoreRunnable(Activity_ImageView activity) {
        this.activity = activity;
        this.path = activity.imagePath;
        this.directory = activity.directory;
    }

    ImageRestoreRunnable(Activity_Video activity) {
        this.activity = activity;
        this.path = activity.videoPath;
        this.directory = activity.directory;
    }

    @Override
    public void run() {
        String message = "恢复成功！";
        try {
            // The target folder is created if missing, and true keeps the file's date. Folder "视频"
            // gives <root>/wechathelper/视频/<name>.
            org.apache.commons.io.FileUtils.copyFileToDirectory(new File(this.path),
                    new File(com.evmetec.wxhfds.utils.ScanUtil.getBasePath() + this.directory + "/"), true);
        } catch (IOException e) {
            e.printStackTrace();
            message = "恢复失败";
        }
        // This copy is needed because the lambda can only capture a final variable.
        String result = message;
        this.activity.runOnUiThread(() -> {
            this.activity.dismissLoadingDialogDelayed();
            this.activity.showToast(result);
        });
    }
}
