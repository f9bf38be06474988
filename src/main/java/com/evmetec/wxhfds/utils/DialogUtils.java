/*
 * Shows small centered dialogs: one that plays a voice file under an animated icon, and a plain
 * one around a view the caller supplies. playVoice shows its dialog first. It converts an .amr
 * file with WcvCodec.decode into an .mp3 beside it, then plays the result with a MediaPlayer whose
 * lifetime is tied to the dialog. Dismissing the dialog, whether on completion, on a load failure
 * or by the user, pauses and releases the player and deletes a converted file.
 * createCenteredDialog uses the same centering and width rule and returns the shown dialog.
 */
package com.evmetec.wxhfds.utils;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.syvevel.wcvcodec.WcvCodec;
import com.evmetec.wxhfds.R;
import com.bravoza.lib.mvp.util.ThreadHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DialogUtils {

    public static void playVoice(Activity activity, String voicePath) {

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_voice_play, null);

        final Dialog dialog = new Dialog(activity, R.style.pub_dialog2);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();

        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is set after show() as half the default display width in pixels, so a 1080 pixel
        // wide display gives 540. The height is left to the style and layout.
        p.width = (int) (d.getWidth() * 0.5);
        window.setAttributes(p);

        ImageView pictureIv = view.findViewById(R.id.im_voice_play);
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(activity).asGif();
        requestBuilder.load(R.mipmap.icon_voice_play);

        requestBuilder.into(pictureIv);

        String outputPath = voicePath;
        int isAmr = 0;
        MediaPlayer mp = new MediaPlayer();

        // Only a path ending in .amr is converted. The .pcm and .mp3 paths come from
        // String.replace, which swaps every occurrence of .amr in the path, not just the suffix.
        if (voicePath.endsWith(".amr")) {
            isAmr = 1;
            String pcm = voicePath.replace(".amr", ".pcm");
            outputPath = voicePath.replace(".amr", ".mp3");
            File amrFile = new File(voicePath);

            if (amrFile.exists()) {

                Log.d("arm2mp3", "mp3: 文件存在");

                //如果要转码amr到pcm到mp3，如下
                int retCode = WcvCodec.decode(voicePath, pcm, outputPath);
                if (retCode == 0){
                    Log.i("======","=======succ==");
                }
                else {
                    Log.i("======","=======fail==");
                }

                // A nonzero return code from WcvCodec.decode nulls the path, which the check
                // further down turns into a toast and a dismissal.
                if(retCode == 0){
                    outputPath = outputPath;
                }else {
                    outputPath = null;
                }

            } else {
                outputPath = null;
                Log.d("arm2mp3", "mp3: 文件不存在");
            }


        }

        // These effectively final copies exist so the dismiss lambda can capture values that were
        // reassigned above.
        int finalIsAmr = isAmr;
        String finalOutputPath = outputPath;
        // The listener is registered before the early return, so every way of dismissing releases
        // the player. Only the .mp3 path is deleted, and only when a conversion produced it.
        dialog.setOnDismissListener(dialog1 -> {
            if (mp != null) {
                mp.pause();
                mp.release();
            }

            if (finalIsAmr == 1 && finalOutputPath != null) {
                ThreadHelper.execute(() -> {
                    try {
                        FileUtils.forceDelete(new File(finalOutputPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            }

        });

        // Null covers both a missing .amr file and a failed decode; a path that does not end in
        // .amr never reaches here as null.
        if (outputPath == null) {
            ToastUtils.show(activity, "文件损坏");
            dialog.dismiss();
            return;
        }

        //指定音频文件的路径
        try {
            // prepare() is synchronous, so this call blocks the calling thread until the file is
            // loaded. An IOException from these calls dismisses the dialog, which runs the release
            // above.
            mp.setDataSource(outputPath);
            mp.prepare();
            //开始播放
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(activity, "文件损坏");
            dialog.dismiss();
        }

        // Normal completion dismisses the dialog, and the dismiss listener does the cleanup.
        mp.setOnCompletionListener(mediaPlayer -> {
            if (dialog != null) {
                ToastUtils.show(activity, "播放结束");
                dialog.dismiss();
            }
        });

        // MediaErrorListener returns false, so after an error the player also calls the completion
        // listener, which dismisses the dialog.
        mp.setOnErrorListener(new MediaErrorListener(activity));

    }


    public static Dialog createCenteredDialog(View view, Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.pub_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();

        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Same rule as in playVoice but at 80 percent, so a 1080 pixel wide display gives 864.
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(p);
        return dialog;
    }

}
