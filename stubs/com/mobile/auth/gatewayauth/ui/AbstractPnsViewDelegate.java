// Stand-in for the one-key sign-in SDK's AbstractPnsViewDelegate (com.mobile.auth.gatewayauth.ui),
// which the build cannot get. Not the real SDK: binds a layout registered with
// AuthRegisterXmlConfig once the page has inflated it (bind), and finds views in it.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View rootView;

    public abstract void onViewCreated(View view);

    /** What the page does once the registered layout is inflated. */
    public void bind(View rootView) {
        this.rootView = rootView;
        onViewCreated(rootView);
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
