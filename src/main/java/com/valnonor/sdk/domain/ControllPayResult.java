/*
 * Same code and msg shape as the generic status result, kept as its own type for the
 * payment-control call.
 */
package com.valnonor.sdk.domain;

/**
 * 支付控制信息 (getControllPayInfo)，返回 {"code":1,"msg":""}。
 */
public class ControllPayResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
