/*
 * Runs the one-key phone login flow and then the post-login steps it shares with the password
 * screen. onCreate either falls back to LoginActivity or builds the auth helper and page config,
 * and preloadLoginPage then asks for a login token whichever way the accelerate call ends. A token
 * success goes through handleToken and LoginTokenDispatcher back to the UI thread in startLogin,
 * which runs LoginTask against the server. A successful server result stores the phone, then
 * chains checkIdentity, checkBindPhone and checkNotice, whose branches start TrumpetActivity.
 * onLoginResult turns the Intent that activity returns into a loginSuccess or loginError call on
 * ValnonorSDKManager.loginlistener. Login state passes between steps through the static
 * AppConfig.userInfo fields rather than through parameters.
 */
package com.valnonor.sdk.ui.onekeylogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.IdentifyCallback;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.ui.BaseActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.NoticeDialog;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;
import teltario.dialog.IdentifyDialog;
import teltario.dialog.PhoneBindDialog;
import teltario.task.TaskExecutor;
import login.AuthPageConfig;
import teltario.store.UserLoginDao;
import teltario.util.ApiClient;
import teltario.util.AppUtils;
import teltario.util.PrefsHelper;
import teltario.util.SdCardPrefs;

/**
 * 一键登录界面
 */
public class OneKeyLoginActivity extends BaseActivity {

    private static final String TAG = OneKeyLoginActivity.class.getSimpleName();


    /**
     * Created in setupAuthHelper, then reassigned in preloadLoginPage from a getInstance call on
     * the application context; LoginStartRunnable also reaches it to quit the auth page.
     */
    PhoneNumberAuthHelper authHelper;
    /**
     * Built in setupAuthHelper; preloadLoginPage passes it again, so setupAuthHelper has to run
     * first or preloadLoginPage would hand over null.
     */
    private TokenResultListener tokenListener;
    /**
     * Built in onCreate with 3 as the first argument in landscape and 2 otherwise; configure in
     * preloadLoginPage and restoreOrientation in onResume both use it.
     */
    private AuthPageConfig authPageManager;

    /**
     * Falls back to the password login screen when no one-key secret is configured, or when
     * xiaohao_logout holds a value. setupAuthHelper must run before AuthPageConfig.create,
     * because create is handed authHelper.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty unless the preference exists, so only a stored non-empty value forces the
        // fallback below.
        String xiaohao_logout="";
        if (PrefsHelper.contains(this,"xiaohao_logout")){
             xiaohao_logout=PrefsHelper.getString(this,"xiaohao_logout","");
        }
        Log.e("ll","sdk OneKeyLoginActivity ------- onCreate xiaohao_logout="+xiaohao_logout);
        if (TextUtils.isEmpty(AppConfig.appSettings.onkeylogin_secret)||!TextUtils.isEmpty(xiaohao_logout)) {
            Log.e("ll","sdk OneKeyLoginActivity 阿里一键登录 密钥为空, 请检查管理后台接口配置  或  从小号退出登录界面退出 ");
            Intent intent = new Intent(OneKeyLoginActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        setupAuthHelper(AppConfig.appSettings.onkeylogin_secret);
        authPageManager = AuthPageConfig.create(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                        3 : 2, this, authHelper);

        AppConfig.deviceMsg = AppUtils.getDeviceMsg(this, 1);
        preloadLoginPage();
        initAnalytics();
        // Clears the flag so the next launch tries one-key login again, since the check above
        // treats only a non-empty value as a request to fall back.
        PrefsHelper.putString(this,"xiaohao_logout","");
    }

    private void initAnalytics() {
        AppUtils.initAnalytics(this);
    }

    private void preloadLoginPage()//预登陆
    {
        // Uses the application context and the listener built in setupAuthHelper; the assignment
        // replaces the helper reference made there.
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);//使用事先认证密钥的初始化
        authHelper.checkEnvAvailable();//检查当前网络环境是否支持SDK认证（判断蜂窝网络是否开启）
        authPageManager.configure();//设置认证页面配置

        authHelper.setAuthPageUseDayLight(true);
        authHelper.keepAuthPageLandscapeFullSreen(true);
        authHelper.expandAuthPageCheckedScope(true);
        //预登录接口，会加速拉起认证页的速度

        showDialog("加载中");
        // Both outcomes of the 5000 ms preload go on to requestLoginToken with 10000, so a failed
        // preload still requests a token; the loading dialog shown just before is dismissed in
        // either tokenListener callback.
        authHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenFailed(String carrier, String message) {
                Log.e(TAG, "accelerateLoginPage onTokenFailed：" + carrier + " ,s1=" + message);
                requestLoginToken(10000);//调用登录接口
            }

            @Override
            public void onTokenSuccess(String carrier) {
                Log.e(TAG, "accelerateLoginPage onTokenSuccess：" + carrier);
                requestLoginToken(10000);
            }
        });
    }

    public void requestLoginToken(int timeout) {
        // The result arrives asynchronously in tokenListener's onTokenSuccess or onTokenFailed,
        // not as a return value.
        authHelper.getLoginToken(this, timeout);//免密登陆接口
    }

    public void handleToken(String token) {
        // LoginTokenDispatcher posts back to the UI thread, where startLogin runs and the auth
        // page is quit.
        TaskExecutor.execute(new LoginTokenDispatcher(this, token));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onLoginResult(this, requestCode, resultCode, data);
    }

    /**
     * Shared with LoginActivity, which starts TrumpetActivity through the same steps.
     */
    public static void onLoginResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Only the pair of request code 800 and result code 900 is handled; any other result
        // leaves the activity open. An empty or missing username extra reports an error with code
        // -1 and the msg extra; otherwise the username, logintime (-1 if absent) and sign extras
        // go to loginSuccess. The activity finishes whether or not a listener is set.
        if (requestCode == 800 && resultCode == 900) {
            if (ValnonorSDKManager.loginlistener != null) {
                if (TextUtils.isEmpty(data.getStringExtra("username"))) {
                    LoginErrorMsg msg = new LoginErrorMsg(-1, data.getStringExtra("msg"));
                    ValnonorSDKManager.loginlistener.loginError(msg);
                } else {
                    LogincallBack callBack = new LogincallBack(data.getStringExtra("username"), data.getLongExtra("logintime", -1)
                            , data.getStringExtra("sign"));
                    ValnonorSDKManager.loginlistener.loginSuccess(callBack);
                }
            } else
                Toast.makeText(activity, "登录回调onLoginListener为空", Toast.LENGTH_SHORT).show();

            activity.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restoreOrientation runs on every resume while a one-key secret is configured.
        if (!TextUtils.isEmpty(AppConfig.appSettings.onkeylogin_secret))
            authPageManager.restoreOrientation();
    }

