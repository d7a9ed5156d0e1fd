/*
 * Callback pair: doCancel when the dialog is dismissed without finishing, and onBindSuccess with
 * the outcome flag.
 */
package com.valnonor.sdk.domain;

/**
 * 实名认证 (IdentifyDialog) 和手机绑定 (PhoneBindDialog) 的结果回调。
 */
public interface IdentifyCallback {

    void doCancel();

    void onBindSuccess(boolean success);
}
