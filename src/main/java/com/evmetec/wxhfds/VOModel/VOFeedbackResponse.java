package com.evmetec.wxhfds.VOModel;

public class VOFeedbackResponse {
    public String msg;

    public String error;

    public static class VOFeedback extends VOBase {
        public String content;
    }
}
