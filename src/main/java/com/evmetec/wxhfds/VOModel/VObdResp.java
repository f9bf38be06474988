/*
 * Models a reply whose VOData payload carries device identifiers as empty-by-default strings, a
 * uid read from stored user.uid at creation, and the VOBase fields it inherits.
 */
package com.evmetec.wxhfds.VOModel;

import com.bravoza.lib.wechat.helper.DataUtil;

public class VObdResp {
    public VOData data;
    public String error;
    public String msg;

    public static class VOData extends VOBase {
        public String imei="";
        public String oaid="";
        public String androidid="";
        public String ip="";
        public String mac="";
        public String ua="";
        public String type="";
        public String uid = DataUtil.getKey("user.uid");
    }
}
