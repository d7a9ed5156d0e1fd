// Stand-in for the one-key sign-in SDK's PhoneNumberAuthHelper (com.mobile.auth.gatewayauth), which
// the build cannot get. Not the real SDK: it reaches no carrier. Like this machine, it finds no SIM
// card or mobile network, so the environment check and getLoginToken report a failure to the
// TokenResultListener. Only a test's own call to setNextToken makes the next getLoginToken hand
// out a token (code CODE_SUCCESS). The auth page is the provider's UI and is not drawn: the
// helper takes its UI config, views and click listener and keeps only the layouts laid over it,
// for the delegate that binds one. Results reach the listeners on the main thread, after the call
// that asked for them has returned.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {

    /** The code OneKeyLoginActivity takes as a token handed out. */
    public static final String CODE_SUCCESS = "600000";
    /** This stand-in's code for "no SIM card or mobile network". */
    public static final String CODE_NO_MOBILE_NETWORK = "600900";

    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;
    private static String nextToken;

    private final Reporter reporter = new Reporter();
    private TokenResultListener tokenListener;
    private final List<AuthRegisterXmlConfig> registeredXml = new ArrayList<AuthRegisterXmlConfig>();

    /** The logger switch of the helper. */
    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }

    private PhoneNumberAuthHelper() {
    }

    /** The one helper; each call hands it the context and the listener for its results. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    /** A test's own call: a SIM and mobile network are there until the next getLoginToken hands out token. */
    public static synchronized void setNextToken(String token) {
        nextToken = token;
    }

    /** The helper getInstance made, or null. */
    public static synchronized PhoneNumberAuthHelper current() {
        return instance;
    }

    private static synchronized boolean mobileNetworkThere() {
        return nextToken != null;
    }

    private static synchronized String takeToken() {
        String token = nextToken;
        nextToken = null;
        return token;
    }

    public Reporter getReporter() {
        return reporter;
    }

    /** The app's key for the provider; the provider checks it, there is none here to check it. */
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        tokenListener = listener;
    }

    /** Reports a failure to the listener when there is no SIM card or mobile network. */
    public void checkEnvAvailable() {
        // With a token set, nothing at all reaches the listener, whereas the provider's check
        // reports its success as well; only the failure is ever delivered here.
        if (!mobileNetworkThere()) {
            deliver(false, new TokenRet(CODE_NO_MOBILE_NETWORK, "无SIM卡或移动网络未开启", null));
        }
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        // timeout is ignored and no carrier is asked: the outcome is fixed from whether a token is
        // set when this call is made, even if one is set before the post runs.
        final boolean there = mobileNetworkThere();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (there) {
                    listener.onTokenSuccess(getCurrentCarrierName());
                } else {
                    listener.onTokenFailed(getCurrentCarrierName(), "无SIM卡或移动网络未开启");
                }
            }
        });
    }

    /** Hands out the token a test set, as if the user had tapped login on the page; else fails. */
    public void getLoginToken(Context context, int timeout) {
        // context and timeout are ignored and no page opens; the provider's call also reports the
        // page's own events through the listener before any token, so here every onTokenSuccess
        // carries a token, and a second call without a new setNextToken fails.
        String token = takeToken();
        if (token == null) {
            deliver(false, new TokenRet(CODE_NO_MOBILE_NETWORK, "无SIM卡或移动网络未开启", null));
        } else {
            deliver(true, new TokenRet(CODE_SUCCESS, "获取token成功", token));
        }
    }

    private void deliver(final boolean success, final TokenRet ret) {
        log((success ? "token: " : "failed: ") + ret.getCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener listener = tokenListener;
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onTokenSuccess(ret.toJsonString());
                } else {
                    listener.onTokenFailed(ret.toJsonString());
                }
            }
        });
    }

    /** The carrier of the SIM card; none here. */
    public String getCurrentCarrierName() {
        return "";
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
        // Only logs, since no page is open here, while the provider's call closes its auth page.
        log("quitLoginPage");
    }

    /** No page is drawn here, so none of its controls is clicked. */
    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    /** The page's look; no page is drawn here. */
    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /** A view for the page; no page is drawn here. */
    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        registeredXml.add(config);
    }

    /** The layouts laid over the page, for a test to inflate and bind as the page would. */
    public List<AuthRegisterXmlConfig> getRegisteredXmlConfigs() {
        return new ArrayList<AuthRegisterXmlConfig>(registeredXml);
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
        registeredXml.clear();
    }

    /** Privacy-alert registrations: the project adds none, so there is nothing to drop. */
    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    private void log(String message) {
        if (reporter.loggerEnable) {
            Log.d(TAG, message);
        }
    }
}
