/*
 * Callback the game implements: it receives a LogincallBack on success or a LoginErrorMsg on
 * failure.
 */
package com.valnonor.sdk.domain;

/**
 * 游戏的登录回调 (ValnonorSDKManager.loginlistener)。
 */
public interface OnLoginListener {

    void loginSuccess(LogincallBack callBack);

    void loginError(LoginErrorMsg msg);
}
