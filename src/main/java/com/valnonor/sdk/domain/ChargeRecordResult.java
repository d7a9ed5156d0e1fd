/*
 * Read-only page of charge records. code is a String compared against "1", and each record carries
 * an amount, a time and a payment type.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 充值记录 (getPayRecords)：code 为 "1" 时 data 为一页记录，total_page 为总页数。
 */
public class ChargeRecordResult {

    private String code;
    private int total_page;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A boxed Double, so a missing amount is null rather than 0.0 and must be checked before
         * unboxing.
         */
        private Double b; //金额
        private String d; //时间
        private String paytype;

        public Double getB() {
            return b;
        }

        public String getD() {
            return d;
        }

        public String getPaytype() {
            return paytype;
        }
    }
}
