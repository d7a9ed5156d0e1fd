// Stand-in for the one-key sign-in SDK's AuthUIControlClickListener (com.mobile.auth.gatewayauth),
// which the build cannot get. Not the real SDK: the page's own controls report their clicks here
// with a code and a JSON detail.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
