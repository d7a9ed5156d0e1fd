/*
 * Sets up the carrier one-tap login page of PhoneNumberAuthHelper as a portrait dialog. The
 * constructor stores the host package name. configure then works on the helper held by the parent
 * class: it installs a click listener that logs page events and closes the page on the two
 * user-controlled back events, clears earlier custom views and layouts, picks a screen
 * orientation, registers a switch-login view and a close-button bar, and finally builds and
 * applies a single AuthUIConfig. The slogan names the carrier that the helper reports when
 * configure runs.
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

public class PortDialogConfig  extends AuthPageConfig {

    /**
     * Tag shared by every Log.e call in the click listener.
     */
    private final String logTag = "DialogPortConfig";

    /**
     * Resolved once in the constructor from the activity and passed to the UI config through
     * setPackageName, so it follows the host app.
     */
    private String packageName;

    /**
     * The activity and helper are handed to the parent class, and the rest of this class reaches
     * them as activity and authHelper.
     */
    public PortDialogConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(activity, phoneNumberAuthHelper);
        packageName = AppUtils.getPackageName(activity);
    }

    /**
     * Registers everything on the shared helper in one pass, in this order: click listener,
     * removal of earlier custom content, new custom views, then the UI config.
     */
    @Override
    public void configure() {
        // 运营商名称，用于slogan
        String carrierName = authHelper.getCurrentCarrierName();
        // Maps the carrier code to a display name. "CTCC" gives 中国电信, "CUCC" gives 中国联通, and any
        // other value, null included, falls through to 中国移动. For example, "CUCC" yields the slogan
        // 由中国联通提供认证服务.
        String carrierDisplayName = "CTCC".equals(carrierName)
                ? "中国电信"
                : "CUCC".equals(carrierName)
                ? "中国联通"
                : "中国移动";

        //配置授权页按钮事件监听
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            // Receives each control event of the auth page as a code with an optional JSON
            // payload; codes not listed in the switch reach default and do nothing.
            @Override
            public void onClick(String code, Context context, String jsonString) {
                // Left null when the payload is null or empty, so no parse is attempted.
                JSONObject jsonObj = null;
                try {
                    if (!TextUtils.isEmpty(jsonString)) {
                        jsonObj = new JSONObject(jsonString);
                    }
                } catch (JSONException e) {
                    // An unparsable payload becomes an empty object, so optBoolean returns false
                    // and optString returns an empty string instead of throwing.
                    jsonObj = new JSONObject();
                }

                switch (code) {
                    // Default back button: only logged, with no call to the helper or the
                    // activity.
                    case "700000":
                        Log.e(logTag,
                                "点击了授权页默认返回按钮 port");
                        break;
                    // Default switch-login control: only logged.
                    case "700001":
                        Log.e(logTag,
                                "点击了授权页默认切换其他登录方式");
                        break;
                    case "700002":
                        boolean isChecked = jsonObj.optBoolean("isChecked");
                        break;
                    case "700003":
                        // Logs the new checkbox state read from the isChecked key of the payload.
                        Log.e(logTag, "checkbox状态变为" + jsonObj.optBoolean("isChecked"));
                        break;
                    // 点击协议
                    case "700004":
                        // Logs the name and url keys of the tapped agreement; nothing else is done
                        // with them here.
                        Log.e(logTag,
                                "点击协议，name: " + jsonObj.optString("name") + ", url: " + jsonObj
                                        .optString("url"));
                        break;
                    // Back-arrow event under user-controlled cancel: the auth page is quit first,
                    // then the host activity is finished.
                    case "700010":
                        Log.e(logTag,
                                "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;
                    // Hardware back key under user-controlled cancel, handled the same way as the
                    // back-arrow case above.
                    case "700011":
                        Log.e(logTag,
                                "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;
                    default:
                        break;
                }

            }
        });
        // 移除自定义XML布局
        authHelper.removeAuthRegisterXmlConfig();
        // 移除自定义View
        authHelper.removeAuthRegisterViewConfig();
        // Privacy custom views are cleared along with the other custom content, so the switch view
        // and close bar added below start from no custom registrations.
        authHelper.removePrivacyAuthRegisterViewConfig();

        // 移除自定义隐私协议弹窗布局
        authHelper.removePrivacyRegisterXmlConfig();

        // Only API 26 exactly gets SCREEN_ORIENTATION_BEHIND, which takes the orientation of the
        // activity beneath; every other level, 27 and later included, gets sensor portrait.
        int screenOrientation
                = Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_BEHIND
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        // The same value is also passed to setScreenOrientation further down, so the parent-class
        // adjustment and the SDK page get matching orientations.
        adjustOrientation(screenOrientation);

        // 添加授权页切换其他登录方式
        authHelper.addAuthRegistViewConfig(
                        "switch_msg",
                        new AuthRegisterViewConfig.Builder()
                                .setView(createSwitchView(135))
                                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                                .setCustomInterface(new CustomInterface() {
                                    // Tapping the switch view opens LoginActivity and closes the
                                    // one-tap flow.
                                    @Override
                                    public void onClick(Context context) {
                                        // 添加授权页切换其他登录子流程的打开事件
                                        Intent subLogin = new Intent(activity, LoginActivity.class);
                                        // LoginActivity is started with request code 1002 before
                                        // the auth page quits and the host activity finishes, so
                                        // the new screen is already launching when they close.
                                        activity.startActivityForResult(subLogin,1002);
                                        authHelper.quitLoginPage();
                                        activity.finish();
                                    }
                                }).build()
        );
        // 关闭按钮
        authHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder().setLayout(
                                MResource.getIdByName(activity
                                        , "layout"
                                        , "custom_port_dialog_action_bar"
                                )
                                , new AbstractPnsViewDelegate() {
                                    // The layout and the button id are both looked up by resource
                                    // name through MResource, so the custom_port_dialog_action_bar
                                    // layout must contain a view named btn_close.
                                    @Override
                                    public void onViewCreated(View view) {
                                        // findViewById here searches the custom bar view handed to
                                        // onViewCreated.
                                        findViewById(MResource.getIdByName(activity
                                                , "id"
                                                , "btn_close"
                                                )).setOnClickListener(
                                                new View.OnClickListener() {
                                                    // Close button handler for the custom bar.
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Only quits the auth page; unlike the two
                                                        // back-event codes, it does not finish the host
                                                        // activity.
                                                        authHelper.quitLoginPage();
                                                    }
                                                }
                                        );
                                    }
                                }
                        ).build()
        );

        // Built fresh on each configure call. carrierDisplayName feeds the slogan and packageName
        // feeds the protocol page. Privacy starts unticked with the secondary alert enabled, so
        // agreeing happens through that alert when the box is unchecked. The 234 dp login button
        // sits inside the 264 dp dialog.
        AuthUIConfig portUIConfig =
                new AuthUIConfig.Builder()
                .setPrivacyBefore("请您阅读并同意")
                        .setAppPrivacyOne(
                                "《用户协议》", "https://terms.example/user-agreement.html")
                        .setAppPrivacyTwo(
                                "《隐私协议》", "https://terms.example/privacy-policy.html")
                        .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#FF4040")) // 协议普通文字颜色、协议名称颜色
                        .setPrivacyConectTexts(new String[]{"和", "及"})
                        .setPrivacyOperatorIndex(2)
                        .setPrivacyState(false) // 设置隐私条款的状态，false为未选中，true为选中
                        .setPrivacyTextSize(10) // 协议文字字体大小(dp)
                        .setPrivacyOffsetY_B(15)//设置协议底部距离底部距离(dp)
                        .setPrivacyMargin(16)//设置协议左右边距

                        .setProtocolGravity(Gravity.LEFT) // 设置协议对齐方式
                        .setNavHidden(true) // 设置导航栏是否隐藏

                        // 导航栏
                        .setSwitchAccHidden(true) // 设置切换账号按钮是否隐藏
                        .setNavReturnHidden(true) // 设置返回按钮是否隐藏
                        .setDialogBottom(false)// 设置授权页以弹窗的形式展现时是否需要在底部展示
                        .setProtocolAction("com.aliqin.mytel.protocolWeb2aq")
                        .setPackageName(packageName)
                        .setNavColor(Color.TRANSPARENT)
                        .setWebNavColor(Color.BLUE)
                        // logo
                        .setLogoOffsetY(0) // logo控件相对于导航栏下边缘Y偏移dp值。该参数设置后将导致setLogoOffsetBottomY失效
                        .setLogoWidth(42) // 设置logo图片宽度（dp）。当设置为-1时按原图宽度显示
                        .setLogoHeight(42) // 设置logo图片高度（dp）。当设置为-1时按原图高度显示
                        .setLogoImgPath("aiqu_logo") // 设置logo图片路径。当路径设置为空时不显示图片
                        .setLogoHidden(true) // 设置logo控件隐藏

                        .setNumFieldOffsetY(15) // 设置手机号码掩码栏顶部相对导航栏底部偏移。该参数设置后将导致setNumFieldOffsetBottomY失效
                        .setNumberSizeDp(20) // 设置手机号码字体大小（dp）
                        //按钮
                        .setLogBtnWidth(234)//设置登录按钮宽度（dp)
                        .setLogBtnHeight(36)//设置登录按钮高度（dp）
                        .setLogBtnTextSizeDp(12) // 设置登录按钮字体大小（dp)
                        .setLogBtnBackgroundPath("zi_btn_bg_all5")
                        .setLogBtnMarginLeftAndRight(16) // Left和Right边距相同
                        .setLogBtnOffsetY(85) // 设置登录按钮顶部相对导航栏底部偏移。该参数设置后将导致setLogBtnOffsetBottomY失效
                        .setSloganText("由" + carrierDisplayName + "提供认证服务")
                        .setSloganOffsetY(45) // 设置slogan顶部相对导航栏底部偏移。该参数设置后将导致setSloganOffsetBottomY失效
                        .setSloganTextSizeDp(11) // 设置slogan字体大小（dp）
                        .setPageBackgroundPath("round_rad5_bg") // 设置授权页面背景图片路径
                        .setAuthPageActIn("in_activity", "out_activity") // 设置授权页面进场动画
                        .setAuthPageActOut("in_activity", "out_activity")// 设置授权页面出场动画
                        .setVendorPrivacyPrefix("《")// 设置协议名称运营商开头的符号为《
                        .setVendorPrivacySuffix("》")// 设置协议名称运营商结束的符号为》
                        .setDialogWidth(264) // 设置弹窗的宽度（dp）
                        .setDialogHeight(272) // 设置弹窗的高度（dp）
                        .setTapAuthPageMaskClosePage(false)//设置是否可以通过点击蒙层关闭一键登录页面。
                        .setScreenOrientation(screenOrientation)

                        // 隐私条款二次弹窗
                        .setPrivacyAlertWidth(288)
                        .setPrivacyAlertHeight(190)
                        // 开启二次协议弹窗
                        .setPrivacyAlertIsNeedShow(true)
                        // 二次弹窗点击协议自动勾选一键登录按钮
                        .setPrivacyAlertIsNeedAutoLogin(true)
                        // 二次协议弹窗显示遮罩
                        .setPrivacyAlertMaskIsNeedShow(true)
                        //隐私协议页文字对齐方式
                        .setPrivacyAlertAlignment(Gravity.CENTER)
                        // 二次协议弹窗背景颜色
                        .setPrivacyAlertBackgroundColor(Color.parseColor("#FFFFFF"))
                        // 协议名称一的颜色
                        .setPrivacyAlertOneColor(Color.parseColor("#FF4040"))
                        // 协议名称二  的颜色
                        .setPrivacyAlertTwoColor(Color.parseColor("#FF4040"))
                        .setPrivacyAlertThreeColor(Color.parseColor("#FF4040"))
                        // 运营商协议名称颜色
                        .setPrivacyAlertOperatorColor(Color.parseColor("#FF4040"))
                        // 背景框圆角半径
                        .setPrivacyAlertCornerRadiusArray(new int[]{10,10,10,10})
                        // 背景框标题大小
                        .setPrivacyAlertTitleTextSize(18)
                        // 背景框标题颜色
                        .setPrivacyAlertTitleColor(Color.parseColor("#333333"))
                        // 背景框内容大小
                        .setPrivacyAlertContentTextSize(12)
                        .setPrivacyAlertTitleContent("请阅读并同意以下条款")
                        .setPrivacyAlertContentHorizontalMargin(16)
                        .setPrivacyAlertContentAlignment(Gravity.CENTER) // 隐私协议弹窗内容对齐方式
                        .setPrivacyAlertContentVerticalMargin(15)
                        // 背景框按钮背景图
                        .setPrivacyAlertBtnBackgroundImgPath("zi_btn_bg_all5")
                        // 背景框按钮文本颜色
                        .setPrivacyAlertBtnTextColor(Color.parseColor("#FFFFFF"))
                        // 背景框按钮文字
                        .setPrivacyAlertBtnContent("同意并继续")
                        // 背景框按钮文字大小
                        .setPrivacyAlertBtnTextSize(14)
                        // 背景框按钮宽度
                        .setPrivacyAlertBtnWidth(256)
                        // 背景框按钮高度
                        .setPrivacyAlertBtnHeigth(40)
                        // 背景框按钮距离弹窗底部的距离
                        .setPrivacyAlertBtnVerticalMargin(22)
                        // 设置二次隐私协议弹窗进场动画
                        .setPrivacyAlertEntryAnimation("in_activity")
                        // 设置二次隐私协议弹窗出场动画
                       .setPrivacyAlertExitAnimation("out_activity")
                       .create();
        // Applied last, after the listener and the custom views are in place; portUIConfig is not
        // used again after this.
        authHelper.setAuthUIConfig(portUIConfig);
    }

}
