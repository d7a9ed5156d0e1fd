/*
 * Handed to TaskExecutor; it carries the activity and token and reposts LoginStartRunnable onto
 * that activity's UI thread.
 */
package com.valnonor.sdk.ui.onekeylogin;

class LoginTokenDispatcher implements Runnable {

    final String token;
    final OneKeyLoginActivity activity;

    LoginTokenDispatcher(OneKeyLoginActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new LoginStartRunnable(this));
    }
}
