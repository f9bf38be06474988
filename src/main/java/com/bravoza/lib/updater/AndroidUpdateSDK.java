/*
 * Checks for an app update in three steps: a pool thread fetches and parses the descriptor,
 * compares its versionCode with the installed one, and only then posts the dialog to the main
 * thread. The positive button hands the descriptor's url to WechatFileUtils.downloadApk, which
 * owns the download and install from there. Any network, parse or package lookup failure is
 * printed to the log and the check ends without showing anything.
 */
package com.bravoza.lib.updater;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.bravoza.lib.mvp.util.ThreadHelper;
import com.bravoza.lib.wechat.config.WechatFileUtils;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Update check: reads the update descriptor (JSON {versionCode, versionName, url, desc}) and, when its
 * versionCode is above the app's, offers the download, which installs the APK when done.
 */
public class AndroidUpdateSDK {
    /**
     * Created lazily by getInstance; the class keeps no other state, so one instance serves every
     * call.
     */
    private static AndroidUpdateSDK instance;

    /**
     * Gson target, so the field names must match the descriptor's JSON keys; a missing key leaves
     * the default, 0 or null.
     */
    static class UpdateInfo {
        int versionCode;
        String versionName;
        String url;
        String desc;
    }

    public static synchronized AndroidUpdateSDK getInstance() {
        if (instance == null) {
            instance = new AndroidUpdateSDK();
        }
        return instance;
    }

    /**
     * @param force true: the offer cannot be turned down
     */
    public void init(Activity activity, boolean force, String updateInfoUrl) {
        ThreadHelper.execute(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(updateInfoUrl).build()).execute()) {
                UpdateInfo info = new Gson().fromJson(response.body().string(), UpdateInfo.class);
                int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                // info is null for an empty body, and without a url there is nothing to download,
                // so both skip the offer. Example: descriptor 12 against installed 11 shows the
                // dialog; 11 or lower does nothing.
                if (info != null && info.url != null && info.versionCode > current) {
                    ThreadHelper.runOnUiThread(() -> offer(activity, force, info));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void offer(Activity activity, boolean force, UpdateInfo info) {
        // The activity may have closed during the network call, and a dialog is not shown on a
        // finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (info.versionName == null ? "" : info.versionName))
                .setMessage(info.desc)
                .setCancelable(!force)
                .setPositiveButton("立即更新", (dialog, which) -> WechatFileUtils.downloadApk(activity, info.url));
        // With force, the dialog has only the positive button and ignores back and outside
        // touches, so the download is the only way out.
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
