/*
 * Configures the SDK's one-tap login page as a landscape dialog on the shared
 * PhoneNumberAuthHelper. configure installs a UI click listener, clears views registered earlier,
 * fixes the page orientation and fills widthDp and heightDp. It then registers a switch-login text
 * link and a custom dialog layout, and sets the full UI config with a slogan naming the current
 * carrier. On API 26, configure changes the activity's requested orientation and stores the old
 * one in savedOrientation, which restoreOrientation puts back, so restoreOrientation is meant to
 * follow configure.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.nirvana.tools.core.AppUtils;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class LandDialogAuthPage extends AuthPageConfig {
    /**
     * Log tag for every message the click listener writes.
     */
    private final String logTag = "DialogLandConfig";
    private String packageName;
    public LandDialogAuthPage(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
        // Package name handed to the UI config through setPackageName.
        packageName = AppUtils.getPackageName(activity);
    }
    /**
     * Written by configure only on API 26 and read by restoreOrientation; it stays 0 if configure
     * has not run.
     */
    private int savedOrientation;
    @Override
    public void configure() {
        // Maps the helper's carrier code to a display name for the slogan; only CTCC and CUCC are
        // checked, so any other code, null included, gets the third name.
        String carrier = "";
        String operatorType = authHelper.getCurrentCarrierName();
        if ("CTCC".equals(operatorType)) {
            carrier = "中国电信";
        } else if ("CUCC".equals(operatorType)) {
            carrier = "中国联通";
        } else {
            carrier = "中国移动";
        }
        // Receives the SDK's UI event codes with optional JSON details; most cases only log, while
        // 700010 and 700011 also close the page.
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                JSONObject object = new JSONObject();
                try {
                    // A null or empty jsonString keeps the empty object, so the opt lookups below
                    // return defaults instead of throwing.
                    if (!TextUtils.isEmpty(jsonString)) {
                        object = new JSONObject(jsonString);
                    }
                } catch (JSONException e) {
                    // Unparsable JSON, like empty data, falls back to an empty object, whose opt
                    // lookups return false or an empty string.
                    object = new JSONObject();
                }
                switch (code) {
                    case "700000":
                        Log.e(logTag, "点击了授权页默认返回按钮 land");
                        break;
                    case "700001":
                        Log.e(logTag, "点击了授权页默认切换其他登录方式");
                        break;
                    case "700002":
                        boolean isChecked1 = object.optBoolean("isChecked");
                        break;
                    case "700003":
                        // checkbox控制的受控事件(判断check状态)
                        boolean isChecked2 = object.optBoolean("isChecked");
                        Log.e(logTag, "checkbox状态变为" + isChecked2);
                        break;
                    case "700004":
                        String agreementName = object.optString("name");
                        String agreementUrl = object.optString("url");
                        Log.e(logTag, "点击协议，name: " + agreementName + ", url: " + agreementUrl);
                        break;
                    case "700010":
                        // 用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制
                        Log.e(logTag, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        // Quits the SDK page and then finishes the hosting activity, so the back
                        // press closes both.
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;
                    case "700011":
                        // 用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制
                        Log.e(logTag, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        });

        // Clears custom views and XML layouts registered earlier on this shared helper, the
        // privacy ones included, so the registrations below don't add to ones left from a previous
        // configuration.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.removePrivacyAuthRegisterViewConfig();
        authHelper.removePrivacyRegisterXmlConfig();

        // Default page orientation; the same variable goes to adjustOrientation and to
        // setScreenOrientation, so the computed size and the page agree.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

        // On API 26 the activity itself is set to sensor landscape, with its earlier request saved
        // for restoreOrientation, and the page is given BEHIND so it follows the activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // With BEHIND, adjustOrientation reads back the SENSOR_LANDSCAPE just requested, so on
        // every API level the landscape case applies and the width and height come out swapped
        // from the measured screen.
        adjustOrientation(screenOrientation);

        // Registers the switch-login link 145dp below the top of the dialog body under the key
        // switch_msg; a tap starts LoginActivity with request code 1002, quits the SDK page and
        // finishes this activity.
        authHelper.addAuthRegistViewConfig("switch_msg",
                new AuthRegisterViewConfig.Builder()
                        .setView(createSwitchView(145))
                        .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                // 点击处理
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivityForResult(intent, 1002);
                                authHelper.quitLoginPage();
                                activity.finish();
                            }
                        }).build());

        //控件悬浮配置
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(MResource.getIdByName(activity, "layout", "custom_land_dialog"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(MResource.getIdByName(activity, "id", "tv_title")).setVisibility(View.VISIBLE);
                        findViewById(MResource.getIdByName(activity, "id", "btn_close")).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                authHelper.quitLoginPage();
                            }
                        });
                    }
                })
                .build()
        );

        // Sets the whole page look in one builder: the agreement box starts unchecked and the
        // second privacy alert is enabled, the slogan names the carrier chosen above, and the
        // dialog is 417 by 272 and doesn't close on a mask tap. screenOrientation is the same
        // value given to adjustOrientation.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setPrivacyBefore("请您阅读并同意")
                .setAppPrivacyOne("《用户协议》", "https://docs.app.example/xieyi/yhxy.html")
                .setAppPrivacyTwo("《隐私协议》", "https://docs.app.example/xieyi/ysxy.html")
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#FF4040"))
                .setPrivacyConectTexts(new String[]{"和", "及"})
                .setPrivacyOperatorIndex(2)
                .setPrivacyState(false)
                .setPrivacyTextSize(10)
                .setPrivacyOffsetY_B(20)
                .setPrivacyMargin(16)
                .setProtocolGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)// 设置协议文字的对齐方式
                .setProtocolAction("com.aliqin.mytel.protocolWeb2aq")
                .setPackageName(packageName)
                .setNavColor(Color.TRANSPARENT)
                .setNavReturnHidden(true)
                .setNavHidden(true)
                .setWebNavColor(Color.BLUE)
                .setLogoOffsetY(0)
                .setLogoWidth(42)
                .setLogoHeight(42)
                // 切换账号按钮控制
                .setSwitchAccHidden(true)
                .setLogoImgPath("aiqu_logo")
                .setLogoHidden(true)
                .setNumFieldOffsetY(15)
                .setNumberSizeDp(20)
                .setDialogBottom(false)
                .setLogBtnWidth(387)
                .setLogBtnHeight(36)
                .setLogBtnTextSizeDp(12)
                .setLogBtnBackgroundPath("zi_btn_bg_all5")
                .setLogBtnMarginLeftAndRight(27)
                .setLogBtnOffsetY(90)
                .setSloganText("由" + carrier + "提供认证服务")
                .setSloganOffsetY(45)
                .setSloganTextSizeDp(11)
                .setPageBackgroundPath("round_rad5_bg_white")
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(417)
                .setDialogHeight(272)
                .setTapAuthPageMaskClosePage(false)
                .setScreenOrientation(screenOrientation)
                /**********************一键登录协议二次隐私弹窗界面配置**********************/
                .setPrivacyAlertWidth(288)
                .setPrivacyAlertHeight(190)
                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertMaskIsNeedShow(true)

                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertBackgroundColor(Color.parseColor("#FFFFFF"))
                // 隐私栏字体颜色
                .setPrivacyAlertOneColor(Color.parseColor("#FF4040"))
                .setPrivacyAlertTwoColor(Color.parseColor("#FF4040"))
                .setPrivacyAlertThreeColor(Color.parseColor("#FF4040"))
                .setPrivacyAlertOperatorColor(Color.parseColor("#FF4040"))

                .setPrivacyAlertCornerRadiusArray(new int[]{10, 10, 10, 10,})
                .setPrivacyAlertTitleTextSize(18)
                .setPrivacyAlertTitleColor(Color.parseColor("#333333"))
                .setPrivacyAlertContentTextSize(12)
                .setPrivacyAlertTitleContent("请阅读并同意以下条款")
                .setPrivacyAlertContentHorizontalMargin(16)
                .setPrivacyAlertContentAlignment(Gravity.CENTER)
                .setPrivacyAlertContentVerticalMargin(15)
                .setPrivacyAlertBtnBackgroundImgPath("zi_btn_bg_all5")
                .setPrivacyAlertBtnTextColor(Color.parseColor("#FFFFFF"))
                .setPrivacyAlertBtnContent("同意并继续")
                .setPrivacyAlertBtnTextSize(14)
                .setPrivacyAlertBtnWidth(256)
                .setPrivacyAlertBtnHeigth(40)
                .setPrivacyAlertBtnVerticalMargin(22)
                // 设置隐私栏弹出动画
                .setPrivacyAlertEntryAnimation("in_activity")
                // 设置隐私栏点击已阅读并登录按钮后，隐私栏退出动画
                .setPrivacyAlertExitAnimation("out_activity")

                /**********************end**********************/
                .create());



    }

    /**
     * Meant to run after configure; calling it on API 26 without configure would apply the default
     * savedOrientation of 0, which equals SCREEN_ORIENTATION_LANDSCAPE.
     */
    @Override
    public void restoreOrientation() {
        super.restoreOrientation();
        // Resets only on API 26, where configure() changed the request, and only when it differs.
        // This returns the activity to the orientation it had before configure().
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && savedOrientation != activity.getRequestedOrientation()) {
            activity.setRequestedOrientation(savedOrientation);
        }
    }

}
