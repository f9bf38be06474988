/*
 * One row of the contact lists filled by WechatToolSdk; Serializable, so it can travel in an
 * Intent or Bundle.
 */
package com.bravoza.lib.wechat.VOModel;

import java.io.Serializable;

/**
 * A WeChat contact with its latest chat message.
 */
public class VOWeChatContact implements Serializable {
    public String username;
    public String alias;
    public String nickname;
    public String avatar;
    public String lastMessage;
    /** Time of the latest message, in ms. */
    public long createTime;
    /** Number of messages. */
    public int count;
}
