/*
 * Models a user reply: msg and error beside a VOUser payload holding account, contact and
 * entry-switch fields, mostly strings defaulting to "0" or empty.
 */
package com.evmetec.wxhfds.VOModel;

import java.util.List;

public class VOUserResponse {

    public String msg;
    public VOUser data;
    public String error;

    /**
     * Extends VOBase, so each new VOUser also picks up device details and the stored token.
     */
    public static class VOUser extends VOBase{


        public String csj = "";
        public String mobile_model = ""; //机型
        public String oaid = ""; //oaid
        public String imei = ""; //imei

        public String mobile = ""; // 手机号

        public int id = 1; //用户ID
        public int feature_id = 1; //特征池id
        public int is_vip = 0;
        public String level_txt = ""; //会员等级
        public String qq = "0"; //qq号
        public String phone = "0"; //联系电话
        public String show_wechat = "0"; //是否开启微信入口
        public String show_im = "0"; //是否开启im通信入口
        public String show_worker_order = "0"; //是否开启工单
        public String show_ticket = "0"; //是否开启订单
        /**
         * wechat, userInfo and feature start null, unlike the defaulted fields above them.
         */
        public Wechat wechat;
        public UserInfo userInfo;
        public List<String> feature;
        public int uid ;
    }

    public static class Wechat {
        public String wechat_num = "0";
        public String wechat_qrcode = "0";
    }
    public static class UserInfo {
        public String id = "0";
        public String create_time = "0";
    }
}
