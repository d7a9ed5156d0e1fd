/*
 * The constructor sets code, message and amount together; all three stay public and writable
 * afterward.
 */
package com.valnonor.sdk.domain;

/**
 * 支付失败时交给游戏的错误码 (-1 失败, -5 用户取消, 支付宝的 resultStatus)、提示和金额。
 */
public class PaymentErrorMsg {

    public int code;
    public String msg;
    public double money;

    public PaymentErrorMsg(int code, String msg, double money) {
        this.code = code;
        this.msg = msg;
        this.money = money;
    }
}
