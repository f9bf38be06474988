/*
 * Holds one message as mutable data: its text, a long timestamp, an int profile value and an int
 * type, all set by the constructor, each readable and replaceable through its own getter and
 * setter.
 */
package com.evmetec.wxhfds.VOModel;

public class MsgData {
    private String msg;
    private long timeStamp;
    private int profile_res;
    private int msgType;

    /**
     * The profile argument is stored as profile_res, the field that getProfile_res and
     * setProfile_res use.
     */
    public MsgData(String msg, long timeStamp, int profile, int msgType){
        this.msg = msg;
        this.timeStamp = timeStamp;
        this.profile_res = profile;
        this.msgType = msgType;
    }

    public String getMsg() {
        return msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getProfile_res() {
        return profile_res;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setProfile_res(int profile_res) {
        this.profile_res = profile_res;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
