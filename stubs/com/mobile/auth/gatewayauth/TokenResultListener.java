// Stand-in for the one-key sign-in SDK's TokenResultListener (com.mobile.auth.gatewayauth), which
// the build cannot get. Not the real SDK: each call gets a TokenRet as JSON (TokenRet.fromJson).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
