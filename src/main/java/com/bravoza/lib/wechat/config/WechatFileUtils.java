/*
 * Builds a non-cancellable progress dialog in code, saves the APK into the app's cache folder
 * through an OkDownload task, and passes the views, the dialog and the file path to
 * DownloadProgressListener, which handles the progress from there. installApk goes through
 * AndPermission with the application held by MultiApplication, so it needs no Activity.
 */
package com.bravoza.lib.wechat.config;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravoza.lib.wechat.Base.MultiApplication;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.evmetec.wxhfds.utils.StorageUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class WechatFileUtils {

    /**
     * Delegates to StorageUtils.formatFileSize with false as the second argument, the same call
     * FileSizeUtil makes.
     */
    public static String formatSize(long size) {
        return StorageUtils.formatFileSize(size, false);
    }

    /** Hands the APK to the system installer. */
    public static void installApk(String filePath) {
        AndPermission.with(MultiApplication.getInstance()).install().file(new File(filePath)).start();
    }

    /**
     * Downloads an APK into the app's cache folder with a progress dialog, then installs it
     * (DownloadProgressListener).
     */
    public static void downloadApk(Activity activity, String url) {
        NumberProgressBar progressBar = new NumberProgressBar(activity);
        TextView speedView = new TextView(activity);
        TextView progressText = new TextView(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 24, 48, 0);
        layout.addView(progressBar);
        layout.addView(progressText);
        layout.addView(speedView);
        // Back presses are ignored and nothing here dismisses the dialog; it is handed to the
        // listener below.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("正在下载").setView(layout).setCancelable(false).show();

        // The name is the text after the last slash, so .../app-2.apk gives app-2.apk; a url
        // ending in a slash gives an empty name, replaced by download.apk, and a url without a
        // slash is used whole.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(activity.getCacheDir(), fileName.isEmpty() ? "download.apk" : fileName);
        // setPassIfAlreadyCompleted(false) makes the task download again even when a finished file
        // of that name is already in the cache.
        DownloadTask task = new DownloadTask.Builder(url, file.getParentFile()).setFilename(file.getName())
                .setPassIfAlreadyCompleted(false).build();
        task.enqueue(new DownloadProgressListener(progressBar, speedView, progressText, dialog, file.getAbsolutePath()));
    }
}
