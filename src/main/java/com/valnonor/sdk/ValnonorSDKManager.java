/*
 * One manager object fronts every SDK operation. The first getInstance creates it, and later calls
 * rebind it to a new Activity when the game recreates its screen. init copies the credentials into
 * AppConfig, fetches game settings and runs a version check off the main thread, then either shows
 * an update dialog or runs the game's ready callback. login and pay open SDK activities and pass
 * callbacks through static fields. The floating icon lives in the current Activity's window, and
 * showFloat is the one place that matches it to AppConfig.loggedIn and hiddenFloat.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnonor.sdk.domain.GameSettingResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.RoleData;
import com.valnonor.sdk.floatwindow.FloatLayout;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.onekeylogin.OneKeyLoginActivity;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.DownloadService;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import screen.ScreenUtils;
import teltario.config.AppConfig;
import teltario.task.TaskExecutor;
import teltario.util.ApiClient;
import teltario.util.AppUtils;
import teltario.util.CrashHandler;
import teltario.window.HomeWindow;

/**
 * SDK入口：初始化、登录、支付、角色上报、注销与悬浮球
 */
public class ValnonorSDKManager {

    /**
     * One instance for the process; it holds an Activity reference, so it lives as long as the
     * last Activity passed in.
     */
    private static ValnonorSDKManager instance;
    /** 登录界面向它回报登录结果 */
    public static OnLoginListener loginlistener;

    private Activity activity;
    /**
     * Null whenever no icon is attached; showFloat uses this null to decide whether to add or
     * remove.
     */
    FloatLayout floatView;
    WindowManager.LayoutParams floatParams;
    private WindowManager floatManager;

    private ValnonorSDKManager(Activity activity) {
        this.activity = activity;
    }

