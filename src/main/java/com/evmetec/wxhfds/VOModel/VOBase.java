/*
 * Base of the app's request and response models: each construction stamps the object with device
 * code, app version name, brand, model, channel, package name and the stored user token, so every
 * subclass carries them.
 */
package com.evmetec.wxhfds.VOModel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Keep;

import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.utils.ChannelUtil;
import com.bravoza.lib.wechat.helper.DataUtil;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

import java.io.Serializable;

@Keep
public class VOBase implements Serializable {
    private static final long serialVersionUID = -5267507951149767288L;

    public String terminal = "6";
    public String error;
    public String result_code;

    public String version;
    public String device_code;
    public String alipay_version = "1";
    public String brand;
    public String model;
    public String channel;
    public String pkg;
    public String msg;
    public String sources;
    public String result_message;
    /**
     * Field initializers run before the constructor body, so the token is read anew for each
     * instance at creation time.
     */
    public String token = DataUtil.getKey("user.token");

    public VOBase(){
        device_code = WechatToolSdk.getInstance().getUUId();
        // Requires BaseApplication.instance to be set before any model is built.
        Context context = BaseApplication.instance.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        String versionName = null;
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.version = versionName;
        //获取品牌
        this.brand = Build.BRAND;

        //获取手机型号 如：h60-l04
        this.model = Build.MODEL;

        this.channel = ChannelUtil.getChannel();
        this.sources = ChannelUtil.getChannel();
        this.pkg = "com.hemai.wxhfds";
    }
}
