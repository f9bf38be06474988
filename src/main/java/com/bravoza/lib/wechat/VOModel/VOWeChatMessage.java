/*
 * Filled row by row by WechatToolSdk.getWechatMessageList; url holds the message table's imgPath
 * and avatar is copied from the contact.
 */
package com.bravoza.lib.wechat.VOModel;

/**
 * One WeChat chat message.
 */
public class VOWeChatMessage {
    public String content;
    /** 0 received, 1 sent. */
    public int isSend;
    /** WeChat message type (3 and 47 images, 43 video, ...). */
    public int type;
    public String url;
    public String thumburl;
    public String avatar;
    /** In ms. */
    public long createTime;
}
