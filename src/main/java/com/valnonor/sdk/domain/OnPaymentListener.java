/*
 * Callback the game implements: it receives payment details on success or an error object on
 * failure.
 */
package com.valnonor.sdk.domain;

/**
 * 游戏的支付回调 (ChargeActivity.paymentListener)。
 */
public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo info);

    void paymentError(PaymentErrorMsg msg);
}
