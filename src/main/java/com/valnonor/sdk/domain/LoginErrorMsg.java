/*
 * Plain holder that pairs an error code with its message; both fields are public and can be
 * changed.
 */
package com.valnonor.sdk.domain;

/**
 * 登录失败时交给游戏的错误码和提示。
 */
public class LoginErrorMsg {

    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
