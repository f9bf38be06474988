package com.evmetec.wxhfds.VOModel;

import java.util.List;

public class VOOrderResponse {
    public String msg;

    public List<VOOrder> data;

    public String error;

    public static class VOOrder {
        public String order_sn;

        public String money;

        /** "0", "1" or "2". */
        public String status;

        public String status_txt;
    }
}
