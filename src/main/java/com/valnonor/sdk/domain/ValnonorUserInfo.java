/*
 * Plain pair of phone and password; both are public and null until assigned.
 */
package com.valnonor.sdk.domain;

/**
 * 本地保存的一个登录账号 (UserLoginDao)。
 */
public class ValnonorUserInfo {

    public String phone;
    public String password;
}
