/*
 * Drives a download dialog from okdownload callbacks. Once the breakpoint info reports the total
 * length, it sizes the progress bar. Each progress callback then updates the speed text, the bar
 * position and a current/total size label. When the task ends, the dialog is closed and the file
 * at filePath is either handed to the APK installer or replaced by a short failure toast.
 * infoReady has to run before progress so that totalLength is set, and the per-block and
 * connection callbacks do no work.
 */
package com.bravoza.lib.wechat.config;

import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import common.util.text.view.TextViewHelper;

import java.util.List;
import java.util.Map;

final class DownloadProgressListener extends DownloadListener4WithSpeed {
    final NumberProgressBar progressBar;
    final TextView speedView;
    final TextView progressText;
    final AlertDialog dialog;
    final String filePath;
    /**
     * Total byte count taken from the breakpoint info; it stays 0 until infoReady runs, and
     * progress reads it for the label's total.
     */
    private long totalLength;

    DownloadProgressListener(NumberProgressBar progressBar, TextView speedView, TextView progressText, AlertDialog dialog, String filePath) {
        super();
        this.progressBar = progressBar;
        this.speedView = speedView;
        this.progressText = progressText;
        this.dialog = dialog;
        this.filePath = filePath;
    }

    /**
     * Sets the bar's maximum to the total length in bytes, so raw byte offsets from progress map
     * straight onto the bar; the long is narrowed to int.
     */
    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        totalLength = info.getTotalLength();
        progressBar.setMax((int) totalLength);
    }

    /**
     * The bar's position and maximum share the byte unit, so the bar is full when currentOffset
     * reaches totalLength. The label text is the formatted current size plus a slash, passed with
     * the formatted total to TextViewHelper.
     */
    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        speedView.setText(taskSpeed.speed());
        progressBar.setProgress((int) currentOffset);
        TextViewHelper.setProgressText(new StringBuilder().append(WechatFileUtils.formatSize(currentOffset)).append("/"), WechatFileUtils.formatSize(totalLength), progressText);

    }

    /**
     * Dismisses first so the dialog closes on every outcome. Installation runs only when the cause
     * is COMPLETED and no exception came with it; any other cause, such as a cancel or an error,
     * shows the toast through the dialog's context.
     */
    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        this.dialog.dismiss();
        if (cause == EndCause.COMPLETED && realCause == null) {
            WechatFileUtils.installApk(this.filePath);
        } else {
            Toast.makeText(this.dialog.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This and the callbacks below are required by the abstract listener but need no UI work here.
     */
    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {

    }
}