    public static ValnonorSDKManager getInstance(Activity activity) {
        if (instance == null) {
            // The first Activity passed in is kept unless a later call passes a different one.
            instance = new ValnonorSDKManager(activity);
        } else if (activity != null && activity != instance.activity) {
            // 游戏界面重建：悬浮球离开旧窗口（窗口已关闭时系统已移除），登录后由 showFloat 加到新界面
            if (instance.floatView != null && instance.floatView.isAttachedToWindow()) {
                // Removed through the manager of the old window it was added to, before the
                // references are swapped.
                instance.floatManager.removeView(instance.floatView);
            }
            instance.floatView = null;
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * 读取平台的游戏设置，安装崩溃收集，再检查版本：平台有新版本时弹出更新框，否则运行 onReady
     */
    public void init(String appId, String appKey, String gameId, final Runnable onReady) {
        AppConfig.appId = appId;
        AppConfig.appKey = appKey;
        AppConfig.gameId = gameId;
        CrashHandler.getInstance().init(activity.getApplicationContext(), appId);
        // Read on the calling thread and captured as final, so the background request and
        // onPostExecute compare against the same installed version.
        final int versionCode = AppUtils.getVersionCodeByPackage(activity, activity.getPackageName());
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                ApiClient api = ApiClient.getInstance(activity);
                GameSettingResult.DataBean data = api.getGameSetting().getData();
                if (data != null) {
                    AppConfig.appSettings.haveCoupon = data.isHaveCoupon();
                    AppConfig.appSettings.haveGift = data.isHaveGift();
                    AppConfig.appSettings.sdkhz_show = data.isSdkhz_show();
                    AppConfig.appSettings.cancellation_show = data.isCancellation_show();
                    AppConfig.appSettings.sdkXfcIcon = data.getSdkXfcIcon();
                    AppConfig.appSettings.alertDownApp = data.isAlertDownApp();
                    AppConfig.appSettings.onkeylogin = data.isOnkeylogin();
                    AppConfig.appSettings.onkeylogin_secret = data.getOnkeylogin_secret();
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("gameid", AppConfig.gameId);
                    obj.put("cpsname", AppConfig.cpsName);
                    obj.put("versionCode", versionCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return api.getVersionCode(obj.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                JSONObject newest = null;
                try {
                    // Only a reply with code 1 and non-null data is parsed; any other reply, or
                    // JSON that fails to parse, leaves newest null.
                    newest = result.code == 1 && result.data != null ? new JSONObject(result.data) : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: with 12 installed, a reply of 13 shows the update dialog and onReady
                // never runs, while a reply of 12, or a missing field (optInt gives 0), goes on to
                // onReady.
                if (newest != null && newest.optInt("versionCode") > versionCode) {
                    showUpdate(newest.optString("url"));
                } else if (onReady != null) {
                    onReady.run();
                }
            }
        }.execute();
    }

    // 更新框的按钮绑定下载服务，并显示下载进度
    private void showUpdate(final String url) {
        DialogUtil.updateDialog(activity, new DialogUtil.UpdateCallback() {
            @Override
            public void onUpdateClick(final ProgressBar progressBar, Dialog dialog, final TextView tv_progress) {
                // The download URL reaches the service as an intent extra; BIND_AUTO_CREATE starts
                // the service if it is not already running.
                Intent intent = new Intent(activity, DownloadService.class);
                intent.putExtra("download_url", url);
                activity.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        ((DownloadService.LocalBinder) service).getService().setProgressListener(new DownloadService.ProgressListener() {
                            @Override
                            public void onProgress(float progress) {
                                // Progress is treated as a fraction: 0.42 becomes 42 on the bar
                                // and "42%" in the label.
                                progressBar.setProgress((int) (progress * 100));
                                tv_progress.setText((int) (progress * 100) + "%");
                            }
                        });
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
            }
        });
    }

    /**
     * 打开登录界面；登录成功后显示悬浮球
     */
    public void login(final OnLoginListener listener) {
        // The game's listener is wrapped so that a successful login marks the session as logged in
        // and shows the icon before the game is told; errors pass straight through.
        loginlistener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                // Must come before showFloat, which adds the icon only when loggedIn is true.
                AppConfig.loggedIn = true;
                showFloat();
                listener.loginSuccess(callBack);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                listener.loginError(msg);
            }
        };
        activity.startActivity(new Intent(activity, OneKeyLoginActivity.class));
    }

    /** 用户中心注销时回调游戏 */
    public void setLogoutListener(OnLogoutListener listener) {
        AppConfig.logoutListener = listener;
    }

    public void pay(OrderInfo orderInfo, OnPaymentListener listener) {
        // Stored in a static field of the charge activity, so a second pay() call replaces the
        // first listener.
        ChargeActivity.paymentListener = listener;
        Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra("order_info", orderInfo);
        activity.startActivity(intent);
    }

    /**
     * 保存并上报角色
     */
    public void role(final RoleData roleData) {
        // Saved in AppConfig before the upload starts, so the stored role is current even if the
        // request fails.
        AppConfig.roleInfo = roleData;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The time is sent in whole seconds: for example, 1234567 ms becomes "1234".
                ApiClient.getInstance(activity).setRole(roleData.roleId, roleData.roleName, roleData.serverName,
                        String.valueOf(System.currentTimeMillis() / 1000), "", null);
            }
        });
    }

    /**
     * 结束会话并隐藏悬浮球
     */
    public void logout() {
        AppConfig.loggedIn = false;
        showFloat();
    }

    /**
     * 登录后显示悬浮球，未登录或 hiddenFloat 时隐藏
     */
    public void showFloat() {
        // Adding only when floatView is null and removing only when it is non-null means repeated
        // calls never add a second icon or remove one twice.
        if (AppConfig.loggedIn && !AppConfig.hiddenFloat) {
            if (floatView == null) {
                addFloat();
            }
        } else if (floatView != null) {
            // Removed through the WindowManager that addFloat stored, then set to null so a later
            // login builds a fresh icon.
            floatManager.removeView(floatView);
            floatView = null;
        }
    }

    private void addFloat() {
        final int size = ScreenUtils.dpToPx(activity, 48);
        floatManager = activity.getWindowManager();
        floatView = new FloatLayout(activity);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_float"));
        floatView.addView(icon, size, size);
        // TYPE_APPLICATION keeps the icon inside this Activity's window, and FLAG_NOT_FOCUSABLE
        // leaves key input going to the game.
        floatParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        floatParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatParams.y = size * 2;
        floatView.setOnIconMoveListener(new FloatLayout.OnIconMoveListener() {
            @Override
            public void onIconMove(float rawX, float rawY) {
                // Centres the icon under the finger: with size 144 and a touch at (500, 800), the
                // window moves to (428, 728).
                floatParams.x = (int) rawX - size / 2;
                floatParams.y = (int) rawY - size / 2;
                floatManager.updateViewLayout(floatView, floatParams);
            }

            @Override
            public void onIconClick() {
                // Opens the home window and passes pageMessage, so the icon is checked again when
                // that window reports back.
                HomeWindow.show(activity, pageMessage);
            }
        });
        floatManager.addView(floatView, floatParams);
    }

    // 用户中心关闭后通知悬浮球
    private final HamePageMessage pageMessage = new HamePageMessage() {
        @Override
        public void sendMessage(boolean refresh) {
            // Checks the icon against AppConfig again; the refresh flag is ignored.
            showFloat();
        }
    };
}
