/*
 * Public-field holder with no constructor; phone stays null until a caller assigns it.
 */
package com.valnonor.sdk.domain;

/**
 * 注销时交给游戏的账号手机号。
 */
public class LogoutcallBack {

    public String phone;
}
