/*
 * Shows a dimmed, centered overlay through the WindowManager that serves as the user's home page,
 * and stacks further panels above it using the same layout parameters. A single live instance is
 * kept in a static field. show() tears down any existing instance first, and hide() or
 * hideAndNotify() remove every stacked panel and then the root before clearing that field.
 * Construction sizes and inflates the root for the current orientation, wires the clicks and
 * restores the red-dot badges from preferences. It then starts a background fetch whose result
 * fills the user fields and may force a re-login. Clicks open sub-panels through addPanel and
 * clear their badge, or log the user out.
 */
package teltario.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

import java.util.ArrayList;
import java.util.List;

import teltario.config.AppConfig;
import teltario.dialog.GameDownloadDialog;
import teltario.dialog.HiddenFloatTipDialog;
import teltario.dialog.ReloginDialog;
import com.valnonor.sdk.ValnonorSDKManager;
import teltario.util.ApiClient;
import teltario.util.AppUtils;
import teltario.util.InviteUtils;
import teltario.util.PrefsHelper;

/**
 * 首页
 * Sets the rotation animation, and initializes UI components.
 */

public class HomeWindow implements View.OnClickListener {
    /**
     * Static so the static show, hide, addPanel and removeTopPanel helpers can reach it; it is
     * reassigned in initWindow each time an instance is built.
     */
    private static WindowManager windowManager;
    /**
     * One params object serves the root and every panel, so each panel gets the same size, gravity
     * and dim as the home page.
     */
    private static WindowManager.LayoutParams layoutParams;
    /**
     * Static callback that hideAndNotify calls with false; each construction overwrites it.
     */
    private static HamePageMessage pageMessage;
    private LayoutInflater inflater;
    private static LinearLayout rootView;
    /**
     * Panels in the order they were added over the root; the last element is the one
     * removeTopPanel takes off.
     */
    private List<LinearLayout> panels = new ArrayList<>();
    /**
     * Current window, or null after a hide; the static helpers dereference it directly, so they
     * need a live instance.
     */
    public static HomeWindow instance;
    private TextView chargeText, settingText, activityText, giftText, kefuText, helpText, switchText, monthText, toolsText, couponText;
    private TextView nameText, nicknameText, ptbText, inviteText;
    private Context context;
    private ImageView avatarView, refreshButton;
    /**
     * Last response accepted by loadUserInfo; the settings entry does nothing while this is null.
     */
    private MainfragmentResult result;
    private View activityRedDot, settingRedDot, giftRedDot, kefuRedDot, couponRedDot;
    private SharedPreferences preferences;
    /**
     * Held in a field so its own confirm listener can dismiss it.
     */
    ReloginDialog dialog;
    /**
     * initWindow must run before initViews, because every view lookup goes through the rootView it
     * inflates.
     */
    HomeWindow(Context context, HamePageMessage pageMessage) {
        this.pageMessage = pageMessage;
        this.context = context;
        initWindow();
        initViews();
    }

    /**
     * Replaces any open instance, so calling show twice removes the first root and its panels
     * before attaching a new one.
     */
    public static HomeWindow show(Context context, HamePageMessage pageMessage) {
        if (HomeWindow.instance != null) {
            HomeWindow.hide();

        }
        HomeWindow.instance = new HomeWindow(context, pageMessage);
        return HomeWindow.instance;
    }

    /**
     * Removes the panels first and then the root, without notifying pageMessage; the logout paths
     * below use this variant.
     */
    public static void hide() {
        for (int i = 0; i < HomeWindow.instance.panels.size(); i++) {
            windowManager.removeView(HomeWindow.instance.panels.get(i));
        }
        windowManager.removeView(HomeWindow.rootView);
        HomeWindow.instance = null;
    }

    /**
     * Spins the refresh icon two full turns (0 to 720 degrees) around its center over 1.5 s,
     * slowing toward the end and holding the final angle, then fetches the user info again. The v
     * argument is not used; the animation always targets refreshButton.
     */
    private void rotateRefresh(View v) {
        RotateAnimation rotateAnimation;
        //参数说明：
        // fromDegrees 动画开始时图片的角度
        // toDegrees 动画结束时图片旋转的角度，正值为顺时针，负值为逆时针
        // pivotXType 动画在X轴相对于物件位置类型
        // pivotXValue 动画相对于物件的X坐标的开始位置
        // pivotXType 和 pivotXValue 两个参数合起来决定了动画在X轴的位置
        // pivotYType 动画在Y轴相对于物件位置类型
        // pivotYValue 动画相对于物件的Y坐标的开始位置
        // pivotYType 和 pivotYValue 两个参数合起来决定了动画在Y轴的位置
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setFillAfter(true);//记录当前动画结束时所在的位置
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        refreshButton.setAnimation(rotateAnimation);
        refreshButton.startAnimation(rotateAnimation);
        //获取首页信息
        loadUserInfo();

    }

