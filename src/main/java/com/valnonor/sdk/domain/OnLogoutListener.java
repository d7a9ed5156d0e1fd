/*
 * Single-method callback that receives a LogoutcallBack whose phone names the account being logged
 * out.
 */
package com.valnonor.sdk.domain;

/**
 * 游戏的注销回调 (AppConfig.logoutListener)：用户中心切换账号或注销时调用。
 */
public interface OnLogoutListener {

    void logoutSuccess(LogoutcallBack callback);
}
