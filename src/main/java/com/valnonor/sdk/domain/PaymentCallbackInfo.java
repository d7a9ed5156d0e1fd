/*
 * Public-field holder with no constructor; callers set money, msg and subUserName one by one.
 */
package com.valnonor.sdk.domain;

/**
 * 支付成功时交给游戏的金额、提示和小号。
 */
public class PaymentCallbackInfo {

    public double money;
    public String msg;
    public String subUserName;
}
