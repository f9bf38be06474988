/*
 * Application subclass that stores itself in the static instance during onCreate. It then
 * initialises the WeChat helper SDK, gives WebView a per-process data directory on Android 9 and
 * later, and applies Tencent X5 settings. It also carries one VOGoods value between screens
 * through setGoods and getGoods, and sends app-wide broadcasts through sendAppBroadcast.
 */
package com.evmetec.wxhfds.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.bravoza.lib.wechat.Base.MultiApplication;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

import java.util.HashMap;
import java.util.List;

public class BaseApplication extends MultiApplication {
    private VOGoodsResponse.VOGoods goods;
    /**
     * Null until onCreate runs; BaseFragment and the activities reach application services through
     * it.
     */
    public static BaseApplication instance;

    private void initX5Settings() {
        HashMap map = new HashMap();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // Both X5 options in the map are switched on before QbSdk reads them.
        QbSdk.initTbsSettings(map);

    }

    private void initWechatSdk() {
        WechatToolSdk.getInstance().init(getApplicationContext(), "YOUR_WECHAT_TOOL_SDK_KEY");
    }
    /**
     * 发送app广播
     */
    public void sendAppBroadcast(String param) {
        com.blankj.utilcode.util.LogUtils.d("===sendBroadcast===" + param);
        // The action is the fixed prefix plus param, so a receiver must register that exact name;
        // the attached Bundle is empty.
        Intent mIntent = new Intent("com.hemai.wxhfds." + param);
        Bundle data = new Bundle();
        mIntent.putExtras(data);
        instance.getApplicationContext().sendBroadcast(mIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        int mScreenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        initWechatSdk();

        // From Android 9, a WebView data directory cannot be shared between processes. The current
        // process name is found by matching this pid against the running processes. Every process
        // other than the main package gets a directory suffix named after itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = null;
            String packageName;
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == android.os.Process.myPid()) {
                    processName = procInfo.processName;
                    break;
                }
            }
            packageName = "com.evmetec.wxhfds";
            if (!packageName.equals(processName)){
                WebView.setDataDirectorySuffix(processName);
            }

        }
        initX5Settings();
    }

    public void setGoods(VOGoodsResponse.VOGoods goods){
        this.goods = goods;
    }
    /**
     * Returns the value last set, or null if setGoods has not been called in this process.
     */
    public VOGoodsResponse.VOGoods getGoods(){
        return this.goods;
    }

}
