/*
 * Wraps the my-coupons response. Here code is an int, unlike the string code in TrumpetResult.
 * Each list item reuses DealResult.DataBean, so both coupon sources share one item type.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 我的抵扣券 (getMyCoupons)：code 为 1 时 data.lists 为券列表，与 DealResult 的券同一格式。
 */
public class MyDeductionResult {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Has no initializer, so it stays null when the response carries no lists key; check it
         * before iterating.
         */
        private List<DealResult.DataBean> lists;

        public List<DealResult.DataBean> getLists() {
            return lists;
        }
    }
}
