/*
 * Login screen with two tabs, account-password and phone, that share one content frame. Both tab
 * views are built once, and switching only swaps which root view sits in the frame. Each path puts
 * the account into AppConfig.userInfo and then hands control to OneKeyLoginActivity.checkIdentity.
 * Results of the activities that later steps start come back through onActivityResult and are
 * forwarded to OneKeyLoginActivity.onLoginResult.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.ui.onekeylogin.OneKeyLoginActivity;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;
import teltario.login.AccountLoginView;
import teltario.login.PhoneLoginView;
import teltario.store.UserLoginDao;
import teltario.util.ApiClient;
import teltario.util.AppUtils;

/**
 * 账号密码登录与手机验证码登录/注册。登录后的实名、绑定手机、公告与小号步骤与一键登录相同
 * (OneKeyLoginActivity.checkIdentity)
 */
public class LoginActivity extends BaseActivity {

    private FrameLayout contentLayout;
    private TextView accountTab;
    private TextView phoneTab;
    private AccountLoginView accountLoginView;
    private PhoneLoginView phoneLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_activity_login"));
        // Must run before any login, because the background task reads AppConfig.deviceMsg.device
        // when it builds the request.
        AppConfig.deviceMsg = AppUtils.getDeviceMsg(this, 2);
        contentLayout = findViewById(MResource.getIdByName(this, "id", "fl_content"));
        accountTab = findViewById(MResource.getIdByName(this, "id", "tv_account_login"));
        phoneTab = findViewById(MResource.getIdByName(this, "id", "tv_phone_login"));
        // Both views are created once and kept, so text typed on one tab is still there after
        // switching away and back.
        accountLoginView = new AccountLoginView(this, new OnAccountLoginListener() {
            @Override
            public void onLogin(String username, String password) {
                login(username, password);
            }
        });
        phoneLoginView = new PhoneLoginView(this, new PhoneLoginView.LoginCallback() {
            @Override
            public void onLoginSuccess(String username, String password, String wzname, boolean isRz) {
                // The phone view has already done the network call, so its values go straight into
                // the shared user info before the common follow-up.
                AppConfig.userInfo.username = username;
                AppConfig.userInfo.password = password;
                AppConfig.userInfo.phone = wzname;
                OneKeyLoginActivity.checkIdentity(LoginActivity.this, isRz);
            }
        });
        accountTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(true);
            }
        });
        phoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(false);
            }
        });
        // The phone tab is the one shown first.
        showView(false);
    }

    private void showView(boolean account) {
        // Clearing the frame first is required, because adding a view that already has a parent
        // throws IllegalStateException.
        contentLayout.removeAllViews();
        contentLayout.addView(account ? accountLoginView.getRootView() : phoneLoginView.getRootView());
        accountTab.setSelected(account);
        phoneTab.setSelected(!account);
    }

    /**
     * 账号密码登录，成功后与手机登录一样保存账号
     */
    @SuppressLint("StaticFieldLeak")
    private void login(final String username, final String password) {
        // Shown on the UI thread before the background work starts; onPostExecute closes it on
        // every path.
        showDialog("登录中...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Request body: typed credentials, device, app id, unique id and game id under
                    // the short keys the server expects.
                    jsonObject.put("z", username);
                    jsonObject.put("b", password);
                    jsonObject.put("c", AppConfig.deviceMsg.device);
                    jsonObject.put("d", AppConfig.appId);
                    jsonObject.put("e", AppUtils.getUniqueId(mContext));
                    jsonObject.put("x", AppConfig.gameId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ApiClient.getInstance(mContext).login(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                dismissDialog();
                // Any code other than 1 counts as failure, including the default 0. A null msg
                // falls back to a generic network message.
                if (resultCode.code != 1) {
                    Toast.makeText(mContext, resultCode.msg == null ? "网络出问题了，请稍后再试" : resultCode.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any stored entry under the typed username is removed first. It is saved again
                // only when a channel name exists and saving is not disabled, so otherwise the
                // account ends up not stored.
                if (UserLoginDao.getInstance(mContext).hasUser(username)) {
                    UserLoginDao.getInstance(mContext).deleteUser(username);
                }
                String channelName = AppUtils.getChannel(mContext);
                if (!TextUtils.isEmpty(channelName) && !AppConfig.disableAccountSave) {
                    UserLoginDao.getInstance(mContext).saveUser(username, password);
                }
                // The account name comes from the server response while the password is the typed
                // one; the stored entry above uses the typed username instead.
                AppConfig.userInfo.username = resultCode.username;
                AppConfig.userInfo.password = password;
                AppConfig.userInfo.phone = resultCode.phone;
                OneKeyLoginActivity.checkIdentity(LoginActivity.this, resultCode.isRz);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded unchanged, so the steps that checkIdentity launches report back to the shared
        // handler whichever screen started them.
        OneKeyLoginActivity.onLoginResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the progress dialog does not outlive this activity's
        // window.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Implemented in onCreate and passed to AccountLoginView, which calls it with the entered
     * credentials.
     */
    public interface OnAccountLoginListener {
        void onLogin(String username, String password);
    }
}
