/*
 * Serves both detail screens; each constructor takes the path from its screen at construction.
 * run() deletes on the calling thread and then posts dismissal, a toast and the result to the UI
 * thread.
 */
package com.galnero.ui;

import android.app.Activity;

import com.evmetec.wxhfds.base.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the one file of a detail screen off the main thread, then closes the screen with
 * RESULT_OK so the list rescans.
 */
class ImageDeleteRunnable implements Runnable {
    final BaseActivity activity;
    final String path;

    ImageDeleteRunnable(Activity_ImageView activity) {
        this.activity = activity;
        this.path = activity.imagePath;
    }

    ImageDeleteRunnable(Activity_Video activity) {
        this.activity = activity;
        this.path = activity.videoPath;
    }

    @Override
    public void run() {
        String message = "删除成功";
        try {
            // forceDelete throws an IOException when the file is missing or cannot be deleted.
            org.apache.commons.io.FileUtils.forceDelete(new File(this.path));
        } catch (IOException e) {
            e.printStackTrace();
            message = "删除失败";
        }
        // This copy is needed because the lambda can only capture a final variable.
        String result = message;
        this.activity.runOnUiThread(() -> {
            this.activity.dismissLoadingDialogDelayed();
            this.activity.showToast(result);
            // RESULT_OK is set after a failure too, so the caller treats both outcomes alike.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        });
    }
}
