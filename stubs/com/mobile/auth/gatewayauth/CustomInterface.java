// Stand-in for the one-key sign-in SDK's CustomInterface (com.mobile.auth.gatewayauth), which the
// build cannot get. Not the real SDK: the click of a view the app registered on the auth page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
