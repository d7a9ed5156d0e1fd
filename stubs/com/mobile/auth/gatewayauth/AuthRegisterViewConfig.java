// Stand-in for the one-key sign-in SDK's AuthRegisterViewConfig (com.mobile.auth.gatewayauth),
// which the build cannot get. Not the real SDK: a view the app adds to the auth page, where it
// goes, and what its click runs. The page is not drawn here (see PhoneNumberAuthHelper), so the
// builder takes them and keeps none.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {

    /** Where on the page a registered view goes. */
    public static class RootViewId {
        /** The page body, below the number and the login button (the callers also pass 0). */
        public static final int ROOT_VIEW_ID_BODY = 0;
    }

    public static class Builder {

        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
