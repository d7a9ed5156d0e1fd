/*
 * Plain holder filled by its constructor. All three fields stay public and writable, so a receiver
 * can change them after construction.
 */
package com.valnonor.sdk.domain;

/**
 * 登录成功时交给游戏的账号 (小号)、登录时间和签名。
 */
public class LogincallBack {

    public String username;
    public long logintime;
    public String sign;

    public LogincallBack(String username, long logintime, String sign) {
        this.username = username;
        this.logintime = logintime;
        this.sign = sign;
    }
}
