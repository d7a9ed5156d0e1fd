/*
 * Read-only list of coupons with a numeric status; each coupon has an id, a claimed flag and an
 * unlimited flag.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 可领取的优惠券 (getGameCoupons)：code 为 1 时 data 为券列表。
 */
public class DealResult {

    private int code;
    private String msg;
    /**
     * Null when not filled in, so check it before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String is_get; //"1" 已领取
        private boolean unlimited; //可重复领取

        public String getId() {
            return id;
        }

        public String getIs_get() {
            return is_get;
        }

        public boolean isUnlimited() {
            return unlimited;
        }
    }
}
