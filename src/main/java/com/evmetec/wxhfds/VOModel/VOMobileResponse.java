package com.evmetec.wxhfds.VOModel;

public class VOMobileResponse {
    public String msg;

    public String error;

    /**
     * Code request (mobile, scene) and bind request (mobile, ver_code); VOBase adds the token.
     */
    public static class VOMobile extends VOBase {
        public String mobile;

        public String scene;

        public String ver_code;
    }
}
