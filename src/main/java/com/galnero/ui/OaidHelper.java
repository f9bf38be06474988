/*
 * init passes the application context to MdidSdkHelper and stores the OAID in DataUtil on the
 * SDK's answer. It then runs the caller's callback through the activity's UI thread. The other
 * members serve screens that check installed apps, open another app's activity, or use the folder
 * in rootPath.
 */
package com.galnero.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.evmetec.wxhfds.base.BaseApplication;
import com.bravoza.lib.wechat.helper.DataUtil;

/**
 * Starts the OAID SDK (saving the OAID, then calling back on the UI thread) and holds small
 * helpers for other installed apps and the app's folder on external storage.
 */
public class OaidHelper {
    /**
     * Built once, when the class loads.
     */
    public static String rootPath = Environment.getExternalStorageDirectory() + "/wechathelper";

    public interface OaidCallback {
        void callback();
    }

    public static void init(Activity activity, OaidCallback callback) {
        MdidSdkHelper.InitSdk(activity.getApplicationContext(), true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // Without a supplier nothing is saved, but the callback still runs.
                if (supplier != null) {
                    DataUtil.saveKey("OAID", supplier.getOAID());
                }
                if (callback != null) {
                    // runOnUiThread lets the callback touch views whatever thread the SDK answers
                    // on.
                    activity.runOnUiThread(callback::callback);
                }
            }
        });
    }

    /** 0 when the package is not installed. */
    public static int getVersionCode(String pkg) {
        try {
            // versionCode is the int code, not the version name.
            return BaseApplication.instance.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void launchActivity(String pkg, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, cls));
        // NEW_TASK is required because the start goes through the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws when the component does not exist; Activity_RestoreHornor catches that.
        BaseApplication.instance.startActivity(intent);
    }
}
