package com.evmetec.wxhfds.VOModel;

public class VOPayResponse {
    public String msg;

    public VOPay data;

    public String error;

    /**
     * Pay request (use_ticket, pay_type, goods_id; VOBase adds the token, so a bare one asks for the
     * order list) and the pay parameters of the reply.
     */
    public static class VOPay extends VOBase {
        public String use_ticket;

        public int pay_type;

        public int goods_id;

        public String paystring;

        public String appid;

        public String mch_id;

        public String prepay_id;

        public String noncestr;

        public String timestamp;

        public String sign;

        public String pay_url;
    }
}
