/*
 * Reads only code and msg; other keys in the response are ignored, and code stays 0 when it is
 * absent.
 */
package com.valnonor.sdk.domain;

/**
 * 根据token获取用户信息 (getUserInfoByToken)，返回 {"code":1,"msg":""}。
 */
public class TokenGetUserInfoResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
