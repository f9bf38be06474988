/*
 * Models a goods-list reply: msg and error beside a VOGoods payload listing goods and payment
 * types. Because VOGoods extends VOBase, building one also stamps device and app details. Flags
 * are string codes with defaults, and list fields start as empty ArrayLists so they can be
 * iterated when nothing is filled in.
 */
package com.evmetec.wxhfds.VOModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VOGoodsResponse {

    public String msg;

    public VOGoods data;
    public String error;

    /**
     * 商品
     */
    public static class VOGood implements Serializable{

        private static final long serialVersionUID = 5617956742469631574L;
        public String name;
        public int id;
        public String price;
        public String feature;
        public String describe;
        public String market_price = "1";
        public String super_privilege;
        public String is_default = "0";
        public String flag;

        /**
         * Starts empty rather than null, so a good with no tags still yields an iterable list.
         */
        public List<VOTag> flags = new ArrayList<>();
    }

    public static class VOGoods extends VOBase implements Serializable {

        private static final long serialVersionUID = 7129944276047941559L;

        public List<VOGood> goods_list = new ArrayList<>();

        public List<VOPayType> pay_type = new ArrayList<>();
        public String alipay_activity = "0";
        /**
         * is_permission is an int, unlike the string flags beside it, and starts at 0.
         */
        public int is_permission = 0;
    }

    public static class VOPayType implements Serializable{

        private static final long serialVersionUID = -936064197570043924L;

        public String id;
        public String name;
        public String icon;
        public String is_default = "0";
    }

    public static class VOTag implements Serializable{
        public String style = "1";
        public String text = "";
        public String icon = "";

        public VOTag() {
        }

        private static final long serialVersionUID = 5617956742469631575L;
    }
}
