package com.evmetec.wxhfds.VOModel;

import java.util.List;

public class VOReplyResponse {
    public String msg;

    public List<VOReply> data;

    public String error;

    /**
     * A work order; a bare one (VOBase adds the token) asks for the user's list.
     */
    public static class VOReply extends VOBase {
        public int uid;

        public String create_time;

        public String user_content;

        /** 1 = replied. */
        public int status;

        public int admin_id;

        public String reply_content;
    }
}