    public void setupAuthHelper(String appKey) {

        // On success the flow goes on only when the code is 600000, which the inline comment marks
        // as a token obtained; any other success code just dismisses the dialog, and unparsable
        // data is logged.
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String data) {
                dismissLoadingDialog();

                try {
                    final TokenRet ret = TokenRet.fromJson(data);
                    if ("600000".equals(ret.getCode()))//获取 token 成功
                    {
                        handleToken(ret.getToken());
                        authHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String data) {
                Log.e(TAG, "获取token失败：" + data);
                dismissLoadingDialog();
                authHelper.hideLoginLoading();
                //设备不支持、蜂窝网络环境未打开、无 sim 卡、sim 卡运营商信息未打开等，会走此回调
                try {
                    TokenRet ret = TokenRet.fromJson(data);
                    // Any code other than 700000 opens LoginActivity, and every parsed failure
                    // then finishes this activity; a parse exception skips both, but the auth page
                    // is still quit and the listener detached below.
                    if (!"700000".equals(ret.getCode()))//非按钮事件
                    {
                        Intent intent = new Intent(OneKeyLoginActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                authHelper.quitLoginPage();
                authHelper.setAuthListener(null);
            }
        };
        // Created with the activity context; the appKey passed in is the one-key secret read in
        // onCreate.
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(appKey);
    }

    public void dismissLoadingDialog() {
        dismissDialog();
    }

    void startLogin(String token) {
        // Puts the token into AppConfig.userInfo, the object LoginTask builds its request from.
        AppConfig.userInfo.token = token;
        showDialog("登录中...");
        new LoginTask().execute();
    }

    /**
     * With isRz false a non-cancelable IdentifyDialog is shown, where cancelling finishes the
     * activity and success moves on to checkBindPhone; with isRz true it goes straight to
     * checkBindPhone.
     */
    public static void checkIdentity(final BaseActivity activity, boolean isRz) {
        if (!isRz) {
            final IdentifyDialog dialog = new IdentifyDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's text fields bring up the soft
            // keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.setView(new EditText(activity));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setCallback(new IdentifyCallback() {
                @Override
                public void doCancel() {
                    dialog.dismiss();
                    activity.finish();
                }

                @Override
                public void onBindSuccess(boolean isFirst) {
                    dialog.dismiss();
                    checkBindPhone(activity);
                }
            });
        } else {
            checkBindPhone(activity);
        }
    }

    /**
     * An account with no phone is offered PhoneBindDialog, unless the player chose "bind_no_tip".
     * Binding or closing goes on to the notice.
     */
    private static void checkBindPhone(final BaseActivity activity) {
        if (!TextUtils.isEmpty(AppConfig.userInfo.phone)
                || "1".equals(SdCardPrefs.getInstance(activity).getValue("bind_no_tip"))) {
            checkNotice(activity);
            return;
        }
        // The dialog closes itself on close and "no tip"; a successful binding leaves it open.
        final PhoneBindDialog[] dialog = new PhoneBindDialog[1];
        dialog[0] = new PhoneBindDialog(activity, new IdentifyCallback() {
            @Override
            public void doCancel() {
                checkNotice(activity);
            }

            @Override
            public void onBindSuccess(boolean isFirst) {
                dialog[0].dismiss();
                checkNotice(activity);
            }
        });
        dialog[0].show();
    }

    @SuppressLint("StaticFieldLeak")
    static void checkNotice(final BaseActivity activity) {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Sends appId, appKey and username under keys c, b and z; a JSONException is only
                // logged, so the request still goes out with whatever keys were put.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("c", AppConfig.appId);
                    jsonObject.put("b",AppConfig.appKey);
                    jsonObject.put("z",AppConfig.userInfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ApiClient.getInstance(activity).getNoticeBoard(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);

                // A code other than 1 skips the notice and starts TrumpetActivity; an exception
                // while reading the body, such as a missing key, is logged and starts nothing.
                if (resultCode.code == 1) {
                    try {
                        JSONObject object = new JSONObject(resultCode.data);
                        // The literal text "null" means there is no notice. TrumpetActivity opens;
                        // no path finishes this activity, which waits for its 900 result.
                        if (object.getString("content").equals("null")) {
                            TrumpetActivity.start(activity, true);
                            return;
                        }
                        final String url = object.getString("url");
                        Logger.msg("notice_id" + SdCardPrefs.getInstance(activity).getValue("notice_id"));
                        // The notice shows only when status is 1 and its id differs from the
                        // stored notice_id; the id is saved before showing. Example: stored id 5
                        // and server id 6 with status 1 shows the dialog and stores 6; a later
                        // reply with id 6 goes straight to TrumpetActivity.
                        if (object.getInt("status") == 1 && !object.getString("id").equals(SdCardPrefs.getInstance(activity).getValue("notice_id"))) {
                            SdCardPrefs.getInstance(activity).putValue("notice_id", object.getString("id"));
                            final NoticeDialog noticeDialog = new NoticeDialog();
                            Bundle bundle = new Bundle();
                            // The dialog receives the url field under the key content, not the
                            // content field.
                            bundle.putString("content", url);
                            noticeDialog.setArguments(bundle);
                            noticeDialog.show(activity.getFragmentManager(), NoticeDialog.class.getName());
                            // On this branch TrumpetActivity starts only after the dialog is
                            // cancelled.
                            noticeDialog.setCancelCallback(new NoticeDialog.CancelCallback() {
                                @Override
                                public void doCancel() {
                                    noticeDialog.dismiss();
                                    TrumpetActivity.start(activity, true);
                                }
                            });
                        } else {
                            TrumpetActivity.start(activity, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TrumpetActivity.start(activity,true);
                }
            }
        }.execute();
    }

    public class LoginTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            // The request body comes from AppConfig.userInfo, which startLogin filled with the
            // token.
            JSONObject jsonObject = AppConfig.userInfo.buildJsonOneKeyLogin(OneKeyLoginActivity.this);
            return ApiClient.getInstance(OneKeyLoginActivity.this).onekeyRegister(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);

            try {
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null result returns with the dialog dismissed and no listener call, leaving this
            // activity open.
            if (resultCode == null)
                return;

            // Codes 1, 200 and -11 count as success. Any other code clears the stored username and
            // password, reports the code and message to loginlistener (a default text replaces a
            // null msg), shows a toast and finishes the activity.
            if (resultCode.code != 1 && resultCode.code != 200 && resultCode.code != -11) {
                AppConfig.userInfo.username = "";
                AppConfig.userInfo.password = "";
                String msg = resultCode.msg;
                msg = msg == null ? "网络出问题了，请稍后再试" : msg;

                LoginErrorMsg error = new LoginErrorMsg(resultCode.code, msg);
                ValnonorSDKManager.loginlistener.loginError(error);
                Toast.makeText(OneKeyLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                finish();

                return;
            }
            AppConfig.userInfo.phone = resultCode.phone;
            //从这里开始保存到本地
            if (UserLoginDao.getInstance(OneKeyLoginActivity.this).hasUser(AppConfig.userInfo.phone)) {
                UserLoginDao.getInstance(OneKeyLoginActivity.this).deleteUser(AppConfig.userInfo.phone);
            }
            String channelName= AppUtils.getChannel(OneKeyLoginActivity.this);
            Log.e("ll","渠道号 channelName="+channelName);
            // The account is stored locally only when a channel name exists and
            // AppConfig.disableAccountSave is false.
            if (!TextUtils.isEmpty(channelName)&&!AppConfig.disableAccountSave)
            {
                UserLoginDao.getInstance(OneKeyLoginActivity.this).saveUser(AppConfig.userInfo.phone, resultCode.password);
            }

            // username is set after the phone is stored; checkNotice later sends it in its
            // request.
            AppConfig.userInfo.username = resultCode.username;
            checkIdentity(OneKeyLoginActivity.this, resultCode.isRz);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from dismissing the dialog is logged so that super.onDestroy still
            // runs.
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