    /**
     * Attaches the panel above the root with the shared params and records it, so hide and
     * removeTopPanel can detach it later.
     */
    public static void addPanel(LinearLayout panel) {
        HomeWindow.instance.panels.add(panel);
        windowManager.addView(panel, HomeWindow.layoutParams);
    }

    /**
     * Does the same teardown as hide, but also tells pageMessage with false that the home page is
     * gone, before the instance is cleared.
     */
    public static void hideAndNotify() {
        for (int i = 0; i < HomeWindow.instance.panels.size(); i++) {
            windowManager.removeView(HomeWindow.instance.panels.get(i));
        }
        windowManager.removeView(HomeWindow.rootView);
        HomeWindow.pageMessage.sendMessage(false);
        HomeWindow.instance = null;
    }

    /**
     * Each badge key defaults to true when absent, so on first use all five dots show; onClick
     * writes false once a section has been opened.
     */
    private void initViews() {

        activityRedDot = rootView.findViewById(MResource.getIdByName(context, "", "red_activity"));
        settingRedDot = rootView.findViewById(MResource.getIdByName(context, "", "red_setting"));
        giftRedDot = rootView.findViewById(MResource.getIdByName(context, "", "red_gift"));
        couponRedDot = rootView.findViewById(MResource.getIdByName(context, "", "red_coupon"));
        monthText = rootView.findViewById(MResource.getIdByName(context, "", "month_text"));
        monthText.setOnClickListener(this);
        kefuRedDot = rootView.findViewById(MResource.getIdByName(context, "", "red_kefu"));
        inviteText = rootView.findViewById(MResource.getIdByName(context, "", "tv_invitefriend"));
        inviteText.setOnClickListener(this);

        preferences = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        if (preferences.getBoolean("red_kefu", true)) {
            kefuRedDot.setVisibility(View.VISIBLE);
        } else {
            kefuRedDot.setVisibility(View.GONE);
        }
        if (preferences.getBoolean("red_activity", true)) {
            activityRedDot.setVisibility(View.VISIBLE);
        } else {
            activityRedDot.setVisibility(View.GONE);
        }
        if (preferences.getBoolean("red_setting", true)) {
            settingRedDot.setVisibility(View.VISIBLE);
        } else {
            settingRedDot.setVisibility(View.GONE);
        }
        if (preferences.getBoolean("red_gift", true)) {
            giftRedDot.setVisibility(View.VISIBLE);
        } else {
            giftRedDot.setVisibility(View.GONE);
        }
        if (preferences.getBoolean("red_coupon", true)) {
            couponRedDot.setVisibility(View.VISIBLE);
        } else {
            couponRedDot.setVisibility(View.GONE);
        }
        // bindViews must run before loadUserInfo, because the async result writes into nameText,
        // nicknameText, ptbText and avatarView, which bindViews looks up.
        bindViews();

        loadUserInfo();
        Log.e("ll", "initView ValnonorSDKAppService.gameInfo.sdkhz_show=" + AppConfig.appSettings.sdkhz_show);
        if (AppConfig.appSettings.sdkhz_show) {
            monthText.setVisibility(View.VISIBLE);
        } else {
            monthText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the params as an attached dialog, centered, with 60% dim behind, and sizes it in dp
     * scaled by density: 500x280 in landscape and 320x400 in portrait. For example, at density 2.0
     * a landscape window is 1000x560 px. The layout for that orientation is inflated and attached
     * at once.
     */
    private void initWindow() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        HomeWindow.layoutParams = new WindowManager.LayoutParams();
        HomeWindow.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        HomeWindow.layoutParams.format = PixelFormat.RGBA_8888;
        HomeWindow.layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        HomeWindow.layoutParams.dimAmount = 0.60f;
        HomeWindow.layoutParams.gravity = Gravity.CENTER;
        float density = context.getResources().getDisplayMetrics().density;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            HomeWindow.layoutParams.width = (int) (500 * density);
            HomeWindow.layoutParams.height = (int) (280 * density);
            HomeWindow.rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "home_page"), null);
        } else {
            HomeWindow.layoutParams.width = (int) (320 * density);
            HomeWindow.layoutParams.height = (int) (400 * density);
            HomeWindow.rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "home_page_p"), null);
        }
        windowManager.addView(HomeWindow.rootView, HomeWindow.layoutParams);
    }

    /**
     * Detaches the view at the last index and then drops the same index from the list, so the list
     * stays in step with what is attached.
     */
    public static void removeTopPanel() {
        HomeWindow.windowManager.removeView(HomeWindow.instance.panels.get(HomeWindow.instance.panels.size() - 1));
        HomeWindow.instance.panels.remove(HomeWindow.instance.panels.size() - 1);
    }

    //获取信息
    public void loadUserInfo() {
        // Every run of onPostExecute dismisses this loading dialog, before any check on the
        // result.
        DialogUtil.showLoadingDialog(context);
        new AsyncTask<Void, Void, MainfragmentResult>() {
            @Override
            protected MainfragmentResult doInBackground(Void... voids) {
                // Any failure in the request is printed and turned into null, which the post step
                // treats as no update.
                try {
                    return ApiClient.getInstance(context).getHomeIndex();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(MainfragmentResult result) {
                super.onPostExecute(result);
                DialogUtil.dismissLoadingDialog();
                if (context != null && result != null) {
                    // Only a response whose getA() equals "1" updates the UI; any other value
                    // leaves the views unchanged.
                    if ("1".equals(result.getA())) {
                        HomeWindow.this.result = result;
                        // The phone shown comes from AppConfig, not from the response. The uid
                        // from the response is written back into AppConfig.userInfo, which the
                        // invite click later reads.
                        nameText.setText(AppConfig.userInfo.phone + "");
                        nicknameText.setText(HomeWindow.this.result.getC().getUinfo().getNicename() + "");
                        ptbText.setText(HomeWindow.this.result.getC().getUinfo().getPtb() + "");
                        AppConfig.userInfo.uid = HomeWindow.this.result.getC().getUinfo().getUid();

                        // An empty or null avatar URL falls back to the bundled default drawable.
                        if (!TextUtils.isEmpty(HomeWindow.this.result.getC().getUinfo().getAvatar())) {
                            AppUtils.loadImage(HomeWindow.this.result.getC().getUinfo().getAvatar(), avatarView, 1);
                        } else {
                            avatarView.setImageResource(MResource.getIdByName(context, "drawable", "aiqu_user_icon"));
                        }
                        // When this flag is set, a dialog is shown that cannot be cancelled or
                        // dismissed by touching outside. Confirming it clears loggedIn, hides this
                        // window and reports the phone to the logout listener. It then writes a
                        // preference and starts LoginActivity with FLAG_ACTIVITY_NEW_TASK, the
                        // flag that a start from a non-activity context requires.
                        if (HomeWindow.this.result.getC().isAnxinwanRecovery()) {
                            dialog = new ReloginDialog(context, new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dialog.dismiss();
                                    AppConfig.loggedIn = false;
                                    HomeWindow.hide();
                                    if (AppConfig.logoutListener != null) {
                                        LogoutcallBack callback = new LogoutcallBack();
                                        callback.phone = AppConfig.userInfo.phone;
                                        AppConfig.logoutListener.logoutSuccess(callback);
                                    }
                                    PrefsHelper.putString(context, "", "1");

                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                            dialog.show();
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);

                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Looks up views in the inflated root and wires their clicks: back and close both call
     * hideAndNotify, refresh calls rotateRefresh, and the rest go to onClick.
     */
    public void bindViews() {
        rootView.findViewById(MResource.getIdByName(context, "", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWindow.hideAndNotify();
            }
        });
        rootView.findViewById(MResource.getIdByName(context, "", "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWindow.hideAndNotify();
            }
        });
        nameText = rootView.findViewById(MResource.getIdByName(context, "", "user_name"));
        nicknameText = rootView.findViewById(MResource.getIdByName(context, "", ""));
        ptbText = rootView.findViewById(MResource.getIdByName(context, "", ""));
        avatarView = rootView.findViewById(MResource.getIdByName(context, "", "user_icon"));
        helpText = rootView.findViewById(MResource.getIdByName(context, "", ""));
        helpText.setOnClickListener(this);
        switchText = rootView.findViewById(MResource.getIdByName(context, "", "switch_text"));
        switchText.setOnClickListener(this);
        //刷新
        final HomeWindow window = this;
        refreshButton = rootView.findViewById(MResource.getIdByName(context, "", "ptb_refer"));
        refreshButton.setOnClickListener(v -> window.rotateRefresh(v));
        //设置
        settingText = rootView.findViewById(MResource.getIdByName(context, "", "page_setting"));
        settingText.setOnClickListener(this);
        activityText = rootView.findViewById(MResource.getIdByName(context, "", "activity_text"));
        activityText.setOnClickListener(this);
        giftText = rootView.findViewById(MResource.getIdByName(context, "", "gift_text"));
        giftText.setOnClickListener(this);
        couponText = rootView.findViewById(MResource.getIdByName(context, "", "coupon_text"));
        couponText.setOnClickListener(this);
        kefuText = rootView.findViewById(MResource.getIdByName(context, "", "kefu_text"));
        kefuText.setOnClickListener(this);
        chargeText = rootView.findViewById(MResource.getIdByName(context, "", "charge_ptb"));
        chargeText.setOnClickListener(this);
        toolsText=rootView.findViewById(MResource.getIdByName(context, "", "tools_text"));
        toolsText.setOnClickListener(this);
    }

    /**
     * Compares the clicked id with each field in turn. The checks are separate ifs, so every one
     * is tested on each click. Section entries push their panel, then persist their badge key as
     * false and hide the dot.
     */
    @Override
    public void onClick(View v) {
        if (switchText.getId() == v.getId()) { //切换账号
            // Logs out through the SDK manager and hides this window without notifying
            // pageMessage, then reports the phone to the logout listener if one is set. The cast
            // requires context to be an Activity.
            AppConfig.loggedIn = false;
            ValnonorSDKManager.getInstance((Activity) context).logout();
            HomeWindow.hide();
            if (AppConfig.logoutListener != null) {
                LogoutcallBack callback = new LogoutcallBack();
                callback.phone = AppConfig.userInfo.phone;
                AppConfig.logoutListener.logoutSuccess(callback);
            }
        }
        // Settings needs the loaded user info, so clicks before a successful load are ignored.
        if (settingText.getId() == v.getId() && result != null) {
            addPanel(SettingWindow.create(context, result.getC().getUinfo()));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("red_setting", false);
            // commit writes synchronously, so the badge stays hidden the next time this window is
            // built.
            editor.commit();
            settingRedDot.setVisibility(View.GONE);
        }

        if (activityText.getId() == v.getId()) {
            addPanel(ActivityListWindow.createWindow(context));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("red_activity", false);
            editor.commit();
            activityRedDot.setVisibility(View.GONE);
        }
        if (giftText.getId() == v.getId()) {
            addPanel(GiftWindow.create(context));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("red_gift", false);
            editor.commit();
            giftRedDot.setVisibility(View.GONE);
        }

        if (couponText.getId() == v.getId()) {
            addPanel(CouponWindow.create(context));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("red_coupon", false);
            editor.commit();
            couponRedDot.setVisibility(View.GONE);
        }
        if (kefuText.getId() == v.getId()) {
            addPanel(KefuWindow.create(context));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("red_kefu", false);
            editor.commit();
            kefuRedDot.setVisibility(View.GONE);
        }
        // The tools entry has no badge to clear.
        if (toolsText.getId() == v.getId()) {
            addPanel(ToolsWindow.create(context));
        }

        if (monthText.getId() == v.getId()) {
            // Ignored while a download is in progress. The dialog is told whether the box package
            // is installed. On confirm it launches that package if present, or else opens
            // DOWNLOAD_APP_URL plus the app package name with a VIEW intent.
            if (AppConfig.downloadInProgress) {
                return;
            }
            GameDownloadDialog dialog = new GameDownloadDialog(context, AppUtils.hasInstalledPackage(context, UConstants.URL_APP_BOX), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (AppUtils.hasInstalledPackage(context, UConstants.URL_APP_BOX)) {
                        AppUtils.launchApp(context, UConstants.URL_APP_BOX);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(UConstants.DOWNLOAD_APP_URL + AppConfig.appPackageName);
                        intent.setData(contentUrl);
                        context.startActivity(intent);
                    }
                }
            });
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }


        if (inviteText.getId() == v.getId()) {
            // The invite content is the uid that loadUserInfo stored, converted to a string.
            String inviteContent = AppConfig.userInfo.uid + "";
            inviteContent = inviteContent + "";
            InviteUtils.invite((Activity) context, inviteContent);
        }

        if (chargeText.getId() == v.getId()) {
            // 跳转充值
            addPanel(ChargePtbWindow.createWindow(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean show) {


                }
            }));

        }
        if(helpText.getId()==v.getId()){//隐藏悬浮球操作指引
            HiddenFloatTipDialog dialog = new HiddenFloatTipDialog(context);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOwnerActivity((Activity) context);
        }


    }

    /**
     * Confirm callback used here by the re-login and download dialogs.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
