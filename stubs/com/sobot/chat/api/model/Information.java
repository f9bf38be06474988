// Stand-in for Sobot's Information (com.sobot.chat.api.model, Sobot customer-service chat SDK): who opens
// the chat and with which app key and group. getPartnerid lets a test read back whose chat it was.
package com.sobot.chat.api.model;

public class Information {
    private String app_key;
    private String partnerid;
    private String user_nick;
    private String user_name;
    private String groupid;
    private String group_name;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
