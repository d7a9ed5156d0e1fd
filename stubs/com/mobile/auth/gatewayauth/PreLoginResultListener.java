// Stand-in for the one-key sign-in SDK's PreLoginResultListener (com.mobile.auth.gatewayauth),
// which the build cannot get. Not the real SDK: the outcome of PhoneNumberAuthHelper's preload.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String carrier);

    void onTokenFailed(String carrier, String message);
}
