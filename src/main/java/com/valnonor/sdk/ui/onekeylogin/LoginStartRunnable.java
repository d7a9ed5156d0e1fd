/*
 * Runs on the UI thread to start the server login with the dispatcher's token, then closes the
 * auth page.
 */
package com.valnonor.sdk.ui.onekeylogin;

class LoginStartRunnable implements Runnable {

  final LoginTokenDispatcher dispatcher;

  LoginStartRunnable(LoginTokenDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  @Override
  public void run() {
    dispatcher.activity.startLogin(dispatcher.token);
    dispatcher.activity.authHelper.quitLoginPage();
  }
}
