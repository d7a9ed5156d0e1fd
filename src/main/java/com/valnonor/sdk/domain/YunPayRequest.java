/*
 * The constructor sets both fields; they stay public, so receivers can read or replace them
 * directly.
 */
package com.valnonor.sdk.domain;

/**
 * 云游戏支付请求：由宿主打开的支付地址和支付方式，放在 Event 的 data 中。
 */
public class YunPayRequest {

    public String url;
    public String payType;

    public YunPayRequest(String url, String payType) {
        this.url = url;
        this.payType = payType;
    }
}
