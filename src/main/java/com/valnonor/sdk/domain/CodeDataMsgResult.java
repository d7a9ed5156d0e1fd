/*
 * Status holder with getters only; here code is an int, unlike the String status in some other
 * results.
 */
package com.valnonor.sdk.domain;

/**
 * 接口返回 {"code":1,"msg":""}。
 */
public class CodeDataMsgResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
