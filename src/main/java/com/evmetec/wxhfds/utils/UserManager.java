/*
 * Stores the user's fields and the switch flags as string keys through DataUtil, and answers VIP
 * and feature checks from those stored strings. It also opens the support chat and the prepay
 * screen. The checks depend on saveUserInfo and saveSwitchInfo having stored values. A switch.vip
 * value of "1" makes isVipUser and canAccessFeature return true whatever the user data says.
 */
package com.evmetec.wxhfds.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmetec.wxhfds.VOModel.VOSwitchResponse;
import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.galnero.ui.ActivityPrePay;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;
import com.bravoza.lib.wechat.helper.DataUtil;

public class UserManager {

    public static void saveUserInfo(VOUserResponse user){
        DataUtil.saveKey("user.mobile", user.data.mobile);
        // Fields after mobile are stringified with +"", so a null field is stored as the text
        // null. The wechat and feature objects must be non-null, or the dereference throws.
        DataUtil.saveKey("user.is_vip", user.data.is_vip+"");
        DataUtil.saveKey("user.level_txt", user.data.level_txt+"");
        DataUtil.saveKey("user.qq", user.data.qq+"");
        DataUtil.saveKey("user.phone", user.data.phone+"");
        DataUtil.saveKey("user.uid", user.data.uid+"");
        DataUtil.saveKey("user.show_im", user.data.show_im+"");
        DataUtil.saveKey("user.show_wechat", user.data.show_wechat+"");
        DataUtil.saveKey("user.worker_order", user.data.show_worker_order+"");
        DataUtil.saveKey("user.wechat_num", user.data.wechat.wechat_num+"");
        DataUtil.saveKey("user.wechat_qrcode", user.data.wechat.wechat_qrcode+"");
        DataUtil.saveKey("user.show_ticket", user.data.show_ticket+"");
        // The feature collection is stored as its toString text and later searched by substring.
        DataUtil.saveKey("user.feature", user.data.feature.toString()+"");
    }

    public static boolean isVip(){
        return DataUtil.getKey("user.is_vip").equals("1");
    }

    public static boolean isVipUser(){

        if (isVipSwitchOn()) return true;

        if (TextUtils.isEmpty(DataUtil.getKey("user.is_vip"))) return false;

        // Reached only after TextUtils.isEmpty has rejected a null or empty stored is_vip value.
        return isVip();
    }

    public static boolean canAccessFeature(String featureId){

        if (isVipSwitchOn()) return true;

        // Ids 7 and 8 are checked as 5. The check is a substring match on the stored text, so id 1
        // also matches a list containing 10.
        if ("7".equals(featureId) || "8".equals(featureId)) {
            featureId = "5";
        }

        return DataUtil.getKey("user.feature").contains(featureId);
    }

    public static void saveSwitchInfo(VOSwitchResponse switchResponse){
        DataUtil.saveKey("switch.home", switchResponse.data.showPart);
        DataUtil.saveKey("switch.login", switchResponse.data.login);
        DataUtil.saveKey("switch.vip", switchResponse.data.firstFree);
    }

    public static boolean hasFeature(String featureId){

        // Same mapping and match as canAccessFeature, but without the switch.vip override.
        if ("7".equals(featureId) || "8".equals(featureId)) {
            featureId = "5";
        }

        return DataUtil.getKey("user.feature").contains(featureId);
    }

    /**
     * Initializes the Sobot SDK on every call, then opens a chat in a fixed group. The stored uid
     * is used as the partner id, the nickname and the user name.
     */
    public static void openSupportChat(Context context){

        String appKey = "YOUR_SOBOT_APP_KEY";
        ZCSobotApi.initSobotSDK(context, appKey, null);
        //关闭调试模式
        ZCSobotApi.setShowDebug(false);

        Information info = new Information();
        info.setApp_key(appKey);
        //用户唯一标识
        info.setPartnerid(DataUtil.getKey("user.uid"));
        //用户昵称
        info.setUser_nick(DataUtil.getKey("user.uid"));
        info.setUser_name(DataUtil.getKey("user.uid"));

        info.setGroupid("YOUR_SOBOT_GROUP_ID");
        info.setGroup_name("数据恢复");
        ZCSobotApi.openZCChat(context, info);


    }

    public static boolean isVipSwitchOn(){
        // Only the exact text 1 turns the switch on; an empty value or any other value means off.
        if (TextUtils.isEmpty(DataUtil.getKey("switch.vip")))return false;
        return "1".equals(DataUtil.getKey("switch.vip"));
    }

    public static void openPrePay(Context context, int productId){
        Intent intent = new Intent(context, ActivityPrePay.class);
        Bundle bundle = new Bundle();
        // The product id is passed under the key "id".
        bundle.putInt("id", productId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


}
