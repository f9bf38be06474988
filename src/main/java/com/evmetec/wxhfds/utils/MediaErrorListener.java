/*
 * Shows a file-error toast when a MediaPlayer reports an error.
 */
package com.evmetec.wxhfds.utils;

import android.app.Activity;
import android.media.MediaPlayer;

import cn.trinea.android.common.util.ToastUtils;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    private final Activity activity;

    public MediaErrorListener(Activity activity) {

        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {

        ToastUtils.show(activity, "文件错误");

        // Returning false marks the error as unhandled, so MediaPlayer then calls the completion
        // listener.
        return false;
    }
}
